/*
 * Turns a finger-down on the footer bar into one of six horizontal zones, found from the touch x
 * as a fraction of the view width: back, reload the current page, my page, the Unity card screen,
 * gacha, and the overlay menu. Until withActivity supplies the activity, every event is ignored.
 * The reload, my page and gacha zones load through WebViewLoader, unless WebViewState reports a
 * block, in which case maintenance starts instead. Zones that load or open a screen report the
 * touch as consumed; the menu zone does not.
 */
package jp.evdarel.android.y2hnapp;

import android.view.MotionEvent;
import android.view.View;

import jp.evdarel.android.lib.config.ASConfigUtils;
import jp.evdarel.android.lib.manager.WebViewLoader;
import jp.evdarel.android.lib.manager.WebViewState;

class FooterTouchListener implements View.OnTouchListener {

	final MainActivity ownerActivity;
	private MainActivity activity;

	FooterTouchListener(MainActivity activity) {
		ownerActivity = activity;
	}
	
	/**
	 * Returns this listener so it can be set in one expression. onTouch returns false for every
	 * event until this has been called.
	 */
	public View.OnTouchListener withActivity(MainActivity self) {
		this.activity = self;
		return this;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 親のActivityが設定されるまでは何もしない
		if (activity == null) {
			return false;
		}

		String url = ASConfigUtils.getGameURL();
		
		int eventAction = event.getAction();
		switch (eventAction) {
			case MotionEvent.ACTION_DOWN:
			{
				// 左から見て どこがおされたか判定する
				float percent = event.getX() / v.getWidth();

				// Example: a touch at x=90 on a 500-pixel-wide view gives 0.18, which misses this
				// zone and lands in the reload zone (0.18 up to 0.34).
				if (0f <= percent && percent < 0.18) {
					// 戻る
					return activity.goBack();
				}
				if (percent < 0.34) {
					// リフレッシュが有効なときは同じURLを読み直す
					if (!activity.canRefresh) {
						return false;
					}
					// Reloading passes the web view's own full URL to loadContent below instead of
					// the game URL plus a path.
					url = activity.webView.getUrl();
					if (url == null || url.isEmpty()) {
						return false;
					}
				} else if (percent < 0.5) {
					url = url + "/mypage";
				} else {
					if (percent < 0.66) {
						// Unity 側の画面を起動する
						CardBaseParams cardBase = new CardBaseParams(this);
						activity.startUnityActivity(cardBase);
						return true;
					}
					if (percent < 0.82) {
						url = url + "/gacha";
					} else if (percent <= 1f) {
						// メニューを表示する
						ownerActivity.webView.loadUrl("javascript:overlay('#headLayeredMenu');");
						ownerActivity.webView.loadUrl("javascript:window.scroll(0, 0);");
						return false;
					}
				}

				// Only the reload, my page and gacha zones reach this point; a blocked state takes
				// precedence over loading their URL.
				WebViewState state = WebViewState.getInstance();
				if (ownerActivity.webView != null) {
					// メンテナンス中ならメンテナンス画面へ
					if (state.isBlocked()) {
						ownerActivity.startMaintenance();
						return true;
					}
					synchronized (this) {
						WebViewLoader.loadContent(ownerActivity.webView, url, true);
						return true;
					}
				}
			}
			// webview がないときは ACTION_UP と同じ処理に落ちる
			case MotionEvent.ACTION_UP:
				v.performClick();
				break;
			default:
				break;
		}
		// Events other than a handled ACTION_DOWN are not consumed, so other listeners still see
		// them.
		return false;
	}
}
