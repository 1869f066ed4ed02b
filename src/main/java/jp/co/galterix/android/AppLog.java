package jp.co.galterix.android;

import android.util.Log;

/**
 * アプリケーション　ログクラス.
 *
 */
public class AppLog {
	/**
	 * Both flags start off, so nothing reaches LogCat until a setter turns one on.
	 */
	private static boolean logEnabled = false;
	private static boolean debugEnabled = false;

	/**
	 * Information ログフラグの設定.
	 * @param en on: LogCat に出力される
	 */
	public static void setLogEnabled(boolean en) {
		logEnabled = en;
	}
	/**
	 * Debug ログフラグの設定
	 * @param en on: LogCat に出力される
	 */
	public static void setDebugEnabled(boolean en) {
		debugEnabled = en;
	}
	/**
	 * [Verbose] ログ出力.
	 * @param tag 　LogCat に表示される
	 * @param msg 　LogCat に表示される
	 */
	public static void logVerbose(String tag, String msg) {
		// Verbose and debug output follow debugEnabled only; logEnabled has no effect on them.
		if (debugEnabled) {
			Log.v(tag, msg);
		}
	}
	/**
	 * [Debug] ログ出力.
	 * @param tag 　LogCat に表示される
	 * @param msg 　LogCat に表示される
	 */
	public static void logDebug(String tag, String msg) {
		if (debugEnabled) {
			Log.d(tag, msg);
		}
	}
	/**
	 * [Information] ログ出力.
	 * @param tag 　LogCat に表示される
	 * @param msg 　LogCat に表示される
	 */
	public static void logInfo(String tag, String msg) {
		// Info, warning and error output follow logEnabled only, whatever debugEnabled holds.
		if (logEnabled) {
			Log.i(tag, msg);
		}
	}
	/**
	 * [Warning] ログ出力.
	 * @param tag 　LogCat に表示される
	 * @param msg 　LogCat に表示される
	 */
	public static void logWarning(String tag, String msg) {
		if (logEnabled) {
			Log.w(tag, msg);
		}
	}
	/**
	 * [Error] ログ出力.
	 * @param tag 　LogCat に表示される
	 * @param msg 　LogCat に表示される
	 */
	public static void logError(String tag, String msg) {
		if (logEnabled) {
			Log.e(tag, msg);
		}
	}

}
