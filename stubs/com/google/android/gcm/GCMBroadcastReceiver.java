/*
 * Stand-in for the push client's broadcast receiver. A message broadcast by the push service is
 * handed, with a wake lock, to the service the subclass names.
 */
package com.google.android.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class GCMBroadcastReceiver extends WakefulBroadcastReceiver {
    protected String getGCMIntentServiceClassName(Context context) {
        return context.getPackageName() + ".GCMIntentService";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.setClassName(context, getGCMIntentServiceClassName(context));
        startWakefulService(context, intent);
        setResultCode(Activity.RESULT_OK);
    }
}
