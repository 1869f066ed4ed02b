/*
 * Wraps GcmData reads and writes for the push status, the registration id, the sender id and a
 * list of pending notices. The notice list is one comma-separated string of handler ints.
 * addNotice appends to it, clearNotice empties it, and getCountOfNotice counts its entries.
 */
package jp.evdarel.project.util.lib.gcm;

import org.apache.commons.lang3.StringUtils;

import android.content.Context;

import jp.evdarel.project.util.lib.db.dao.GcmData;

/**
 * GCM Preferences
 */
public class GcmPreference {
    public static void addNotice(Context context, int handler) {
        String noticeValue = GcmData.getNotice(context);
        StringBuilder sb = new StringBuilder(noticeValue);
        // The separator goes only between entries. Starting from an empty list, adding 2 stores
        // "2"; adding 3 after that stores "2, 3".
        if (noticeValue.length() != 0) {
            sb.append(", ");
        }
        sb.append(handler);
        GcmData.setNotice(context, sb.toString());
    }


    public static void clearNotice(Context context) {
        GcmData.setNotice(context, "");
    }

    public static int getCountOfNotice(Context context) {
        // StringUtils.split drops empty tokens, so an empty list counts 0. "2, 3" splits into "2"
        // and " 3" and counts 2.
        return StringUtils.split(GcmData.getNotice(context), ",").length;
    }


    public static String getPushPref(Context context) {
        return GcmData.getStatus(context);
    }


    public static String getRegistrationId(Context context) {
        return GcmData.getRegistrationId(context);
    }

    public static String getSenderId(Context context) {
        return GcmData.getSenderId(context);
    }

    public static void setPushPref(Context context, String status) {
        GcmData.setStatus(context, status);
    }

    public static void setRegistrationId(Context context, String regId) {
        GcmData.setRegistrationId(context, regId);
    }

    public static void setSenderId(Context context, String senderId) {
        GcmData.setSenderId(context, senderId);
    }
}
