/*
 * Loads a URL into the game WebView after signing it. When there is no connection and the URL is
 * the my-page URL, loadContent shows an alert instead of loading. Otherwise it signs the URL
 * through OpensocialUrlSigner, builds extra HTTP headers, and updates the MyPageState singleton
 * for my-page URLs. It hands the load to the UI thread only while that state's status is normal.
 * Both overloads are synchronized on the class.
 */
package jp.evdarel.android.lib.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import java.util.HashMap;

import jp.evdarel.android.lib.config.HostConfig;
import jp.evdarel.android.lib.ui.dialog.AlertDialogBuilder;
import jp.evdarel.android.lib.util.DeviceModel;
import jp.evdarel.android.lib.util.OpensocialUrlSigner;
import jp.evdarel.android.y2hnapp.MainActivity;
import jp.evdarel.android.y2hnapp.R;
import jp.evdarel.project.util.lib.DebugLog;

/**
 * コンテンツローダー.
 *
 */
public class ContentLoader {
	private static final String logTag = ContentLoader.class.getSimpleName();
	
	/**
	 * thread safe .
	 * @param webView webViewオブジェクト
	 * @param url リクエストURL
	 */
	public synchronized static void loadContent(WebView webView, String url) {
		// Treats the request as non-secure (isSecure false).
		loadContent(webView, url, false);
	}
	
	/**
	 * content load .
	 * @param webView webViewオブジェクト
	 * @param url アクセスURL
	 * @param isSecure HTTPSかどうかのフラグ
	 */
	public synchronized static void loadContent(WebView webView, String url, boolean isSecure) {
	    DebugLog.debug(logTag, "loadContent");
		DebugLog.info(logTag, url);

        // ネットワークチェック
        boolean connected = isNetworkConnected();
        // 通信できていないのにマイページのurlが指定されていたらエラー
        if (!connected && url.equals(HostConfig.getGameHostUrl() + "/mypage")) {
            // The offline check matches only the exact game host plus "/mypage"; any other URL
            // goes on to load even without a network.
            AlertDialogBuilder builder = new AlertDialogBuilder(webView.getContext());
            builder.setTitleAndMessage(HostConfig.getStringResource(R.string.dialogtitle_network),
            		HostConfig.getStringResource(R.string.dialogmsg_notconnect));
            builder.setPositiveButton("OK", null);
            builder.createAndShow();
            return;
        }        

        // 認証
		String authUrl = OpensocialUrlSigner.attachOpensocialIdAndTimestamp(url, isSecure);
		DebugLog.info(logTag, "authUrl : " + authUrl);
        // SIG生成
        String sig = OpensocialUrlSigner.createKlabRequestHash(authUrl);
        DebugLog.info(logTag, "hash : " + sig);
        
		// The hash was computed from the signed URL, so signing must come first. The headers carry
		// the device model, that hash and a fixed flag, plus the signed URL when not in
		// production.
		HashMap<String, String> additionalHttpHeaders = new HashMap<String, String>();
		if (!HostConfig.isProd()) {
			additionalHttpHeaders.put("KLAB_AUTH_URL", authUrl);
		}
		// 端末情報
		additionalHttpHeaders.put("X-KLAB-DEVICE", DeviceModel.getModel());
		// SIG
		additionalHttpHeaders.put("X-KLAB-REQUEST-HASH", sig);
		additionalHttpHeaders.put("X-TAKANOTSUME", "1");

		// isMypageUrl is true only while the URL filter is still on, and disable() turns it off.
		// Within the singleton's life, only the first matching URL therefore gets the news header.
		MyPageState mypage = MyPageState.getInstance();
        if (mypage.isMypageUrl(url)) {
        	// 表示通知
        	additionalHttpHeaders.put("X-SHOW-NEWS", "1");
            // URLフィルタを無効化
        	mypage.disable();
        }
		
    	// ステータスが正常な場合のみロードする
		if (mypage.isStatusNormal()) {
			// UIスレッド上でロードする
			MainActivity mainActivity = (MainActivity) webView.getContext();
			// Reached only when the status is 0; any other status returns here without loading.
			// The cast expects the WebView to have a MainActivity context, and the load runs later
			// on the UI thread.
			mainActivity.runOnUiThread(new LoadUrlTask(mainActivity, authUrl, additionalHttpHeaders));
        }
	}
	
	/** 通信チェック */
	private static boolean isNetworkConnected() {
		boolean connected = false;
		ConnectivityManager connectMgr = (ConnectivityManager) MainActivity.sharedMainActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// getActiveNetworkInfo gives null when no network is active, and that counts as not
		// connected.
		if (connectMgr.getActiveNetworkInfo() != null) {
			connected = connectMgr.getActiveNetworkInfo().isConnected();
		}
		return connected;
	}

}
