/*
 * Shows a dialog, waits for its dismissal, and then has the UI thread refresh the activity through
 * FocusRefreshRunnable.
 */
package jp.evdarel.android.y2hnapp;

import android.app.Dialog;

class ShowDialogRunnable implements Runnable {
    private final Dialog dialog;

    ShowDialogRunnable(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        MainActivity.showDialogBlocking(activity.handler,
                this.dialog,
                new NoOpDismissListener(this));
        // Queued only after showDialogBlocking returns, so the refresh follows the dialog's close.
        activity.runOnUiThread(new FocusRefreshRunnable(this));
    }

    final MainActivity activity;
}
