/*
 * Gives the current Unix time as a decimal string of whole seconds; integer division drops the
 * milliseconds.
 */
package jp.evdarel.project.util.lib;

import java.util.Date;

public class TimeUtils {
	/**
	 * 現在の日時を秒単位のエポック(UTC)を取得
	 * @return 現在の日時（秒単位のエポック）
	 */
	public static synchronized String currentTimeSeconds() {
		Date now = new Date();
		return String.valueOf(now.getTime() / 1000);
	}
}
