/*
 * Thin facade that builds one TrackSession from the AdManager's AppInfo and passes start, track
 * and stop straight to it.
 */
package jp.co.galterix.android.track;

import jp.appAdForce.android.AdManager;
import jp.co.galterix.android.AdForceConstants;
import jp.co.galterix.android.AppInfo;

/**
 * アクセス解析を行うクラスです。
 * 
 */
public class AdTracker implements AdForceConstants {

	private AdManager adManager = null;

	private AppInfo appInfo = null;

	private TrackSession session = null;

	public AdTracker(AdManager adManager) {
		this.adManager = adManager;
		this.appInfo = adManager.getAppInfo();
		this.session = new TrackSession(this.appInfo);
	}

	public void start() {
		session.start();
	}

	public void track(String trackName) {
		// Throws IllegalStateException if called before start or after stop, because the session
		// ID is then null.
		session.track(trackName);
	}

	public void stop() {
		session.stop();
	}

}
