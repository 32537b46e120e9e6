/*
 * Shows a titled message box whose single 确定 button only closes it.
 */
package obnonia.qlmobile.ui;

import android.app.AlertDialog;
import android.content.Context;

public class DialogUtil {
	public static void showMessage(Context context, String title, String msg) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", null).create().show();
	}
}
