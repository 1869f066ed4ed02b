/*
 * Static helpers that build server URLs from HostConfig, pass on its production flag and set
 * EnvConfig.packageName. Other code reads that package name when it looks up resources by name.
 */
package jp.evdarel.android.lib.config;

import android.content.Context;

import java.net.URI;

/**
 * 接続先やリソースの設定を HostConfig と EnvConfig から取り出す.
 */
public final class ASConfigUtils {

    private ASConfigUtils() {
    }

    /** ゲームサーバURL */
    public static String getGameURL() {
        return HostConfig.getGameHostUrl();
    }

    /** APIサーバURL */
    public static String getApiURL() {
        return HostConfig.getApiHostUrl();
    }

    /** 返金ページのURL (この下ではフッターを出さない) */
    public static String getRefundURL() {
        return getGameURL() + "/refund";
    }

    /** ID連携ページをブラウザで開くURL: リンクのパスとクエリをゲームサーバ上に置く */
    public static String getKLabIdBrowserUrl(URI src) {
        String url = getGameURL() + src.getRawPath();
        // A null or empty query adds no '?', so a link ending in '/a/b?' becomes just the game URL
        // + '/a/b'.
        if (src.getRawQuery() != null && !src.getRawQuery().isEmpty()) {
            url = url + "?" + src.getRawQuery();
        }
        return url;
    }

    /** 文字列リソース */
    public static String getResourceString(Context context, int id) {
        return context.getString(id);
    }

    /** 本番かどうか */
    public static boolean isProd() {
        return HostConfig.isProd();
    }

    /** リソースを探すパッケージ名を設定する */
    public static void setPackageName(String packageName) {
        EnvConfig.packageName = packageName;
    }
}
