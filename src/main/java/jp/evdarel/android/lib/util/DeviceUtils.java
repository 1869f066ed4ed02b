/*
 * Reads the device model once at class load and tests it against one model name.
 */
package jp.evdarel.android.lib.util;

import android.os.Build;

/**
 * 端末に関するユーティリティ
 */
public final class DeviceUtils {
	
	private static String model = Build.MODEL;

	public static String getModel() {
		return model;
	}
	
	public static Boolean isF04eDevice(){
		return getModel().equals("F-04E");
	}
}
