/*
 * Runs device registration off the UI thread, then on the UI thread sets up push registration and
 * the billing manager. doInBackground delegates to initInBackground and onPostExecute to
 * onInitResult.
 */
package jp.evdarel.android.y2hnapp;

import android.os.AsyncTask;

import jp.evdarel.project.util.lib.billing.manager.BillingManager;
import jp.evdarel.project.util.lib.gcm.GcmPreference;
import jp.evdarel.project.util.lib.gcm.GcmUtils;

import org.apache.commons.lang3.StringUtils;

class InitTask extends AsyncTask<Void, Void, Void> {
    InitTask(MainActivity activity) {
        this.activity = activity;
    }

    protected Void initInBackground(Void ... params) {
        this.activity.registerDevice();
        return null;
    }

    protected void onInitResult(Void result) {
        // Google Play Gcmの設定
        String regId = GcmPreference.getRegistrationId(this.activity);
        // GcmUtils.onCreate runs only when no registration id is stored, null or empty.
        if (StringUtils.isEmpty(regId)) {
            GcmUtils.onCreate(this.activity);
        }

        // 課金機能用ライブラリの生成
        this.activity.billingManager = new BillingManager(this.activity);
    }

    @Override
    protected Void doInBackground(Void ... params) {
        return initInBackground(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        onInitResult(result);
    }

    final MainActivity activity;
}
