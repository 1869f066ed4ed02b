/*
 * Routes URLs loaded in an ASWebView to native actions, chosen by the URL host. handleNativeUrl
 * checks isAnyNativeUrl and sends gameget and gamepost URLs to ContentLoader under the game host.
 * For the other hosts it uses runNativeActions to post a NativeActionTask to the UI thread, which
 * calls one of the action methods here. Those methods read the query with URLEncodedUtils, then
 * start an Intent, a purchase flow or a TwitterPoster call. The web view passed to the constructor
 * supplies both the activity and the callback URL.
 */
package jp.evdarel.android.lib.util;

import android.content.Intent;
import android.net.Uri;

import java.net.URI;
import java.net.URLDecoder;
import java.util.List;

import jp.evdarel.android.lib.config.HostConfig;
import jp.evdarel.android.lib.controller.TweetEditActivity;
import jp.evdarel.android.lib.controller.TwitterPoster;
import jp.evdarel.android.lib.manager.ContentLoader;
import jp.evdarel.android.lib.util.webkit.ASWebView;
import jp.evdarel.android.y2hnapp.MainActivity;
import jp.evdarel.project.util.lib.DebugLog;
import jp.evdarel.project.util.lib.UrlUtils;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.protocol.HTTP;

/**
 * URLからネイティブの処理を呼び出すユーティリティー
 */
public class UrlActionHandler
{
    /**
     * Its context is cast to MainActivity in runNativeActions, and its current URL is passed to
     * setSchemeCallbackURL.
     */
    private ASWebView webView = null;
    private static final String tag = UrlActionHandler.class.getSimpleName();

    public UrlActionHandler(ASWebView webView) {
        this.webView = webView;
    }

    final synchronized void storeActionFromUri(MainActivity activity, URI uri) {
        DebugLog.debug(tag, "storeActionFromUri");

        // パラメータの解析
        final List<NameValuePair> params = URLEncodedUtils.parse(uri, HTTP.UTF_8);

        // Every productId parameter starts its own purchase flow, so a query with two productId
        // values launches two.
        for (NameValuePair p : params) {
            if (p.getName().equals("productId")) {
                // "productId"で商品を購入する
                activity.launchPurchaseFlow(p.getValue());
            }
        }
    }

    private synchronized void runNativeActions(boolean isStoreAction, boolean isMailAction,
                                               boolean isFacebookAction, boolean isTwitterAction,
                                               boolean isGooglePlayAction, boolean isLineAction, URI uri) {
        // The web view's context is cast to MainActivity, which throws if it is any other context.
        // The task is posted with runOnUiThread, so it runs at once when called on the UI thread
        // and later otherwise.
        DebugLog.debug(tag, "runNativeActions");

        // MainActivity取得
        final MainActivity activity = (MainActivity) webView.getContext();

        // 処理本体
        activity.runOnUiThread(new NativeActionTask(this, isStoreAction, activity, uri, isMailAction,
                isFacebookAction, isTwitterAction, isGooglePlayAction, isLineAction));
    }

    /**
     * メール送信の処理を行っている
     *
     * @param activity
     * @param uri
     */
    final synchronized void mailActionFromUri(MainActivity activity, URI uri) {
        DebugLog.debug(tag, "mailActionFromUri");
        // MailSender receives the whole URI unparsed.
        final MailSender mail = new MailSender(activity);
        mail.sendMail(uri);
    }

    /**
     * Facebookシェア等の処理を行っている
     *
     * @param activity
     * @param uri
     */
    final synchronized void facebookActionFromUri(MainActivity activity, URI uri) {
        DebugLog.debug(tag, "facebookActionFromUri");
        // ロケーションの分離
        final List<NameValuePair> params = URLEncodedUtils.parse(uri, HTTP.UTF_8);

        // パラメータの処理
        for (NameValuePair p : params) {
            if (p.getName().equals("message")) {
                // コメントをデコード
                decodeUrlValue(p.getValue());

            } else if (p.getName().equals("signin")) {
                // 認証は未処理

            } else if (p.getName().equals("signout")) {
                // 削除は未処理
            }
        }
    }

    /**
     * Google Playを開く処理を行っている
     *
     * @param activity
     * @param uri
     */
    final synchronized void googlePlayActionFromUri(MainActivity activity, URI uri) {
        DebugLog.debug(tag, "googlePlayURLActionFromUri");
        // Opens a market search for the app's own package name whatever the URI holds.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:jp.evdarel.android.y2hnapp"));
        activity.startActivity(intent);
    }

    /**
     * LINEへメッセージを渡す処理を行っている
     *
     * @param activity
     * @param uri
     */
    final synchronized void lineActionFromUri(MainActivity activity, URI uri) {
        DebugLog.debug(tag, "lineActionFromUri");

        // ロケーションの分離
        final List<NameValuePair> params = URLEncodedUtils.parse(uri, HTTP.UTF_8);
        // message defaults to empty, and with several message parameters the last one wins;
        // Uri.encode escapes it before it is appended to the share URL.
        String message = "";

        for (NameValuePair p : params) {
            if (p.getName().equals("message")) {
                // メッセージ部分を取得
                message = p.getValue();
            }
        }

        // LINEにリンクを渡す
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://line.naver.jp/R/msg/text/?" + Uri.encode(message)));
        activity.startActivity(intent);
    }

    /**
     * Twitterシェア等の処理を行っている
     *
     * @param activity
     * @param uri
     */
    final synchronized void twitterActionFromUri(MainActivity activity, URI uri) {
        DebugLog.debug(tag, "twitterActionFromUri");

        // ロケーションの分離
        final List<NameValuePair> params = URLEncodedUtils.parse(uri, HTTP.UTF_8);
        String message = "";
        boolean isSignIn = false;
        boolean isSignOut = false;

        // The last message value wins. A non-empty message takes priority over signin, and signin
        // over signout, so at most one branch below runs.
        for (NameValuePair p : params) {
            if (p.getName().equals("message")) {
                // メッセージ部分を取得
                message = p.getValue();

            } else if (p.getName().equals("signin")) {
                // ログイン
                isSignIn = true;

            } else if (p.getName().equals("signout")) {
                // 削除
                isSignOut = true;
            }
        }

        // ログインまたは削除処理
        if (!message.isEmpty()) {
            Intent i = new Intent(activity, TweetEditActivity.class);
            i.putExtra("message", message);
            activity.startActivity(i);

        } else if (isSignIn) {
            // twitterIF is created on first use and kept on the activity, so later sign-in and
            // sign-out calls reuse the same poster.
            if (activity.twitterIF == null) {
                activity.twitterIF = new TwitterPoster();
            }
            activity.twitterIF.startLogin();
        } else if (isSignOut) {
            if (activity.twitterIF == null) {
                activity.twitterIF = new TwitterPoster();
            }
            activity.twitterIF.logout();
        }
    }

    /**
     * URLデコード
     *
     * @param v
     * @return
     */
    private String decodeUrlValue(String v) {
        String result = "";

        try {
            // URLDecoder.decode without a charset uses the platform default encoding, and any
            // exception leaves the result empty.
            result = URLDecoder.decode(v);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * このURLがネイティブ機能のURLかどうか
     *
     * @param url
     * @return
     */
    public static boolean isAnyNativeUrl(String url) {
        // Every game URL also counts as a native action URL when its host parses without encoding,
        // since isNativeActionUrl checks gameget and gamepost too.
        return (isNativeActionUrl(url) || isGameUrl(url));
    }

    /**
     * このURLがゲームURLかどうか
     *
     * @param url
     * @return
     */
    public static boolean isGameUrl(String url) {
        boolean result = false;

        // The URL is encoded before the host is taken, while isNativeActionUrl does not encode it.
        // A URL that URI rejects can therefore match here but not there.
        url = UrlUtils.encodeUrl(url);
        String host = getHost(url);

        if (host != null && !host.equals("")) {
            // ホストからURLかどうかを判別
            if (isGameGetHost(host) || isGamePostHost(host))
                result = true;
        }

        return result;
    }

    /**
     * このURLがネイティブ実行のURLかどうか
     *
     * @param url
     * @return
     */
    public static boolean isNativeActionUrl(String url) {
        boolean result = false;
        String host = getHost(url);

        if (host != null && !host.equals("")) {
            // ホストからURLかどうかを判別
            if (isStoreHost(host) ||
                    isGameGetHost(host) ||
                    isGamePostHost(host) ||
                    isMailHost(host) ||
                    isFacebookHost(host) ||
                    isTwitterHost(host) ||
                    isMarketHost(host) ||
                    isLineHost(host)) {
                result = true;
            }
        }

        return result;
    }

    /**
     * ホストを取得
     *
     * @param url
     * @return
     */
    private static String getHost(String url) {
        URI uri = null;

        try {
            // URI.create throws IllegalArgumentException on a syntax error. That case, and a URL
            // without a host such as a relative path, both return null.
            uri = URI.create(url);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        if (uri == null)
            return null;

        return uri.getHost();
    }

    /**
     * Storeを参照しているか
     *
     * @param host
     * @return
     */
    private static boolean isStoreHost(String host) {
        if ("store".equals(host))
            return true;

        return false;
    }

    /**
     * ゲーム起動を参照しているか
     *
     * @param host
     * @return
     */
    private static boolean isGameGetHost(String host) {
        return "gameget".equals(host);
    }

    /**
     * ゲーム起動を指示しているか
     *
     * @param host
     * @return
     */
    private static boolean isGamePostHost(String host) {
        return "gamepost".equals(host);
    }

    /**
     * メールを参照しているか
     *
     * @param host
     * @return
     */
    private static boolean isMailHost(String host) {
        return "mail".equals(host);
    }

    /**
     * Facebookを参照しているか
     *
     * @param host
     * @return
     */
    private static boolean isFacebookHost(String host) {
        return "fb".equals(host);
    }

    /**
     * Twitterを参照しているか
     *
     * @param host
     * @return
     */
    private static boolean isTwitterHost(String host) {
        return "tw".equals(host);
    }

    /**
     * Marketを参照しているか
     *
     * @param host
     * @return
     */
    private static boolean isMarketHost(String host) {
        return "market".equals(host);
    }

    /**
     * Lineを参照しているか
     *
     * @param host
     * @return
     */
    private static boolean isLineHost(String host) {
        return "line".equals(host);
    }

    /**
     * ネイティブ処理を実行
     *
     * @param url
     * @return
     */
    public Boolean handleNativeUrl(String url) {
        // This local tag hides the class tag, so the class tag is named in full on the next line.
        final String tag = "nativeActionFromUrl";

        DebugLog.debug(UrlActionHandler.tag, tag);
        DebugLog.info(tag, url);

        // Returns true only for non-game native URLs. Anything else returns false, and game URLs
        // return false after their load starts. The host is taken from the encoded URL because
        // isAnyNativeUrl may accept a URL only after encoding.
        synchronized (this) {
            // ネイティブURLか確認
            if (!isAnyNativeUrl(url)) {
                return false;
            }

            // ホストを取得
            final String host = getHost(UrlUtils.encodeUrl(url));

            // hostが存在しない場合抜ける
            if (host == null || host.equals("")) {
                return false;
            }

            // URI作成
            URI uri = URI.create(UrlUtils.encodeUrl(url));

            if (isGameUrl(url)) {
                // ゲーム起動
                String actionGameCodeUrl = String.format("%s%s", HostConfig.getGameHostUrl(), uri.getPath());

                // ゲームのリクエストパラメータを追加
                if (uri.getQuery() != null && !uri.getQuery().isEmpty()) {
                    actionGameCodeUrl = String.format("%s?%s", actionGameCodeUrl, uri.getQuery());
                }

                DebugLog.info("NativeActionURL", actionGameCodeUrl);

                // This thread already holds the same monitor, and Java monitors are reentrant, so
                // this inner block never blocks.
                synchronized (this) {
                    ContentLoader.loadContent(webView, actionGameCodeUrl);
                }
                return false;

            } else {
                // その他処理
                synchronized (this) {
                    // Each flag is one host test, and a host matches at most one name, so the task
                    // runs a single action; the market host sets the googlePlay flag.
                    runNativeActions(isStoreHost(host), isMailHost(host), isFacebookHost(host),
                            isTwitterHost(host), isMarketHost(host), isLineHost(host), uri);
                }
                // The callback URL is stored right after the task is posted, which can be before
                // the task runs when this is called off the UI thread.
                MainActivity.setSchemeCallbackURL(webView.getUrl());
                return true;
            }
        }
    }

}
