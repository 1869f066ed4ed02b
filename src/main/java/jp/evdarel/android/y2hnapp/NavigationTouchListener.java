/*
 * Treats a touch-down on a navigation bar as one of five buttons, chosen by which fifth of the
 * view's width was touched. The left fifth goes back in the web view, and the right fifth may hide
 * the side menu. The middle three choose a URL (current page, mypage or gacha), which is loaded
 * into the web view unless MyPageState reports an error; in that case the maintenance screen opens
 * instead. Screen height is measured once, in the constructor.
 */
package jp.evdarel.android.y2hnapp;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import jp.evdarel.android.lib.config.HostConfig;
import jp.evdarel.android.lib.manager.ContentLoader;
import jp.evdarel.android.lib.manager.MyPageState;

class NavigationTouchListener implements View.OnTouchListener {
    /**
     * Full display height in pixels, used to locate the bottom band that this bar occupies.
     */
    private int screenHeight;

    NavigationTouchListener(MainActivity activity) {
        this.activity = activity;
        this.screenHeight = 0;

        WindowManager wManager = (WindowManager) this.activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wManager.getDefaultDisplay();
        // Display.getSize needs API 13; older devices fall back to getHeight.
        if (Build.VERSION.SDK_INT >= 13) {
            Point point = new Point();
            display.getSize(point);
            this.screenHeight = point.y;
        } else {
            this.screenHeight = display.getHeight();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        String url = HostConfig.getGameHostUrl();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float dX = event.getX();
                float screenWidth = (float) v.getWidth();
                // Fraction of the view width. For example, x = 300 on a 1000 px view gives 0.3,
                // the reload zone. The zones are [0, 0.2), [0.2, 0.4), [0.4, 0.6), [0.6, 0.8) and
                // [0.8, 1.0].
                float percent = dX / screenWidth;

                if (0f <= percent && percent < 0.2) {
                    // 「戻る」ボタン動作
                    if (MainActivity.getInstance().webView.canGoBack()) {
                        MainActivity.getInstance().webView.goBack();
                    }
                    break;
                } else if (percent < 0.4) {
                    // 「リロード」ボタン
                    if (!MainActivity.getInstance().rightDrawerOpen) {
                        // 右ドロワーが開いていない場合は動作しない
                        break;
                    }
                    // Reload reloads the current page by loading its URL again, and does nothing
                    // when the web view has no URL.
                    url = MainActivity.getInstance().webView.getUrl();
                    if (url == null || url.isEmpty()) {
                        break;
                    }
                } else if (percent < 0.6) {
                    // マイページ
                    url += "/mypage";
                } else if (percent < 0.8) {
                    // ガチャ
                    url += "/gacha";
                } else if (percent <= 1.0) {
                    // 「サイドメニュー」ボタン
                    float relativeHeight = (float) this.screenHeight - (float) v.getHeight();
                    // The menu is hidden only when the raw Y lies in the bottom band as tall as
                    // this view; for example, with a 1920 px screen and a 120 px view, raw Y must
                    // be at least 1800.
                    float touchHeight = (float) event.getRawY();
                    if (this.activity.sideMenu != null && touchHeight >= relativeHeight) {
                        this.activity.sideMenu.hide();
                    }
                    break;
                }

                MyPageState myPageState = MyPageState.getInstance();

                if (this.activity.webView != null) {
                    if (myPageState.isStatusError()) {
                        this.activity.openMaintenanceScreen();
                        // Only this path returns true and consumes the event; every other path
                        // returns false.
                        return true;
                    }

                    synchronized (this) {
                        ContentLoader.loadContent(this.activity.webView, url, true);
                    }
                    // Runs after each load started from this bar, marking the page as not yet
                    // refreshed.
                    myPageState.setRefreshed(false);
                }
                break;
        }

        return false;
    }

    final MainActivity activity;
}
