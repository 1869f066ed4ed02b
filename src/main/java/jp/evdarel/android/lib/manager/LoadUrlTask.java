/*
 * Carries a target URL and header map so WebViewLoader can post a MainActivity.loadByUrl call to
 * the UI thread through runOnUiThread.
 */
package jp.evdarel.android.lib.manager;

import java.util.HashMap;

import jp.evdarel.android.y2hnapp.MainActivity;

/**
 * Runnable for MainActivity::loadByUrl()
 *
 */
final class LoadUrlTask implements Runnable {
    //------------------------------------------------------------
    // Members
    //------------------------------------------------------------
    final MainActivity     activity;
    final String           url;
    /**
     * Raw map; WebViewLoader fills it with String header names and values.
     */
    final HashMap          headers;

    //------------------------------------------------------------
    // Public
    //------------------------------------------------------------
    LoadUrlTask(MainActivity activity, String url, HashMap headers) {
        this.activity = activity;
        this.url = url;
        this.headers = headers;
    }

    @Override
    public void run() {
        // Runs on the UI thread when posted with runOnUiThread.
        this.activity.loadByUrl(this.url, this.headers);
    }
}
