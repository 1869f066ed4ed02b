package jp.evdarel.android.y2hnapp;

import android.os.AsyncTask;

import jp.evdarel.project.util.lib.billing.manager.BillingManager;
import jp.evdarel.project.util.lib.gcm.GcmPreference;
import jp.evdarel.project.util.lib.gcm.GcmUtils;

/**
 * Registers the device off the UI thread, then sets up GCM and billing on it.
 */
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
        String regId = GcmPreference.getRegistrationId(MainActivity.instance);
        if (a.a.a.c.b.a(regId)) {
            // GCM setup runs only when the check on the stored registration id passes.
            GcmUtils.onCreate(MainActivity.instance);
        }

        // 課金機能用ライブラリの生成
        this.activity.billingManager = new BillingManager(MainActivity.instance);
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
