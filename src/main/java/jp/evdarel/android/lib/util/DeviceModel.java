/*
 * Gives the device model string, read once from Build.MODEL when the class loads, and checks it
 * against F-04E with an exact, case-sensitive match.
 */
package jp.evdarel.android.lib.util;

import android.os.Build;

/**
 * デバイスのモデルを取得するユーティリティークラス
 */
public final class DeviceModel {
	
	//デバイスモデルを取得
	private static String model = Build.MODEL;
	
	//モデルを取得
	public static String getModel() {
		return model;
	}
	
	//F-04Eか
	public static Boolean isF04E() {
		if (DeviceModel.getModel().equals("F-04E")) {
			return true;
		}
		
		return false;
	}
}
