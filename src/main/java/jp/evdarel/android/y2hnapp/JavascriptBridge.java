/*
 * Lets JavaScript in a WebView page read and change native settings and trigger native actions;
 * each method marked with JavascriptInterface is callable from the page. Audio switches and
 * playback go to the injected BGM and sound effect players, and the four push notification flags
 * go to PushSettings. Twitter login state comes from a post activity that the bridge creates
 * itself. Screen actions reach the app through the MainActivity singleton, and those that change
 * views are posted to the UI thread because bridge calls arrive on a WebView background thread.
 */
package jp.evdarel.android.y2hnapp;

import android.webkit.JavascriptInterface;
import android.widget.Toast;

import jp.evdarel.android.lib.config.HostConfig;
import jp.evdarel.android.lib.controller.ASTwitterPostActivity;
import jp.evdarel.android.lib.manager.BgmPlayer;
import jp.evdarel.android.lib.manager.PushSettings;
import jp.evdarel.android.lib.manager.SoundEffectPlayer;
import jp.evdarel.android.lib.model.ASAudioPlayerModel;

/**
 * WebViewのJavascriptとネイティブとの仲介プログラム
 *
 */
public class JavascriptBridge {

	/** BGMプレイヤー */
	private BgmPlayer bgmManager = null;

	/** SEプレイヤー　 */
	private SoundEffectPlayer seManager = null;

	/** ツイート投稿 */
	private ASTwitterPostActivity twitterPost = null;

	/** Push設定 */
	private PushSettings pushSettings = null;

	/**
	 * コンストラクタ
	 * 
	 * @param bgmManager
	 *            BGMを鳴らす用のプレイヤー
	 * @param seManager
	 *            SEを鳴らす用のプレイヤー
	 * @param pushSettings
	 *            Push通知の設定
	 */
	public JavascriptBridge(BgmPlayer bgmManager,
			SoundEffectPlayer seManager, PushSettings pushSettings) {
		// The injected players and settings are stored as given; if any of them is null, the
		// getter and setter calls below that use it throw NullPointerException.
		this.bgmManager = bgmManager;
		this.seManager = seManager;
		// The Twitter helper is created here rather than injected, so each bridge checks login
		// through its own instance.
		this.twitterPost = new ASTwitterPostActivity();
		this.pushSettings = pushSettings;
	}

	/**
	 * javascriptからnativeの状態を取得する。
	 * 
	 * @return BGMの状態
	 */
	@JavascriptInterface
	public boolean getBgm() {
		return this.bgmManager.isEnabled();
	}

	/**
	 * javascriptからnativeの状態を取得するBP関連のPush通知。
	 * 
	 * @return BP関連のPush通知
	 */
	@JavascriptInterface
	public boolean getPushBp() {
		return pushSettings.isBpPush();
	}

	/**
	 * javascriptからnativeの状態を取得するMessage関連のPush通知。
	 * 
	 * @return Message関連のPush通知
	 */
	@JavascriptInterface
	public boolean getPushMsg() {
		return pushSettings.isMsgPush();
	}

	/**
	 * javascriptからnativeの状態を取得するRaid関連のPush通知。
	 * 
	 * @return Raid関連のPush通知
	 */
	@JavascriptInterface
	public boolean getPushRaid() {
		return pushSettings.isRaidPush();
	}

	/**
	 * javascriptからnativeの状態を取得するスタミナ関連のPush通知。
	 * 
	 * @return スタミナ関連のPush通知
	 */
	@JavascriptInterface
	public boolean getPushStamina() {
		return pushSettings.isStaminaPush();
	}

	/**
	 * javascriptからnativeの状態を取得する効果音の状態。
	 * 
	 * @return 効果音の状態
	 */
	@JavascriptInterface
	public boolean getSe() {
		return this.seManager.isEnabled();
	}

	/**
	 * Reports whether the bridge's own Twitter helper currently holds a login, so the page can
	 * choose what to show.
	 */
	@JavascriptInterface
	public boolean getTwLogin() {
		return twitterPost.isLoggedIn();
	}

	/**
	 * Does not open the store itself; it asks the activity to show its version-up dialog.
	 */
	@JavascriptInterface
	public void goGooglePlay() {
		MainActivity.getInstance().showVersionUpDialog();
	}

	/**
	 * BGMを再生する。
	 * 
	 * @param fileName
	 *            再生するファイル名
	 */
	@JavascriptInterface
	public void playBgm(String fileName) {
		this.bgmManager.play(fileName);
	}

	/**
	 * 
	 * 効果音を再生する。
	 *
	 * @param fileName
	 *            再生するファイル名
	 */
	@JavascriptInterface
	public void playSe(String fileName) {
		// A fresh model is built on every call, so each effect plays as an mp3 at full volume 1.0
		// with zero loops, whatever else the page might want.
		ASAudioPlayerModel se = new ASAudioPlayerModel();
		se.setFileName(fileName);
		se.setType("mp3");
		se.setVolume(1.0f);
		se.setNumberOfLoops(0);
		this.seManager.play(se);
	}

	/**
	 * リログイン
	 */
	@JavascriptInterface
	public void relogin() {
		// The people id is reset before the reload starts, so the game host's /mypage page is
		// requested only after the reset.
		final String startUrl = HostConfig.getGameHostUrl() + "/mypage";
		MainActivity.getInstance().setPeopleId("");
		MainActivity.getInstance().reloadWebView(startUrl);
	}

	/**
	 * BGMの状態を変更する。
	 * 
	 * @param enabled
	 *            BGMの状態
	 */
	@JavascriptInterface
	public void setBgm(boolean enabled) {
		this.bgmManager.setEnabled(enabled);
	}

	/**
	 * javascriptからnativeにBPの状態をPush状態を変更。
	 * 
	 * @param enabled
	 *            BPのPush通知の状態
	 */
	@JavascriptInterface
	public void setPushBp(boolean enabled) {
		pushSettings.setBpPush(enabled);
	}

	/**
	 * javascriptからnativeにMessageの状態をPush状態を変更。
	 * 
	 * @param enabled
	 *            Messageのプッシュ通知の状態
	 */
	@JavascriptInterface
	public void setPushMsg(boolean enabled) {
		pushSettings.setMsgPush(enabled);
	}

	/**
	 * javascriptからnativeに状態をPush状態を変更。
	 * 
	 * @param enabled
	 *            Raidのプッシュ通知の状態
	 */
	@JavascriptInterface
	public void setPushRaid(boolean enabled) {
		pushSettings.setRaidPush(enabled);
	}

	/**
	 * javascriptからnativeに状態をPush状態を変更。
	 * 
	 * @param enabled
	 *            体力のプッシュ通知の状態
	 */
	@JavascriptInterface
	public void setPushStamina(boolean enabled) {
		pushSettings.setStaminaPush(enabled);
	}

	/**
	 * Push状態をまとめて変更。
	 * 
	 * @param staminaFlg
	 *            体力のプッシュ通知の状態
	 * @param bpFlg
	 *            BPの状態
	 * @param raidFlg
	 *            Raidの状態
	 * @param msgFlg
	 *            Messageの状態
	 */
	public void setPushValue(boolean staminaFlg, boolean bpFlg,
			boolean raidFlg, boolean msgFlg) {
		// This method has no JavascriptInterface annotation, so the page cannot call it and only
		// Java callers can use it; it sets all four flags in the order stamina, BP, raid, message.
		pushSettings.setStaminaPush(staminaFlg);
		pushSettings.setBpPush(bpFlg);
		pushSettings.setRaidPush(raidFlg);
		pushSettings.setMsgPush(msgFlg);
	}

	/**
	 * スクロールでリフレッシュの状態を設定する。
	 * 
	 * @param isSwipe
	 *            スクロールでリフレッシュの状態
	 */
	@JavascriptInterface
	public void setScrollRefresh(String isSwipe) {
		// The string flag is passed unparsed to WebStateUpdater, which is posted to the UI thread
		// because view state may only be changed there.
		MainActivity.getInstance().runOnUiThread(new WebStateUpdater(this, isSwipe));
	}

	/**
	 * javascriptからnativeに効果音の状態を設定。
	 * 
	 * @param enabled
	 *            効果音の状態
	 */
	@JavascriptInterface
	public void setSe(boolean enabled) {
		this.seManager.setEnabled(enabled);
	}

	/**
	 * トーストで文字を出すメソッド。
	 * 
	 * @param message
	 *            表示するメッセージ
	 */
	@JavascriptInterface
	public void showToast(String message) {
		Toast.makeText(MainActivity.getInstance(), message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * javascriptからnativeにBGMを止める処理。
	 */
	@JavascriptInterface
	public void stopBgm() {
		this.bgmManager.stop();
	}

	/**
	 * 右側のメニューを開閉する
	 */
	@JavascriptInterface
	public void toggleRightDrawer() {
		// Posted to the UI thread for the same reason, and the runnable is given this bridge.
		MainActivity.getInstance().runOnUiThread(new RefreshRunnable(this));

	}
}
