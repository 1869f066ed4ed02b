/*
 * A JavaScript interface for the game's pages. It exposes BGM and sound effect switches and
 * playback, Twitter login status, six push notification toggles, and actions for re-login, the
 * store dialog and footer refresh. Toasts, the three actions and playback run only while
 * MainActivity.isTop() is true. The actions are posted with runOnUiThread, because JavaScript
 * interface calls arrive on a background thread. The setting queries, setters and stopBgm run
 * regardless of which screen is in front.
 */
package jp.evdarel.android.y2hnapp;

import android.webkit.JavascriptInterface;
import android.widget.Toast;

import jp.evdarel.android.lib.config.ASConfigUtils;
import jp.evdarel.android.lib.controller.TwitterPoster;
import jp.evdarel.android.lib.manager.ASAudioPlayerManager;
import jp.evdarel.android.lib.manager.MediaPlayerManager;
import jp.evdarel.android.lib.manager.PushSettings;
import jp.evdarel.android.lib.model.ASAudioPlayerModel;

public class WebBridge {
	// 音源のON・OFFに関しての変数
	private MediaPlayerManager mediaPlayerManager = null;
	private ASAudioPlayerManager audioPlayerManager = null;
	// Acitvity
	MainActivity activity;
	
	/**
	 * Created in the constructor; getTwLogin is its only reader.
	 */
	private TwitterPoster controller = null;

    private PushSettings pushManager = null;

	// コンストラクタ
	public WebBridge(MainActivity mainActivity, MediaPlayerManager mediaPlayerManager,
			ASAudioPlayerManager audioPlayerManager, PushSettings pushManager) {
		activity = mainActivity;
		this.mediaPlayerManager = mediaPlayerManager;
		this.audioPlayerManager = audioPlayerManager;

		// コントローラ
		controller = new TwitterPoster();
		
		// プッシュ通知設定
		this.pushManager = pushManager;
	}
	//JavaScriptから呼び出された場合の処理
	@JavascriptInterface
	public void showToast(String string) {
		if(MainActivity.isTop()) {
			Toast.makeText(activity, string, Toast.LENGTH_SHORT).show();
		}
	}

	@JavascriptInterface
	public void relogin() {
		if (MainActivity.isTop()) {
			// マイページへの遷移で再ログインする
			final String relocationURL = ASConfigUtils.getGameURL() + "/mypage";
			// WebView の作り直しは UI スレッドで行う
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Runs later on the UI thread; isTop was checked on the bridge thread before
					// posting.
					activity.doRestart(relocationURL);
				}
			});
		}
	}

	@JavascriptInterface
	public void goGooglePlay() {
		if (MainActivity.isTop()) {
			// ダイアログは UI スレッドで出す
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.goGooglePlay();
				}
			});
		}
	}

	@JavascriptInterface
	public void setFooterMenuRefresh(String url) {
		if (MainActivity.isTop()) {
			// FooterMenuUpdater reaches the activity through this bridge's activity field when it
			// runs.
			activity.runOnUiThread(new FooterMenuUpdater(this, url));
		}
	}

	// BGM のON・OFF情報を保持する
	// 音源ONの問い合わせ
	@JavascriptInterface
	public boolean getBgm() {
		// Not gated on isTop, so pages can read and change the switch while another screen is in
		// front.
		return mediaPlayerManager.getBgm();
	}

	// 音源ONにする
	@JavascriptInterface
	public void setBgm(boolean flag) {
		mediaPlayerManager.setBgm(flag);
		
	}
	
	// SE(Audio)のON・OFF情報を保持する
	// 音源ONの問い合わせ
	@JavascriptInterface
	public boolean getSe() {
		return audioPlayerManager.getSe();
	}
	
	// 音源ONにする
	@JavascriptInterface
	public void setSe(boolean flag) {
		audioPlayerManager.setSe(flag);
		
	}
	
	/**
	 * Twitter にログイン済みかを返す
	 */
	@JavascriptInterface
	public boolean getTwLogin() {
		return controller.isLoggedIn();
	}
	
	/**
	 * AP の通知設定を取得する
	 */
	@JavascriptInterface
	public boolean getPushAp() {
		return pushManager.isApPush();
	}
	
	/**
	 * BP の通知設定を取得する
	 */
	@JavascriptInterface
	public boolean getPushBp() {
		return pushManager.isBpPush();
	}
	
	/**
	 * メッセージの通知設定を取得する
	 */
	@JavascriptInterface
	public boolean getPushMsg() {
		return pushManager.isMsgPush();
	}
	
	/**
	 * プー組みの通知設定を取得する
	 */
	@JavascriptInterface
	public boolean getPushPoo() {
		return pushManager.isPooPush();
	}
	
	/**
	 * レイドの通知設定を取得する
	 */
	@JavascriptInterface
	public boolean getPushRaid() {
		return pushManager.isRaidPush();
	}

	/**
	 * スタミナの通知設定を取得する
	 */
	@JavascriptInterface
	public boolean getPushStamina() {
		return pushManager.isStaminaPush();
	}
	
	/**
	 * AP の通知設定を設定する
	 */
	@JavascriptInterface
	public void setPushAp(boolean flag) {
		pushManager.setApPush(flag);
	}
	
	/**
	 * BP の通知設定を設定する
	 */
	@JavascriptInterface
	public void setPushBp(boolean flag) {
		pushManager.setBpPush(flag);
	}
	
	/**
	 * メッセージの通知設定を設定する
	 */
	@JavascriptInterface
	public void setPushMsg(boolean flag) {
		pushManager.setMsgPush(flag);
	}
	
	/**
	 * プー組みの通知設定を設定する
	 */
	@JavascriptInterface
	public void setPushPoo(boolean flag) {
		pushManager.setPooPush(flag);
	}
	
	/**
	 * レイドの通知設定を設定する
	 */
	@JavascriptInterface
	public void setPushRaid(boolean flag) {
		pushManager.setRaidPush(flag);
	}
	
	/**
	 * スタミナの通知設定を設定する
	 */
	@JavascriptInterface
	public void setPushStamina(boolean flag) {
		pushManager.setStaminaPush(flag);
	}
	
	public void setPushValue(boolean flagStamina,boolean flagBP,boolean flagAp,boolean flagRaid,boolean flagPoo,boolean flagMsg) {
		// スタミナ通知の設定を行う
    	pushManager.setStaminaPush(flagStamina);
		// BP通知の設定を行う
    	pushManager.setBpPush(flagBP);
		// AP通知の設定を行う
    	pushManager.setApPush(flagAp);
		// レイド通知の設定を行う
    	pushManager.setRaidPush(flagRaid);
		// プー組み通知の設定を行う
    	pushManager.setPooPush(flagPoo);
		// メッセージ通知の設定を行う
    	pushManager.setMsgPush(flagMsg);
	}
	
	/**
	 * 音を再生する
	 * @param fileName プレイヤーのファイル名を指す
	 */
	@JavascriptInterface
	public void playSe(String fileName) {
		if (MainActivity.isTop()) {
			// 再生する音を設定する
			ASAudioPlayerModel model = new ASAudioPlayerModel();
			// The type is fixed to ogg, the volume to full and the loop count to 0, so only
			// fileName changes between calls.
			model.setFileName(fileName);
			model.setType("ogg");
			model.setVolume(1.0f);
			model.setNumberOfLoops(0);
			// オーディオマネージャで再生する
			audioPlayerManager.playAudioPlayerSE(model);
		}
	}

	/**
	 * BGMを再生する
	 * @param fileName ファイル名を指す
	 */
	@JavascriptInterface
	public void playBgm(String fileName) {
		if (MainActivity.isTop()) {
			mediaPlayerManager.playBgm(fileName);
		}
	}

	/**
	 * BGMを止める
	 */
	@JavascriptInterface
	public void stopBgm() {
		// Stopping is allowed even when the activity is not on top.
		mediaPlayerManager.stopBgm();
	}
}
