/*
 * Dialog button listener that finishes the MainActivity it was built with, whichever button index
 * is pressed.
 */
package jp.evdarel.android.y2hnapp;

import android.content.DialogInterface;

class FinishAppListener implements DialogInterface.OnClickListener {
    FinishAppListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }

    final MainActivity activity;
}
