/*
 * Replaces ActivityManager.getRunningServices for tests that name it in their config, returning
 * the same entries that ShadowActivityManager gives but in an ArrayList.
 */
package obnonia.qlmobile;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * The host (Robolectric 4.18.1) answers getRunningServices with a CopyOnWriteArrayList, where the
 * platform gives an ArrayList, as the push receivers' isWorked casts it: answer an ArrayList.
 */
@Implements(ActivityManager.class)
public class ShadowRunningServicesList extends ShadowActivityManager {
	@Implementation
	protected List<RunningServiceInfo> getRunningServices(int maxNum) {
		// The copy keeps the order of the entries; a cast to ArrayList succeeds on the result,
		// which it does not on the list's own type.
		return new ArrayList<RunningServiceInfo>(super.getRunningServices(maxNum));
	}
}
