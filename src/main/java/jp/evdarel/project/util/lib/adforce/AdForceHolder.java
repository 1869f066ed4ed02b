/*
 * Keeps one AdManager and its LtvManager in static fields, so every holder instance shares them;
 * both stay null until initFOX builds them from an activity.
 */
package jp.evdarel.project.util.lib.adforce;

import android.app.Activity;

import jp.appAdForce.android.AdManager;
import jp.appAdForce.android.LtvManager;

public class AdForceHolder {
    private static AdManager adManager = null;
    private static LtvManager ltvManager = null;

    public AdManager getAdManager() {
        return adManager;
    }

    public LtvManager getLtvManager() {
        return ltvManager;
    }

    public void initFOX(Activity activity) {
        adManager = new AdManager(activity);
        ltvManager = new LtvManager(adManager);
    }
}
