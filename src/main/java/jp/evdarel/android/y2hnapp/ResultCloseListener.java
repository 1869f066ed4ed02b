/*
 * Dialog button listener tied to MaintenanceActivity that closes it whichever button is pressed.
 */
package jp.evdarel.android.y2hnapp;

import android.app.Activity;
import android.content.DialogInterface;

class ResultCloseListener implements DialogInterface.OnClickListener {
    ResultCloseListener(MaintenanceActivity activity) {
        this.activity = activity;
    }

    // 成功を返して画面を閉じる
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The result is set before finish(), so the starting activity receives RESULT_OK.
        this.activity.setResult(Activity.RESULT_OK);
        this.activity.finish();
    }

    final MaintenanceActivity activity;
}
