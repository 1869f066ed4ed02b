/*
 * Static flags gate each log level before the message reaches android.util.Log; with the values
 * set here only error and errorWithThrowable write anything, while debug, info and warn return
 * without output.
 */
package jp.evdarel.project.util.lib;

import android.util.Log;

/**
 * Debug Log
 */
public class DebugLog {
    private static boolean verboseEnabled = true;
    /**
     * Off, so every DebugLog.debug call, including the many in SessionState, produces nothing.
     */
    private static boolean debugEnabled = false;
    private static boolean infoEnabled = false;
    private static boolean warnEnabled = false;
    private static boolean errorEnabled = true;

    public static void debug(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void errorWithThrowable(String tag, String msg, Throwable e) {
        if (errorEnabled) {
            Log.e(tag, msg, e);
        }
    }

    public static void info(String tag, String msg) {
        if (infoEnabled) {
            Log.i(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (warnEnabled) {
            Log.w(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (errorEnabled) {
            Log.e(tag, msg);
        }
    }
}
