/*
 * Stand-in for the ad SDK's manager (not served by any registry). It only keeps the context it was
 * made with.
 */
package jp.appAdForce.android;

import android.content.Context;

public class AdManager {
    final Context context;

    public AdManager(Context context) {
        this.context = context;
    }
}
