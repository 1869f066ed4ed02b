/*
 * A Runnable that WebBridge.setFooterMenuRefresh posts to the UI thread. It turns swipe refresh
 * and canRefresh on only when the page sends the exact string "undefined", and off for any other
 * string. It then redraws the footer from the web view's current URL and
 * WebViewHistory.canGoBack().
 */
package jp.evdarel.android.y2hnapp;

import jp.evdarel.android.lib.util.webkit.ASWebView;

class FooterMenuUpdater implements Runnable {
	final WebBridge webBridge;
	final String url;
	
	FooterMenuUpdater(WebBridge webBridge, String url) {
		this.webBridge = webBridge;
		this.url = url;
	}

	@Override
	public void run() {
		if(webBridge.activity != null) {
			// "undefined" のときだけリフレッシュ動作を有効にする
			if (url.equals("undefined")) {
				webBridge.activity.mSwipeRefreshLayout.setEnabled(true);
				webBridge.activity.canRefresh = true;
			} else {
				webBridge.activity.mSwipeRefreshLayout.setEnabled(false);
				webBridge.activity.canRefresh = false;
			}
			ASWebView webview = webBridge.activity.getWebView();
			webBridge.activity.setFooterMenu(webview.getUrl(), WebViewHistory.canGoBack());
		}
	}
}
