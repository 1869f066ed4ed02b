/*
 * WebView subclass with the two standard view constructors. init turns on JavaScript and DOM
 * storage and installs an ASWebViewClient. loadByUrl hands loading to WebViewLoader.loadContent,
 * so init must run first if those loads are to pass through that client.
 */
package jp.evdarel.android.lib.util.webkit;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import jp.evdarel.android.lib.manager.WebViewLoader;
import jp.evdarel.android.y2hnapp.MainActivity;
import jp.evdarel.project.util.lib.DebugLog;

/**
 * ゲーム画面の WebView. レイアウト webview から生成され、MainActivity が init する.
 */
public class ASWebView extends WebView {
	private static final String TAG = ASWebView.class.getSimpleName();

	public ASWebView(Context context) {
		super(context);
	}

	public ASWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * JavaScript を有効にし、ページの読み込みを ASWebViewClient に任せる.
	 */
	public void init(MainActivity activity) {
		DebugLog.debug(TAG, "init");
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// The client keeps the activity and this view, and creates its NativeActionHandler and
		// LockView when it is constructed.
		setWebViewClient(new ASWebViewClient(activity, this));
	}

	/**
	 * 署名をつけて WebViewLoader で読み込む.
	 */
	public void loadByUrl(String url) {
		DebugLog.debug(TAG, "loadByUrl");
		WebViewLoader.loadContent(this, url);
	}
}
