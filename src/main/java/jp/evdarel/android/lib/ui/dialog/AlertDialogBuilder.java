/*
 * AlertDialog.Builder with two shortcuts: one sets both title and message, the other builds and
 * shows the dialog in a single call.
 */
package jp.evdarel.android.lib.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;

import jp.evdarel.project.util.lib.DebugLog;

public class AlertDialogBuilder extends AlertDialog.Builder {

	private static final String TAG = AlertDialogBuilder.class.getSimpleName();

	public AlertDialogBuilder(Context context) {
		super(context);
		DebugLog.debug(TAG, "ASAlertDialog");
	}

	/**
	 * show() builds and displays its own dialog, and that dialog is the one returned.
	 */
	public AlertDialog createAndShow() {
		DebugLog.debug(TAG, "createShowAlertDialog");
		create();
		return show();
	}

	public void setTitleAndMessage(String title, String message) {
		DebugLog.debug(TAG, "setTitleWithMessage");
		setTitle(title);
		setMessage(message);
	}
}
