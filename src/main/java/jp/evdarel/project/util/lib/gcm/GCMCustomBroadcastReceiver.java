package jp.evdarel.project.util.lib.gcm;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

/**
 * GCM Broadcast Receiver(Custom)
 */
public class GCMCustomBroadcastReceiver extends GCMBroadcastReceiver {
    /**
     * The service name is built from GcmIntentService's own package, so the lookup stays valid
     * only while both classes share a package.
     */
    @Override
    protected String getGCMIntentServiceClassName(Context context) {
        // GcmIntentService is defined in the same package as this receiver
        return GcmIntentService.class.getPackage().getName() + ".GcmIntentService";
    }
}
