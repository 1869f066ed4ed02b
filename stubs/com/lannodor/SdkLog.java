/*
 * Stand-in for the crash-report SDK's own log (the SDK is not served by any registry): it writes
 * to Android's log.
 */
package com.lannodor;

import android.util.Log;

class SdkLog {
    static void log(LogLevel level, String message) {
        if (level == LogLevel.WARN) {
            Log.w("SdkLog", message);
        }
    }
}
