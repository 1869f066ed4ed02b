/*
 * Stand-in for the ad SDK's lifetime-value manager (not served by any registry). It sends nothing;
 * it keeps each parameter and conversion it is given, so that a run or a test can read them back.
 */
package jp.appAdForce.android;

import java.util.LinkedHashMap;
import java.util.Map;

public class LtvManager {
    final AdManager adManager;
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public LtvManager(AdManager adManager) {
        this.adManager = adManager;
    }

    public void addParam(String name, String value) {
        params.put(name, value);
    }

    public void addParam(String name, int value) {
        params.put(name, String.valueOf(value));
    }

    /** Keeps the conversion's user id under the point's id. */
    public void sendLtvConversion(int pointId, String buid) {
        params.put(String.valueOf(pointId), buid);
    }

    /** The parameters given so far, by name. */
    public Map<String, String> getParams() {
        return params;
    }
}
