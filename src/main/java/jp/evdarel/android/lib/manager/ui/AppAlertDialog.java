/*
 * Builder for alert dialogs that the user cannot cancel, with helpers to set the title and message
 * together and to build and show a dialog in one call.
 */
package jp.evdarel.android.lib.manager.ui;

import android.app.AlertDialog;
import android.content.Context;

import jp.evdarel.project.util.lib.DebugLog;

/**
 * Non-cancelable AlertDialog builder.
 */
public class AppAlertDialog extends AlertDialog.Builder {

	private static final String TAG = AppAlertDialog.class.getSimpleName();

	public AppAlertDialog(Context context) {
		super(context);
		DebugLog.debug(TAG, "ASAlertDialog");

		this.setCancelable(false);
	}

	/**
	 * create the dialog and show it.
	 * 
	 * @return AlertDialog object.
	 */
	public AlertDialog createAndShow() {
		DebugLog.debug(TAG, "createShowAlertDialog");

		// Builder.show() builds a fresh dialog of its own, so the dialog returned is the one on
		// screen, not the one from create().
		create();
		return show();
	}

	public void setTitleWithMessage(String title, String msg) {
		DebugLog.debug(TAG, "setTitleWithMessage");

		this.setTitle(title);
		this.setMessage(msg);
	}
}
