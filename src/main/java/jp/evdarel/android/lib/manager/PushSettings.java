/*
 * Holds six push-notification toggles, all false at construction. Each setter stores its flag and
 * passes it, together with its topic key ("stamina", "bp", "ap", "raid", "poo", "msg"), to
 * GcmUtils.onCreatePush. Getters return only the value held in memory, so they report false until
 * the matching setter has run on this instance; nothing is read back from GcmUtils.
 */
package jp.evdarel.android.lib.manager;

import android.app.Activity;

import jp.evdarel.project.util.lib.gcm.GcmUtils;

/**
 * プッシュの各種設定を取得・設定する
 */
public class PushSettings {
    private Activity activity;
    private boolean staminaPush;
    private boolean bpPush;
    private boolean apPush;
    private boolean raidPush;
    private boolean pooPush;
    private boolean msgPush;

    /**
     * All flags start false whatever was registered earlier.
     */
    public PushSettings(Activity activity){
        this.activity = activity;
        staminaPush = false;
        bpPush = false;
        apPush = false;
        raidPush = false;
        pooPush = false;
        msgPush = false;
    }

    public void setStaminaPush(boolean staminaPush) {
        this.staminaPush = staminaPush;
        // Example: setStaminaPush(true) calls onCreatePush(activity, true, "stamina").
        GcmUtils.onCreatePush(activity, staminaPush, "stamina");
    }

    public boolean isStaminaPush() {
        return staminaPush;
    }

    public void setBpPush(boolean bpPush) {
        this.bpPush = bpPush;
        GcmUtils.onCreatePush(activity, bpPush, "bp");
    }

    public boolean isBpPush() {
        return bpPush;
    }

    public void setApPush(boolean apPush) {
        this.apPush = apPush;
        GcmUtils.onCreatePush(activity, apPush, "ap");
    }

    public boolean isApPush() {
        return apPush;
    }

    public void setRaidPush(boolean raidPush) {
        this.raidPush = raidPush;
        GcmUtils.onCreatePush(activity, raidPush, "raid");
    }

    public boolean isRaidPush() {
        return raidPush;
    }

    public void setPooPush(boolean pooPush) {
        this.pooPush = pooPush;
        GcmUtils.onCreatePush(activity, pooPush, "poo");
    }

    public boolean isPooPush() {
        return pooPush;
    }

    public void setMsgPush(boolean msgPush) {
        this.msgPush = msgPush;
        GcmUtils.onCreatePush(activity, msgPush, "msg");
    }

    public boolean isMsgPush() {
        return msgPush;
    }
}
