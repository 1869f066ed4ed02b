/*
 * Click handler that ends the MainActivity it was built with by calling finish() whenever the
 * attached view is clicked.
 */
package jp.evdarel.android.y2hnapp;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    CloseClickListener(MainActivity activity) {
        this.activity = activity;
    }

    /***
     * アクティビティを終了する
     * @param v ビュー
     */
    @Override
    public void onClick(View v) {
        this.activity.finish();
    }

    final MainActivity activity;
}
