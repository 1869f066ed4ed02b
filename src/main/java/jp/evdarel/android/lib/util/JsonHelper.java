/*
 * Reads int and String values from a JSONObject without throwing. Each getter first asks
 * hasNonEmptyKey whether the key holds a non-null, non-empty value and reads it only then. It
 * falls back to the caller's default when the key is missing, null or empty, or when the read
 * fails. A JSONException is logged and printed, never passed on. The json argument must not be
 * null, because hasNonEmptyKey calls it directly.
 */
package jp.evdarel.android.lib.util;

import jp.evdarel.project.util.lib.DebugLog;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONデータを扱う際の支援機能を提供するクラス。
 */
public final class JsonHelper {
	private static final String logTag = JsonHelper.class.getSimpleName();

    private JsonHelper() {
    }

    /**
     * 指定したキーに対応するInteger値を返す。キーが存在しなければdefaultIntを返す。
     *
     * @param json JSONオブジェクト
     * @param key キー名
     * @param defaultInt 非存在キーの場合に返す値
     */
    public static int getIntOrDefault(JSONObject json, String key, int defaultInt) {
        int result = defaultInt;

        // Example: {"n":""} or {"n":null} returns defaultInt without reading, and {"n":"abc"}
        // reaches getInt, which throws, so the default is still returned.
        if(hasNonEmptyKey(json, key)) {
            try {
                result = json.getInt(key);
            }
            catch (JSONException e) {
            	DebugLog.errorWithThrowable(logTag, "getJson", e);
                e.printStackTrace();
            }
        }

        return result;
    }

	/**
	 * 指定したキーに対応するString値を返す。キーが存在しなければ空文字を返す。
	 *
	 * @param json JSONオブジェクト
	 * @param key キー名
	 */
	public static String getString(JSONObject json, String key) {
		// A missing, null or empty value yields the empty string.
		return getStringOrDefault(json, key, "");
	}

    /**
     * 指定したキーに対応するString値を返す。キーが存在しなければdefaultStringを返す。
     *
     * @param json JSONオブジェクト
     * @param key キー名
     * @param defaultString 非存在キーの場合に返す値
     */
    public static String getStringOrDefault(JSONObject json, String key, String defaultString) {
        String result = defaultString;

        if (JsonHelper.hasNonEmptyKey(json, key)) {
            try {
                result = json.getString(key);
            }
            catch (JSONException e) {
            	DebugLog.errorWithThrowable(logTag, "getJson", e);
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * 指定したキーに対応するInteger値を返す。キーが存在しなければ0を返す。
     *
     * @param json JSONオブジェクト
     * @param key キー名
     */
    public static int getIntOrZero(JSONObject json, String key) {
        return JsonHelper.getIntOrDefault(json, key, 0);
    }

    /**
     * JSONに対象となるキーが存在し、かつnull、空文字ではないかどうかのチェックを行う。
     * @param json 対象のJSONObject
     * @param key 確認したいkey
     * @return 有効のkeyが存在するかどうか
     */
    public static boolean hasNonEmptyKey(JSONObject json, String key) {
    	boolean isExistKey = false;
    	DebugLog.debug(logTag, "isExistJsonKey");
    	// isNull is true both for an absent key and for an explicit JSON null, so neither reaches
    	// getString.
    	if(!json.isNull(key)){
    		try {
				// The value is read as a string only to test emptiness, so this check also guards
				// the int getter; a read error leaves the result false.
				if(!StringUtils.isEmpty(json.getString(key))){
					isExistKey = true;
				}
			} catch (JSONException e) {
				DebugLog.errorWithThrowable(logTag, "isExistJsonKey", e);
				e.printStackTrace();
			}
    	}

        return isExistKey;
    }
}
