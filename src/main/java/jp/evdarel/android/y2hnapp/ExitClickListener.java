/*
 * A dialog button handler that ends MaintenanceActivity with RESULT_OK; MaintenanceActivity
 * attaches it to the OK button of its back-key exit dialog.
 */
package jp.evdarel.android.y2hnapp;

import android.app.Activity;
import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {

	final MaintenanceActivity activity;
	
	ExitClickListener(MaintenanceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 正常終了
		activity.setResult(Activity.RESULT_OK);
		// アクティビティを終了する
		activity.finish();
	}
}
