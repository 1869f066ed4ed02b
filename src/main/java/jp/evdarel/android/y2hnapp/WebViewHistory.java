/*
 * Keeps the page history shared between the web view and Unity, as paths relative to the game URL.
 * A deque, newest first, holds paths pushed and popped by the Unity bridge, and store takes a
 * snapshot of the live web view's back list. toJson merges the two into a JSON array of at most 32
 * entries, led by y2hunity unless a history clear is pending. fromJson loads such an array back
 * into the deque. pop marks a pending clear, which updateWebView applies to the next web view it
 * receives.
 */
package jp.evdarel.android.y2hnapp;

import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;

import jp.evdarel.android.lib.config.ASConfigUtils;
import jp.evdarel.project.util.lib.DebugLog;

import net.arnx.jsonic.JSON;

public class WebViewHistory {
	// クラス名
	private static final String logTag = WebViewHistory.class.getSimpleName();

	// パスを取り出すためのゲームURL
	private static final String gameUrl = ASConfigUtils.getGameURL();
	/**
	 * The game URL is read once, when the class loads; extractPath matches against this value.
	 */
	private static final int gameUrlLength = gameUrl.length();

	// 唯一のインスタンス
	private static WebViewHistory instance = new WebViewHistory();
	
	// 保持している webview
	private WebView webView = null;

	// 各種状態
	private String[] webViewPaths = null;
	private Deque<String> pathDeque = new ArrayDeque<String>();
	/**
	 * Set by pop. While it is set, store skips the snapshot and toJson leaves out y2hunity.
	 * updateWebView resets it.
	 */
	private boolean clearHistoryPending = false;
	
	// コンストラクタ
	private WebViewHistory() {
	}

	// パラメータから name=数字 を消す
	public static String removeQueryParam(String path, String name) {
		// name is used as a regex. With "timestamp": "/p?timestamp=12&k=v" gives "/p?k=v",
		// "/p?k=v&timestamp=12" gives "/p?k=v", and "/p?timestamp=12" gives "/p".
		String pattern = name + "=\\d+";
		return path
		.replaceAll("&" + pattern, "")
		.replaceAll(pattern + "&", "")
		.replaceAll("\\?" + pattern, "");
	}

	public static void updateWebView(WebView webView) {
		DebugLog.debug(logTag, "Update");
		// つかえるように webview を保持
		instance.webView = webView;
		// その時点で即座に反映
		if (instance.clearHistoryPending) {
			instance.clearHistoryPending = false;
			webView.clearHistory();
		}
    }
	
	public static void push(String url) {
		DebugLog.debug(logTag, "Push");
		instance.pathDeque.offerFirst(url);
	}

	public static boolean canGoBack() {
		boolean result;

		// 履歴が２件以上あるときか webview の履歴に内容が残っているときは戻れる
		if (WebViewHistory.instance.pathDeque.size() > 1) {
			result = true;
		} else {
			result = false;
			if (WebViewHistory.instance.webView != null) {
				result = WebViewHistory.instance.webView.canGoBack();
			}
		}
		return result;
	}
	
	public static String pop() {
		DebugLog.debug(logTag, "Pop");
		// The pending clear makes store skip the web view's own back list, and the next
		// updateWebView erases it.
		instance.clearHistoryPending = true;
		// The current page is removed and the new head returned. For example, the deque [/gacha,
		// /mypage] returns /mypage and keeps only that entry.
		instance.pathDeque.pollFirst();
		
		String result = instance.pathDeque.peekFirst();
		if (result == null) {
			// 履歴がなければマイページ
			result = "/mypage";
		}
		DebugLog.debug(logTag, "eeeee:Pop:" + result);
		return result;
	}
	
	public static void fromJson(String json) {
		DebugLog.debug(logTag, "eeeee:FromJson:" + json);
		// The first array element becomes the deque head, so toJson's leading y2hunity becomes the
		// newest entry.
		ArrayList<String> list = JSON.decode(json);
		instance.pathDeque = new ArrayDeque<String>(list);
	}

	// URL からゲームURL以降のパスを取り出す
	public static String extractPath(String url) {
		String result;
		if (url == null) {
			result = "";
		} else {
			// If the game URL occurs in url, everything after its first occurrence is returned,
			// for example "/mypage?x=1". A URL without it gives "", which store still records as a
			// path.
			int startIndex = url.indexOf(gameUrl);
			if (startIndex < 0) {
				result = "";
			} else {
				result = url.substring(startIndex + gameUrlLength);
			}
		}
		return result;
	}

	// 履歴を保存し一件巻き戻す
	public static void rollback() {
		// store runs first so a held web view's list is captured. Without a held web view, or
		// while a clear is pending, the earlier snapshot is used.
		store();
		
		String webViewHistory = null;
		if (instance.webViewPaths != null) {
			if (instance.webViewPaths.length > 0) {
				// Drops the newest snapshot entry, for example [/a, /b] becomes [/b] and /a is
				// compared with the deque head.
				webViewHistory = instance.webViewPaths[0];
				String[] tmp = new String[instance.webViewPaths.length - 1];
				System.arraycopy(instance.webViewPaths, 1, tmp, 0, tmp.length);
				instance.webViewPaths = tmp;
				DebugLog.debug(logTag, "eeeee:Rollback:webViewPaths-" + webViewHistory);
			}
		}
		// webview 履歴がないか deque の先頭と同一の場合は deque 側を巻き戻す
		if (webViewHistory == null || webViewHistory.equals(instance.pathDeque.peekFirst())) {
			String deleted = instance.pathDeque.pollFirst();
			DebugLog.debug(logTag, "eeeee:Rollback:deque-" + deleted);
		}
	}

	// webview の履歴を保存
	public static void store() {

		DebugLog.debug(logTag, "Store");
		
		WebView webView = instance.webView;
		if (webView != null) {
			// The reference is dropped after one snapshot, so a later store needs updateWebView
			// first; canGoBack then relies on the deque alone.
			instance.webView = null;
			
			// 履歴クリアの直後ではない
			if (!instance.clearHistoryPending) {
				String[] buffer = new String[32];
				WebBackForwardList history = webView.copyBackForwardList();
				int historyCurrentIndex = history.getCurrentIndex();
				
				int index = 0;
				String last = null;
				// Walks back from the current entry (dir 0, -1, -2 and so on) while the web view
				// can move that far, so the newest page comes first.
				for (int dir = 0; webView.canGoBackOrForward(dir); --dir) {
					String url = extractPath(history.getItemAtIndex(historyCurrentIndex + dir).getUrl());
					url = removeQueryParam(url, "opensocial_owner_id");
					url = removeQueryParam(url, "timestamp");
					// 直前と同じページは一件にまとめる
					if (!url.equals(last)) {
						buffer[index] = url;
						++index;
						// リミット
						if (index == buffer.length) {
							break;
						}
					}
					last = url;
				}

				instance.webViewPaths = new String[index];
				System.arraycopy(buffer, 0, instance.webViewPaths, 0, index);

				DebugLog.debug(logTag, "eeeee:Store:done:" + index);
			}
		}
	}

	// ユニティへ渡す履歴の文字列をつくる
	public static String toJson() {
		DebugLog.debug(logTag, "ToJson");

		store();

		String[] export_webViewPaths = instance.webViewPaths;
		// The snapshot is exported once; a second toJson with no new web view exports only the
		// deque.
		instance.webViewPaths = null;
		
		// One slot is reserved for y2hunity unless a clear is pending.
		int exportify_home_history_ = (instance.clearHistoryPending)? 0: 1;
		int exportify_webView_history_ = (export_webViewPaths == null)?
			0
		:
			export_webViewPaths.length;
		
		// When web view paths exist, the deque's newest entry is dropped so it is not exported
		// alongside the snapshot.
		if (exportify_webView_history_ > 0) {
			instance.pathDeque.pollFirst();
		}
		
		int exportify_deque_history_ = instance.pathDeque.size();
		
		// 合計で32件まで
		int max_webView_history_ = Math.min(32 - exportify_home_history_, exportify_webView_history_);
		// Example: 1 home slot, 40 web view paths and 5 deque paths give 31 web view entries and 0
		// deque entries, 32 in all.
		int max_deque_history_ = Math.min(32 - (exportify_home_history_ + max_webView_history_), exportify_deque_history_);
		
		String[] result = new String[exportify_home_history_ + max_webView_history_ + max_deque_history_];

		int index = 0;
		
		// 先頭にトップメニューを挟み込む
		if (exportify_home_history_ > 0) {
			result[index++] = "y2hunity";
		}
		
		if (max_webView_history_ > 0) {
			DebugLog.debug(logTag, "eeeee:webViewPaths:" + export_webViewPaths);
			System.arraycopy(export_webViewPaths, 0, result, index, max_webView_history_);
			index += max_webView_history_;
		}
		
		if (max_deque_history_ > 0) {
			DebugLog.debug(logTag, "eeeee:Instance.deque:" + instance.pathDeque.toArray());
			System.arraycopy(instance.pathDeque.toArray(), 0, result, index, max_deque_history_);
			index += max_deque_history_;
		}

		String json = JSON.encode(result);
		DebugLog.debug(logTag, "eeeee:ToJson:" + json);
		return json;
    }

}
