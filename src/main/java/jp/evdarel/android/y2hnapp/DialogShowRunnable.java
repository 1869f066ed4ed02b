/*
 * Runnable that shows the given dialog when run, so a Handler or UI thread can display it.
 */
package jp.evdarel.android.y2hnapp;

import android.app.Dialog;

class DialogShowRunnable implements Runnable {
    private final Dialog dialog;

    DialogShowRunnable(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        this.dialog.show();
    }
}
