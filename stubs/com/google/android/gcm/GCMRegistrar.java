/*
 * Stand-in for the push client's registrar. The push service is not to be had here: registering
 * makes a registration id on this machine and keeps it in the app's preferences, as the client
 * keeps the one the service returns.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.UUID;

public final class GCMRegistrar {
    private static final String PREFS = "com.google.android.gcm";
    private static final String KEY_REG_ID = "regId";
    private static final String KEY_ON_SERVER = "onServer";

    private GCMRegistrar() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Checks that the device can receive pushes. */
    public static void checkDevice(Context context) {
        if (context.getPackageManager() == null) {
            throw new UnsupportedOperationException("Device does not have package manager");
        }
    }

    /** Checks that the manifest asks for the app's own C2D_MESSAGE permission. */
    public static void checkManifest(Context context) {
        String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions == null
                    || !Arrays.asList(info.requestedPermissions).contains(permission)) {
                throw new IllegalStateException("Application does not define permission " + permission);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Could not get package info", e);
        }
    }

    /** The stored registration id, or "" before registration has finished. */
    public static String getRegistrationId(Context context) {
        return prefs(context).getString(KEY_REG_ID, "");
    }

    /**
     * Registers in the background, as the service answers later; getRegistrationId gives the id
     * after.
     */
    public static void register(final Context context, final String... senderIds) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                registerAtOnce(context, senderIds[0]);
            }
        }).start();
    }

    /** Whether the app's server was told of the registration id. */
    public static boolean isRegisteredOnServer(Context context) {
        return prefs(context).getBoolean(KEY_ON_SERVER, false);
    }

    public static void setRegisteredOnServer(Context context, boolean onServer) {
        prefs(context).edit().putBoolean(KEY_ON_SERVER, onServer).commit();
    }

    /** Registers at once, for the service client. */
    public static String registerAtOnce(Context context, String senderId) {
        String regId = senderId + ":" + UUID.randomUUID().toString();
        prefs(context).edit().putString(KEY_REG_ID, regId).putBoolean(KEY_ON_SERVER, false).commit();
        return regId;
    }
}
