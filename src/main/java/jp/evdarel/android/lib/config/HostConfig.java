/*
 * Supplies settings that can differ by environment: the game and API server base URLs, which come
 * from system properties with fixed fallbacks, string resources looked up through the shared main
 * activity, and a production check that ContentLoader uses when it builds request headers.
 */
package jp.evdarel.android.lib.config;

import jp.evdarel.android.y2hnapp.MainActivity;
import jp.evdarel.project.util.lib.DebugLog;

/**
 * 各環境によって取得する値が変わるパラメーターをここにまとめる.
 * 
 */
public final class HostConfig {
    private static final String logTag = HostConfig.class.getSimpleName();

    /**
     * 接続先ゲームサーバURLを返す.
     * @return サーバURL
     */
    public static String getGameHostUrl() {
        DebugLog.debug(logTag, "getGameHostURL");
        // 設定 y2hnapp.gameHost があればそちらに接続する
        return System.getProperty("y2hnapp.gameHost", "https://sp.sample-game.example");
    }

    /**
     * 接続先APIサーバURLを返す.
     * @return サーバURL
     */
    public static String getApiHostUrl() {
         DebugLog.debug(logTag, "getApiHostURL");
        // 設定 y2hnapp.apiHost があればそちらに接続する
        return System.getProperty("y2hnapp.apiHost", "https://api.sample-game.example");
    }

    /**
     * 文字列リソースを取得する.
     * @param id 文字列ID(@see strings.xml)
     * @return 文字列
     */
    public static String getStringResource(int id) {
        // Needs the main activity to exist already. getText returns a CharSequence, and the cast
        // to String expects a plain, unstyled string resource.
        return (String) MainActivity.sharedMainActivity().getResources().getText(id);
    }

    /** 本番かどうかを判定する */
    public static boolean isProd() {
        DebugLog.debug(logTag, "isProd");
        // Answers true in every case, so the header that ContentLoader adds only outside
        // production is not sent.
        return true;
    }
}
