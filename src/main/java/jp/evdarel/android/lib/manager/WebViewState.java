/*
 * A lazily created singleton that holds WebView page state. It stores a numeric status and message
 * (often taken from JSON), a dirty flag, and a news flag that starts pending and is cleared once.
 * It also keeps two transition counters used to decide when to recreate the WebView. Status 0
 * means ready and 2 means blocked. onTransition raises both counters, and each counter has its own
 * reset.
 */
package jp.evdarel.android.lib.manager;

import android.os.Build;

import java.net.URI;

import jp.evdarel.android.lib.config.ASConfigUtils;
import jp.evdarel.android.lib.util.DeviceUtils;
import jp.evdarel.android.lib.util.JsonHelper;
import jp.evdarel.project.util.lib.DebugLog;

import org.json.JSONObject;

public final class WebViewState {
    private static final String TAG = WebViewState.class.getSimpleName();

    // Singleton implementation.
    private static WebViewState instance = null;
    private WebViewState() {}
    public static WebViewState getInstance() {
        // Created on the first call; later calls return the same instance.
        if (instance == null) {
            instance = new WebViewState();
        }
        return instance;
    }

    private int status = 0;
    private String message;
    private String mypageUrl = ASConfigUtils.getGameURL() + "/mypage";
    private Boolean dirty = false;
    /**
     * Starts true, so news is shown on the first mypage load in the process.
     */
    private Boolean newsPending = true;
    /**
     * Assigned nowhere else in this class, and needsWebViewRecreate requires it to be above 0.
     */
    private int recreateLevel = 0;
    private int transitionCount = 0;
    private int transitionStreak = 0;

    public Boolean shouldShowNews(String url) {
        // Substring match, looser than WebViewLoader's exact mypage comparison.
        return newsPending && url.contains("mypage");
    }

    /**
     * WebViewを再生成する必要があるかどうかを判定する。
     *
     * @return boolean true:再生成する必要あり, false:不要
     */
    public Boolean needsWebViewRecreate(URI uri) {
        DebugLog.debug(TAG, "isWebViewRecreateDevice");
        DebugLog.info("isWebViewRecreateDevice", "uri_rawpath:" + uri.getRawPath());
        DebugLog.info("isWebViewRecreateDevice", "recreateLevel:" + String.valueOf(recreateLevel) + ", transitionCnt:" + String.valueOf(transitionCount));
        // Only on SDK 15 with recreateLevel above 0. Example with level 3: questSwf at count 3,
        // battleSwfJS or loginBonusSwf at 2, tutorial at 4, or any path at 6 returns true.
        Boolean needsRecreate = false;

        // SDK 15の端末のみWebView再生成判定を実施する
        if (uri.getRawPath() != null && Build.VERSION.SDK_INT == 15 && recreateLevel > 0 &&
            (
                    (uri.getRawPath().contains("questSwf") && transitionCount>=recreateLevel) ||
                    (uri.getRawPath().contains("battleSwfJS") && transitionCount>1) ||
                    (uri.getRawPath().contains("loginBonusSwf") && transitionCount>1) ||
                    (uri.getRawPath().contains("tutorial") && transitionCount>recreateLevel) ||
                    (transitionCount>=recreateLevel*2)
            )
           )
        {
            DebugLog.debug("isWebViewRecreateDevice", "true");
            needsRecreate = true;
        }
        return needsRecreate;
    }

    /**
     * 状態を設定する
     * @param status
     * @param message
     * @param url ログ出力のみ
     */
    public void setStatus(int status, String message, String url) {
        DebugLog.debug(TAG, "setStatus");
        DebugLog.info("setStatus", String.valueOf(status));
        DebugLog.info("setStatus", url);

        // The url argument is only logged and never stored.
        this.status = status;
        this.message = message;
    }

    /**
     * JSONの内容で状態を更新する。
     * @param state
     */
    public void changeState(JSONObject state) {
        DebugLog.debug(TAG, "changeState");
        DebugLog.debug(TAG, state.toString());

        // A missing "status" becomes 0 (ready); the default url affects logging only.
        setStatus(
            JsonHelper.getIntOrZero(state, "status"),
            JsonHelper.getString(state, "message"),
            JsonHelper.getStringOrDefault(state, "url", ASConfigUtils.getGameURL() + "/mypage")
        );
    }

    /**
     * WebViewを最新の状態に更新することを予約する
     * @param dirty
     */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * WebViewの準備ができているかどうかを確認する。
     * @return boolean
     */
    public boolean isReady() {
        return status == 0;
    }

    /**
     * 処理中かどうかを確認する。
     * @return boolean
     */
    public boolean isBlocked() {
        // Other non-zero statuses are neither ready nor blocked.
        return status == 2;
    }

    /**
     * WebViewを最新な状態にする予約がされているかを確認する。
     * @return boolean
     */
    public boolean isDirty () {
        return dirty;
    }

    /**
     * ニュース表示待ちのフラグを下ろす
     */
    public void clearNewsPending() {
        newsPending = false;
    }

    /**
     * ステータスメッセージを返す
     * @return status message
     */
    public String getMessage() {
        return message;
    }

    /**
     * 再生成判定用に遷移のタイミングをカウントします
     */
    public void onTransition() {
        transitionCount++;
        // Both counters rise together but are reset separately, so the streak can outlast a reset
        // of transitionCount.
        transitionStreak++;
    }

    /**
     * 再生成判定用の遷移タイミングのカウントをリセットします
     */
    public void resetTransitionCount() {
        // transitionStreak is left as it is; resetTransitionStreak clears it.
        transitionCount = 0;
    }

    /**
     * 連続遷移カウントをリセットします
     */
    public void resetTransitionStreak() {
        transitionStreak = 0;
    }

    /**
     * 対象端末で連続遷移の回数が上限を超えたかを判定します
     */
    public Boolean isStreakExceeded() {
        // True from the eleventh transition without a streak reset, and only on the device that
        // isF04eDevice identifies.
        if (DeviceUtils.isF04eDevice() && transitionStreak > 10) {
            return true;
        }
        return false;
    }
}
