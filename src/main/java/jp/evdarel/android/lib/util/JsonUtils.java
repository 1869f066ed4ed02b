/*
 * Reads typed values from a JSONObject and falls back to a default. Each getter first calls
 * hasJsonValue, which treats a key as present only when its value is not null and its string form
 * is not empty. If the key is absent, or if the typed read throws, the getter returns the default
 * and logs the exception.
 */
package jp.evdarel.android.lib.util;

import org.json.JSONException;
import org.json.JSONObject;

import jp.evdarel.project.util.lib.DebugLog;

import org.apache.commons.lang3.StringUtils;

public final class JsonUtils {
	private static final String tag = JsonUtils.class.getSimpleName();

	private JsonUtils() {
	}
	
	//JsonIntを0で取得
	public static int getIntOrZero(JSONObject json,String key) {
		return getIntOrDefault(json, key, 0);
	}
	
	//JsonIntをデフォルト値で取得
	public static int getIntOrDefault(JSONObject json,String key,int defaultInt) {
		int data = defaultInt;
		
		if (JsonUtils.hasJsonValue(json, key)) {
			try {
				// Example: a key holding "abc" passes hasJsonValue, getInt throws, the exception
				// is logged, and defaultInt is returned.
				data = json.getInt(key);

			} catch (JSONException e) {
				DebugLog.errorWithThrowable(tag, "getJson", e);
				e.printStackTrace();
			}
		}
		
		return data;
	}
	
	//Jsonを文字列で取得
	public static String getString(JSONObject json,String key) {
		return getStringOrDefault(json, key, "");
	}
	
	//Jsonを文字列でデフォルト文字列で取得
	public static String getStringOrDefault(JSONObject json,String key,String defaultString) {
		String data = defaultString;
		
		if (JsonUtils.hasJsonValue(json, key)) {
			try {
				// An empty value fails hasJsonValue, so the caller gets defaultString instead of
				// the stored value.
				data = json.getString(key);

			} catch (JSONException e) {
				DebugLog.errorWithThrowable(tag, "getJson", e);
				e.printStackTrace();
			}
		}
		
		return data;
	}
	
	//boolを取得(デフォルトはfalse)
	public static boolean getBooleanOrFalse(JSONObject json,String key) {
		return getBooleanOrDefault(json, key, false);
	}
	
	//boolをデフォルトbooleanで取得
	public static boolean getBooleanOrDefault(JSONObject json,String key,boolean defaultBoolean) {
		boolean data = defaultBoolean;
		
		if (JsonUtils.hasJsonValue(json, key)) {
			try {
				data = json.getBoolean(key);

			} catch (JSONException e) {
				DebugLog.errorWithThrowable(tag, "getJson", e);
				e.printStackTrace();
			}
		}
		
		return data;
	}
	
	//データが有効に設定されているか
	public static boolean hasJsonValue(JSONObject json,String key) {
		DebugLog.debug(tag,"isExistJsonKey");
		
		// isNull is true both for a missing key and for JSON null, so both count as absent.
		boolean data = false;
		
		//JSONがnullでないか
		if (!json.isNull(key)) {
			// getString turns numbers and booleans into text, so this emptiness test also works
			// for the int and boolean getters.
			try {
				//JSONが空でないか
				String value = json.getString(key);
				if (!StringUtils.isEmpty(value)) {
					data = true;
				}
				
			} catch (JSONException e) {
				DebugLog.errorWithThrowable(tag,"isExistJsonKey", e);
				e.printStackTrace();
			}
		}
		
		return data;
	}
}
