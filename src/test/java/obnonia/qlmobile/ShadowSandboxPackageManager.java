/*
 * Replaces one method of the hidden ApplicationPackageManager so that it returns a fixed package
 * name instead of failing.
 */
package obnonia.qlmobile;

import android.app.ApplicationPackageManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * The host (Robolectric 4.18.1) does not answer getSdkSandboxPackageName, which
 * LocalActivityManager.startActivity asks on SDK 35: answer the platform's name.
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class ShadowSandboxPackageManager extends ShadowApplicationPackageManager {
	/**
	 * isInAndroidSdk false is needed because ApplicationPackageManager is not a public SDK class;
	 * the answer is constant and does not depend on the package state.
	 */
	@Implementation
	protected String getSdkSandboxPackageName() {
		return "com.android.sdksandbox";
	}
}
