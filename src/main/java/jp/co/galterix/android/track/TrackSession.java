/*
 * Keeps one tracking session: start makes a new session ID and a fresh TrackTask for the server
 * URL, track queues one request path per event that also carries the previous event name, and stop
 * ends the task and clears the ID so track needs a new start.
 */
package jp.co.galterix.android.track;

import jp.co.galterix.android.AdForceConstants;
import jp.co.galterix.android.AppInfo;
import jp.co.galterix.android.StringFormatter;

public class TrackSession implements AdForceConstants {

	private String sessionId = null;

	private String appId = null;

	private String uniqueId = null;

	private TrackTask task = null;

	private AppInfo appInfo = null;

	private String previousTrack = null;

	public TrackSession(AppInfo appInfo) {
		this.appInfo = appInfo;
		this.previousTrack = "";
		this.appId = appInfo.getAppId();
		this.uniqueId = appInfo.getUniqueId();
	}

	public String buildUrl(String sessionId, String trackName,
			String previousTrackName) {

		// Arguments fill {0} to {4} in order; e.g. tracking "shop" after "top" gives _xtrack=shop
		// and _pre_xtrack=top.
		return StringFormatter.format("/p/track?_app={0}&_xtid={1}&_xuniq={2}&_xtrack={3}&_pre_xtrack={4}", new String[] { appId,
				sessionId, uniqueId, trackName, previousTrackName });
	}

	public void start() {

		// セッションIDを作成
		sessionId = appInfo.createSessionId();

		// タスクが生きていたら殺す
		if (task != null) {
			task.stopTask();
		}

		// タスク作成
		task = new TrackTask(appInfo.getServerUrl());

		// 通信開始
		task.execute();

	}

	public void track(String trackName) {

		// セッション確認
		if (sessionId == null) {
			throw new IllegalStateException("tracking task is not started.");
		} else {

			// URLを生成してタスクに実行させる。
			String url = buildUrl(sessionId, trackName, previousTrack);

			// Updated even when tracking is disabled and not reset by start, so the chain of
			// previous names carries on; the first call sends an empty previous name.
			previousTrack = trackName;

			if (appInfo.isTrackingEnabled()) {
				task.addUrl(url);
			}

		}

	}

	public void stop() {
		task.stopTask();
		task = null;
		sessionId = null;
	}

	public String getSessionId() {
		return sessionId;
	}

}
