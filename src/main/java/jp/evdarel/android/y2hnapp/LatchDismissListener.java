/*
 * Dismiss listener that forwards to an optional inner listener and then counts down a latch, so
 * another thread can wait until the dialog closes.
 */
package jp.evdarel.android.y2hnapp;

import android.content.DialogInterface;

import java.util.concurrent.CountDownLatch;

class LatchDismissListener implements DialogInterface.OnDismissListener {
    private final DialogInterface.OnDismissListener listener;
    private final CountDownLatch latch;

    LatchDismissListener(CountDownLatch latch, DialogInterface.OnDismissListener listener) {
        this.latch = latch;
        this.listener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        try {
            if (this.listener != null) {
                this.listener.onDismiss(dialog);
            }
        } finally {
            // countDown sits in finally, so a waiting thread is released even if the inner
            // listener throws.
            this.latch.countDown();
        }
    }
}
