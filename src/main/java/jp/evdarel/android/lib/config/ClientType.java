package jp.evdarel.android.lib.config;

/**
 * Activity の状態. 序数が SessionState の状態番号 0〜4 になる.
 */
public enum ClientType {
    /** 0: 共有ワークがクリアされた */
    NONE,
    /** 1: Unity 表示中 */
    UNITY,
    /** 2: WebView から Unity へ戻るところ */
    WEBVIEW_TO_UNITY,
    /** 3: WebView 表示中 */
    WEBVIEW,
    /** 4: Unity から WebView へ遷移するところ */
    UNITY_TO_WEBVIEW
}
