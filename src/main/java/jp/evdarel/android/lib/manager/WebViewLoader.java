/*
 * Loads pages into the game WebView. When there is no active network and the URL is exactly the
 * game's "/mypage", it shows a single OK dialog instead of loading. Otherwise it adds the person
 * id and a timestamp to the URL, hashes the result, builds request headers, and posts a
 * LoadUrlTask to the UI thread. The WebViewState singleton decides whether to add the one-time
 * news header. The WebView's context must be a MainActivity.
 */
package jp.evdarel.android.lib.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import java.util.HashMap;

import jp.evdarel.android.lib.config.ASConfigUtils;
import jp.evdarel.android.lib.config.EnvConfig;
import jp.evdarel.android.lib.manager.ui.AppAlertDialog;
import jp.evdarel.android.lib.util.DeviceUtils;
import jp.evdarel.android.lib.util.RequestUrlSigner;
import jp.evdarel.android.y2hnapp.MainActivity;
import jp.evdarel.project.util.lib.DebugLog;

/**
 * WebViewにUrlを読み込むクラス
 *
 */
public class WebViewLoader {
	/** TAG */
    private static final String TAG = WebViewLoader.class.getSimpleName();
	/** ネットワーク(Wi-Fi/3G)未接続ダイアログ */
	private static AlertDialog dialog;
	/**
	 * Webページの読み込みを行う
	 *
	 * @param view
	 * @param requestUrl
	 */
	public static synchronized void loadContent(WebView view, String requestUrl) {
		// Defaults to keeping a timestamp the URL already has.
		loadContent(view, requestUrl, false);
	}

	/**
	 * Webページの読み込みを行う
	 * @param view
	 * @param requestUrl
	 * @param forceUpdateTimestamp
	 */
	public static synchronized void loadContent(WebView view, String requestUrl, boolean forceUpdateTimestamp) {
		DebugLog.debug(TAG, "loadContent");
		DebugLog.debug(TAG, "requestUrl: " + requestUrl);

        // Context
        Context selectedContext = view.getContext();

		// ネットワーク接続があるか。無い場合はダイアログを出す
		if (!WebViewLoader.isNetworkConnected(selectedContext)
				&& requestUrl.equals(ASConfigUtils.getGameURL() + "/mypage")) {
	   		// ネットワーク接続がない場合のダイアログ
            if (WebViewLoader.dialog == null || !WebViewLoader.dialog.isShowing()) {
                // Dialogの構築を行う
                AppAlertDialog alertDialog = new AppAlertDialog(selectedContext);

                // タイトル・メッセージを取得
                int networkTitle = selectedContext.getResources().getIdentifier("dialogtitle_network", "string", EnvConfig.packageName);
                int notConnectedMessage = selectedContext.getResources().getIdentifier("dialogmsg_notconnect", "string", EnvConfig.packageName);

                // 設定
                alertDialog.setTitleWithMessage(
                	ASConfigUtils.getResourceString(selectedContext, networkTitle),
    				ASConfigUtils.getResourceString(selectedContext, notConnectedMessage)
                );
                // A null listener means OK only dismisses the dialog.
                alertDialog.setPositiveButton("OK", null);
                // Kept in a static field so a later offline call sees it showing and does not
                // stack a second dialog.
                dialog = alertDialog.create();
                // ダイアログを表示する
                dialog.show();
            }
        } else {

            //----------------------------
            // Authentication
            //----------------------------
            String authUrl = RequestUrlSigner.attachPersonIdAndTimestamp(requestUrl, forceUpdateTimestamp);

            //debug
            DebugLog.debug(TAG, "authUrl : " + authUrl);

            // The hash is taken from the signed URL, so it covers the added person id and
            // timestamp.
            String requestHash = RequestUrlSigner.createRequestHash(authUrl);

            //debug
            DebugLog.debug(TAG, "hash : " + requestHash);

            HashMap<String, String> headers = new HashMap<String, String>();

            // 本番以外では認証URLをヘッダーに付ける
            if (!ASConfigUtils.isProd()) {
                headers.put("KLAB_AUTH_URL", authUrl);
            }
            // Device model and request hash are sent on every load, in production and elsewhere.
            headers.put("X-KLAB-DEVICE", DeviceUtils.getModel());
            headers.put("X-KLAB-REQUEST-HASH", requestHash);

            // ヘッダーにX-TAKANOTSUME=1を追加する
            headers.put("X-TAKANOTSUME", "1");

            // Set header for showing news.
            final WebViewState state = WebViewState.getInstance();
            // Example: the first load whose URL contains "mypage" gets X-SHOW-NEWS=1, and
            // clearNewsPending makes every later mypage load skip it.
            if (state.shouldShowNews(requestUrl)) {
                headers.put("X-SHOW-NEWS", "1");
                state.clearNewsPending();
            }

            // The cast throws ClassCastException if the view's context is not a MainActivity.
            final MainActivity activity = (MainActivity) selectedContext;
            // Loading is posted to the UI thread, and the signed URL is loaded rather than the
            // original.
            activity.runOnUiThread(new LoadUrlTask(activity, authUrl, headers));
		}
	}

    //---------------------------------------
    // utility
    //---------------------------------------

    /**
     * 接続確認
     *
     * @param context Context
     * @return true:接続 false:未接続
     */
    private static boolean isNetworkConnected(Context context) {
    	ConnectivityManager connectivityManager =
		(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null with no active network, which counts as not connected.
		return networkinfo != null && networkinfo.isConnected();
    }
}
