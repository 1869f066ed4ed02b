/*
 * Waits in the background until the activity has a non-empty peopleId, then passes the first two
 * given URLs to activity.applyUrls on the UI thread.
 */
package jp.evdarel.android.y2hnapp;

import android.os.AsyncTask;

class WaitForUrlTask extends AsyncTask<String, Void, String[]> {
    WaitForUrlTask(MainActivity activity) {
        this.activity = activity;
    }

    protected String[] waitForUrl(String ... urls) {
        // PeopleIdが発行されるのを待つ
        while (this.activity.peopleId == null || this.activity.peopleId.isEmpty()) {
            try {
                synchronized (this) {
                    // Each pass waits up to one second before peopleId is checked again; an id set
                    // after 2.5 s is seen on the third check.
                    this.wait(1000L);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                // 中断されたら待つのをやめる
                return urls;
            }
        }

        return urls;
    }

    protected void applyUrls(String[] urls) {
        // execute must receive at least two URLs; the same array comes back even when the wait was
        // interrupted.
        this.activity.applyUrls(urls[0], urls[1]);
    }

    @Override
    protected String[] doInBackground(String ... urls) {
        return waitForUrl(urls);
    }

    @Override
    protected void onPostExecute(String[] result) {
        applyUrls(result);
    }

    final MainActivity activity;
}
