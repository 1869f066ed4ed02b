/*
 * A Unity player activity that opens web pages in another activity and reports the outcome back to
 * Unity. Unity calls bridgeStartActivity, which loads WebViewHistory from JSON and updates it. It
 * then records the URL, Unity object, method and state 4 in the static SessionState and starts the
 * intent for a result. On return, onActivityResult keeps the "results" extra. onResume then sends
 * at most one message to the recorded object's SendToUnityFromNative and sets state 1. The static
 * cookie, ID and salt bridges let Unity read web view cookies and write SessionState.
 */
package jp.evdarel.android.y2hnapp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.CookieManager;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivity;

import java.util.HashMap;
import java.util.regex.Pattern;

import jp.evdarel.android.lib.config.ASConfigUtils;
import jp.evdarel.project.util.lib.DebugLog;
import jp.evdarel.project.util.lib.gcm.GcmUtils;

import net.arnx.jsonic.JSON;

public class UnityY2hnappActivity extends UnityPlayerNativeActivity {

	// クラス名を示す
	private static final String logTag = UnityY2hnappActivity.class.getSimpleName();
	
	// ステート保持用
	private static SessionState stateManager = new SessionState();
	
	// Unity からの Activity 開始結果(が得られたときだけ次回 onResume の処理を有効にする)
	private String activityResult = null;
	
	// ログイン連携サービスから起動されたときのハンドリング
	private String getRequestUrlFromKLabId() {
		// Returns "" unless the launching intent's data has host klabid_callback. In that case the
		// encoded query is appended unchanged: query a=1&b=2 gives /app/klabid_callback?a=1&b=2.
		DebugLog.debug(logTag, "getRequestUrlFromKLabId");
		String request = "";
		// KLabId のコールバック復帰処理を捕捉
		Intent intent = getIntent();
		if (intent != null) {
			Uri uri = intent.getData();
			if (uri != null) {
				String host = uri.getHost();
				if (host != null && host.equals("klabid_callback")) {
					// 起動スキームが定義されたものであれば
					String query = uri.getEncodedQuery();
					if (query != null) {
						request = "/app/klabid_callback?" + query;
					} else {
						// パラメータのない起動がきた
						request = "/app/klabid_callback";
					}
					// 二重処理を防ぐためにイベントを消す
					intent.setData(Uri.EMPTY);
				}
			}
		}
		DebugLog.debug(logTag, "ret=" + request);
		return request;
	}

	// Unity にURLを投げる
	private static void sendUrlToUnity(String url) {
		// URL と履歴を Unity に伝達し起動されたことを通知する
		DebugLog.debug(logTag, "UnitySendMessageRequestUrl:url:" + url);
		// The message holds the path and the current history export. Calling WebViewHistory.toJson
		// consumes its stored web view paths and may drop the deque's head, so each send changes
		// the shared history.
		HashMap map = new HashMap();
		map.put("url", url);
		map.put("history", WebViewHistory.toJson());
		UnityPlayer.UnitySendMessage(stateManager.getUnityObject(), "SendToUnityFromNative", JSON.encode(map));
	}
	
	// Webview 用のCookie(セッション情報)を unity の側から取得するためのブリッジ
	public static String getCookieManager(String name){
		DebugLog.debug(logTag, "getCookieManager:key:"+name);

		// Cookies are read for the URL last recorded by bridgeStartActivity or restored from saved
		// state. With no URL, no cookies or no matching name, the result is "".
		String url = stateManager.getUrl();
    	if (url != null) {
			if(CookieManager.getInstance().hasCookies()) {
				String cookieString = CookieManager.getInstance().getCookie(url);
				if (cookieString != null) {
					// Entries after the first keep a leading space, which the trimmed name
					// comparison ignores.
					String[] cookies = cookieString.split(";");
					for (int i = 0; i < cookies.length; i++) {
						// 値はログに出さず名前のみ
						DebugLog.debug("Unity", cookies[i].split("=")[0]);
						// 名前が完全に一致するものだけ
						if(cookies[i].split("=")[0].trim().equals(name)) {
							// The value is the matching entry with every space removed and the
							// first "name=" stripped. For example, " sid=ab cd" with name sid
							// gives "abcd".
							return cookies[i].replaceAll(" ", "").replaceFirst(Pattern.quote(name + "="), "");
						}
					}
				}
			}
    	}
    	return "";
    }

	// Webview 用のCookie(セッション情報)を Unity 側で保存するためのブリッジ
	public static void putCookie(String key, String value) {
		DebugLog.debug(logTag, "putCookie");
		stateManager.putCookie(key, value);
	}
	
	// Webview 用の open social 用接続IDを unity の側から保存するためのブリッジ
	public static void setOpenSocialPeopleId(String id){
		DebugLog.debug(logTag, "setOpenSocialPeopleId");
		stateManager.setOpenSocialPeopleId(id);
	}

	// Webview 用の secret salt を unity の側から保存するためのブリッジ
	public static void setSecretSalt(String secretSalt) {
        DebugLog.debug(logTag, "setSecretSalt");
		stateManager.setSecretSalt(secretSalt);
	}

	/**
	 * The entry point Unity calls to open a page. The history JSON from Unity replaces the deque.
	 * With back set, the current path is popped and the new head is opened, or /mypage if nothing
	 * remains; otherwise url is pushed. The path y2hunity is answered at once with a "back" scene
	 * message and starts nothing.
	 */
	public void bridgeStartActivity(Intent intent, int requestCode, String ownerObjectName, String method, String url, boolean back, String history){
		DebugLog.debug(logTag, "bridgeStartActivity:intent:" + intent + " requestCode:" + requestCode);
		
		// 履歴を復元
		WebViewHistory.fromJson(history);
		
		// 履歴を更新
		if (back) {
			url = WebViewHistory.pop();
		} else {
			WebViewHistory.push(url);
		}
		if (url.equals("y2hunity")) {
			// unity にはないトップメニューに戻されたときの処理
			DebugLog.debug(logTag, "すぐに戻れと言われたので。");
			HashMap map = new HashMap();
			map.put("scene", "back");
			map.put("history", WebViewHistory.toJson());
			UnityPlayer.UnitySendMessage(stateManager.getUnityObject(), "SendToUnityFromNative", JSON.encode(map));
		} else {
			// 遷移処理
			// 起動するWebviewで必要な情報を登録
			stateManager.setUrl(ASConfigUtils.getGameURL() + url);
			stateManager.setUnityObject(ownerObjectName);
			stateManager.setUnityMethod(method);
			// 現在のステートを設定
			stateManager.setActivityState(4);
			// 以下 SessionState -> intent と伝達
			stateManager.saveToIntent(intent);
			// 起動
			startActivityForResult(intent, requestCode);
		}
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		DebugLog.debug(logTag, "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
        super.onActivityResult(requestCode, resultCode, intent);
		// Only RESULT_OK restores state from the returned intent. Any other code leaves
		// activityResult null, so onResume falls through to its other cases.
		if (resultCode == Activity.RESULT_OK) {
			stateManager.restoreFromIntent(intent);
			// 次回の onResume 時にこの activity result の値を unity に通知する
			activityResult = intent.getStringExtra("results");
		}
    }

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		DebugLog.debug(logTag, "onCreate");
		
		super.onCreate(savedInstanceState);

		// 初期化
		stateManager.restoreFromBundle(savedInstanceState);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		DebugLog.debug(logTag, "onNewIntent");

		super.onNewIntent(intent);
		// Replacing the intent lets onResume read login callback data and GCM requests from the
		// newest launch instead of the first one.
		setIntent(intent);
	}

	@Override
	protected void onRestart() {
		DebugLog.debug(logTag, "onRestart");

		super.onRestart();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
        DebugLog.debug(logTag, "onRestoreInstanceState");

		super.onRestoreInstanceState(savedInstanceState);

		// 初期化
		stateManager.restoreFromBundle(savedInstanceState);
		
	}

    @Override
	protected void onResume() {
		DebugLog.debug(logTag, "onResume");
		
		super.onResume();

		// 結果は一度だけ使う
		String callbackResult = activityResult;
		activityResult = null;
		// Both requests are read on every resume, even when a pending result wins, so the login
		// callback data is cleared from the intent either way.
		String callbackRequest = getRequestUrlFromKLabId();
		String callbackPopRequest = GcmUtils.popRequestUrl(this, getIntent());

		// Order of precedence: web view result, then login callback, then GCM request, then the
		// state 3 rollback. Only the first one present is sent.
		if (callbackResult != null) {
			// webviewから戻ってきた後、停止前に処理中だった内容を unity に渡す
			DebugLog.debug(logTag, "webview が終了しUnity起動用のパラメータが指定された");
			UnityPlayer.UnitySendMessage(stateManager.getUnityObject(), "SendToUnityFromNative", callbackResult);
		} else if (!callbackRequest.isEmpty()) {
			// 外部ランチャーから起動された場合に unity に返却するリクエストがある場合
			DebugLog.debug(logTag, "KLabIdサイトから起動された");
			sendUrlToUnity(callbackRequest);
		} else if (callbackPopRequest != null) {
			// GCMアイコンから起動された場合に unity に返却するリクエストがある場合
			DebugLog.debug(logTag, "GCMのアイコンから起動された");
			sendUrlToUnity(callbackPopRequest);
		} else if (stateManager.getActivityState() == 3) {
			// 直前の webview の履歴を巻き戻してから unity に通知する
			DebugLog.debug(logTag, "webview が表示されているはずなのに unity にフォーカスが来た");
			WebViewHistory.rollback();
			sendUrlToUnity(stateManager.getPath());
		} else {
			// 状態から判断し処理分岐
			int state = stateManager.getActivityState();
			// In this branch each state only logs; nothing is sent to Unity.
			switch (state) {
			case 0:
				DebugLog.error(logTag, SessionState.activityStateName(state) + ":共有ワークがクリアされてるっぽい");
				break;
			case 1:
				DebugLog.debug(logTag, SessionState.activityStateName(state) + ":ただのresume");
				break;
			case 2:
				DebugLog.error(logTag, SessionState.activityStateName(state) + ":webview から unity にパラメータが渡せなかった");
				break;
			case 3:
				DebugLog.error(logTag, SessionState.activityStateName(state) + ":ありえない");
				break;
			case 4:
				DebugLog.error(logTag, SessionState.activityStateName(state) + ":webview に遷移するはずが失敗してる？");
				break;
			default:
				DebugLog.error(logTag, SessionState.activityStateName(state) + ":ありえない");
				break;
			}
		}
		
        // 状態を更新(次の状態遷移にかかわる)
		stateManager.setActivityState(1);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
        DebugLog.debug(logTag, "onSaveInstanceState");

        // 保存
		stateManager.saveToBundle(outState);
		
		// SessionState goes into the same bundle that onCreate and onRestoreInstanceState later
		// pass to restoreFromBundle.
		super.onSaveInstanceState(outState);
	}

}
