/*
 * Closes the activity's loading dialog, then loads the given message into its web view through
 * ContentLoader; loadingDialog must be non-null when this runs.
 */
package jp.evdarel.android.y2hnapp;

import jp.evdarel.android.lib.manager.ContentLoader;

class ShowMessageRunnable implements Runnable {
    private final String message;

    ShowMessageRunnable(MainActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        this.activity.loadingDialog.dismiss();

        ContentLoader.loadContent(activity.webView, message);
    }

    final MainActivity activity;
}
