/*
 * Dismiss listener with an empty onDismiss; ShowDialogRunnable hands one to showDialogBlocking so
 * dismissal triggers no extra action.
 */
package jp.evdarel.android.y2hnapp;

import android.content.DialogInterface;

class NoOpDismissListener implements DialogInterface.OnDismissListener {
    NoOpDismissListener(ShowDialogRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onDismiss(DialogInterface dialog) { }

    final ShowDialogRunnable parent;
}
