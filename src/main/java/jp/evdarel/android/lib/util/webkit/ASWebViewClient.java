/*
 * Page-loading rules for the game WebView. App-scheme URLs go to NativeActionHandler instead of
 * being loaded. Any other navigation is counted in WebViewState, which can ask the activity to
 * restart with that URL. A LockView shows from page start until the page finishes or fails, and a
 * load error opens a network-error dialog. URLs that AssetResourceManager recognises are served
 * from the app's assets.
 */
package jp.evdarel.android.lib.util.webkit;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.net.URI;

import jp.evdarel.android.lib.config.EnvConfig;
import jp.evdarel.android.lib.manager.WebViewState;
import jp.evdarel.android.lib.manager.ui.LockView;
import jp.evdarel.android.lib.manager.ui.NetworkErrorAlertDialog;
import jp.evdarel.android.lib.util.AssetResourceManager;
import jp.evdarel.android.lib.util.NativeActionHandler;
import jp.evdarel.android.y2hnapp.MainActivity;
import jp.evdarel.android.y2hnapp.WebViewHistory;
import jp.evdarel.project.util.lib.DebugLog;
import jp.evdarel.project.util.lib.UrlUtils;

/**
 * ゲーム画面のページ読み込み. 読み込み中はロック表示、失敗時は通信エラーダイアログ、
 * アプリ用スキームは NativeActionHandler に渡す.
 */
class ASWebViewClient extends WebViewClient {
	private static final String TAG = ASWebViewClient.class.getSimpleName();

	private final MainActivity activity;
	private final NativeActionHandler nativeActionHandler;
	private final LockView lockView;

	/**
	 * One NativeActionHandler and one LockView are made for each client and reused for every page.
	 */
	ASWebViewClient(MainActivity activity, ASWebView webView) {
		this.activity = activity;
		this.nativeActionHandler = new NativeActionHandler(webView);
		this.lockView = new LockView(activity);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		DebugLog.debug(TAG, "shouldOverrideUrlLoading");
		// Native URLs are checked first, so they are never counted as transitions.
		if (NativeActionHandler.isNativeUrl(url)) {
			nativeActionHandler.handleNativeActionUrl(url);
			return true;
		}
		// 遷移を数え、再生成が必要なら WebView を作り直してから読み込む
		WebViewState state = WebViewState.getInstance();
		// Counted before the checks, so this navigation is already included when isStreakExceeded
		// is evaluated.
		state.onTransition();
		// The URL passes through UrlUtils.encodeUrl before URI.create, which throws on strings
		// that are not valid URIs.
		if (state.needsWebViewRecreate(URI.create(UrlUtils.encodeUrl(url))) || state.isStreakExceeded()) {
			// Both counters are reset before the restart, so counting starts from zero after it.
			state.resetTransitionCount();
			state.resetTransitionStreak();
			// Returning true stops this WebView from loading the URL; doRestart receives it
			// instead.
			activity.doRestart(url);
			return true;
		}
		// Returning false lets the WebView load the URL itself.
		return false;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		lockView.start();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		lockView.stop();
		// 表示したページを履歴に反映できるように WebView を渡す
		WebViewHistory.updateWebView(view);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		lockView.stop();
		// The title is looked up by name under EnvConfig.packageName, so it depends on the package
		// name set through ASConfigUtils.
		int titleId = activity.getResources().getIdentifier("dialogtitle_network", "string", EnvConfig.packageName);
		// OK で失敗したURLを読み直す
		new NetworkErrorAlertDialog(activity, activity.getString(titleId), description, view, failingUrl);
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		if (AssetResourceManager.getInstance(view).isAssetResource(url)) {
			try {
				return new WebResourceResponse(AssetResourceManager.getMimeType(url), "UTF-8",
						view.getContext().getAssets().open(Uri.parse(url).getPath().substring(1)));
			} catch (IOException e) {
				// If the asset cannot be opened, the error is logged and returning null lets the
				// WebView load the URL normally.
				DebugLog.errorWithThrowable(TAG, "asset", e);
			}
		}
		return null;
	}
}
