/*
 * Routes special URLs seen by an ASWebView to native actions, choosing the action by the URL's
 * host. The gameget and gamepost hosts are rewritten onto the configured game URL and loaded back
 * into the same WebView. Each other recognized host sets one flag for a NativeActionRunnable,
 * which calls the matching ...ActionFromUri method on the UI thread. Host lookup goes through
 * getHost, which falls back from URI to URL parsing. The public entry point and the action methods
 * synchronize on the handler.
 */
package jp.evdarel.android.lib.util;

import android.content.Intent;
import android.net.Uri;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

import jp.evdarel.android.lib.config.ASConfigUtils;
import jp.evdarel.android.lib.controller.TweetEditActivity;
import jp.evdarel.android.lib.controller.TwitterPoster;
import jp.evdarel.android.lib.manager.WebViewLoader;
import jp.evdarel.android.lib.util.webkit.ASWebView;
import jp.evdarel.android.y2hnapp.MainActivity;
import jp.evdarel.project.util.lib.DebugLog;
import jp.evdarel.project.util.lib.UrlUtils;

/**
 * WebView内Scheme処理
 */
public class NativeActionHandler {
	private static final String logTag = NativeActionHandler.class.getSimpleName();

    /**
     * ぶら下がっているWebView。
     */
    private ASWebView webView;

    /**
     * コンストラクタ。
     *
     * @param webView ハンドラが処理のために使うWebView
     */
    public NativeActionHandler(ASWebView webView) {
        this.webView = webView;
    }

    /**
     * Builds a fresh UrlActionHandler for this WebView on every call and hands it the URI.
     */
    synchronized final void storeActionFromUri(MainActivity activity, URI src) {
    	DebugLog.debug(logTag, "storeActionFromUri");
        // productId の商品を購入する
        new UrlActionHandler(webView).storeActionFromUri(activity, src);
    }

    synchronized final void mailActionFromUri(MainActivity activity, URI src) {
    	DebugLog.debug(logTag, "mailActionFromUri");
        // The mail screen is started from the WebView's context, not from the activity argument.
        new MailSender(webView.getContext()).sendMail(src);
    }

    synchronized final void facebookActionFromUri(MainActivity activity, URI src) {
    	DebugLog.debug(logTag, "facebookActionFromUri");
    }

    /**
     * Twitter連携動作を行う。
     * Shareでの起動時は共有メッセージを使う。
     *
     * @param activity Activity
     * @param src      Uri
     */
    synchronized final void twitterActionFromUri(MainActivity activity, URI src) {
    	DebugLog.debug(logTag, "twitterActionFromUri");
        boolean mIsTwitterSignOutClicked = false;
        boolean mIsTwitterSignInClicked = false;

        String message = "";

        // A null URI leaves the message empty and both flags false, so none of the branches below
        // runs.
        if(src != null) {
            Uri source = Uri.parse(src.toString());
            message = source.getQueryParameter("message");
            if(message == null) {
                message = "";
            }

            mIsTwitterSignInClicked = (source.getQueryParameter("signin") != null);
            mIsTwitterSignOutClicked = (source.getQueryParameter("signout") != null);
        }
        // Only one branch runs, in this order: a non-empty message opens the tweet editor,
        // otherwise signin starts login, otherwise signout logs out. For "?message=hi&signin=1"
        // only the editor opens. signin and signout count as present even with an empty value.
        if(!message.isEmpty()) {
        	Intent intent = new Intent(activity, TweetEditActivity.class);
        	intent.putExtra("message", message);
        	activity.startActivity(intent);
        }
        else if(mIsTwitterSignInClicked) {
            // The poster object is created on first need and kept on the activity, so later
            // sign-in or sign-out calls reuse it.
            if(activity.twitterIF == null) {
                activity.twitterIF = new TwitterPoster();
            }
            activity.twitterIF.startLogin();
        }
        else if(mIsTwitterSignOutClicked) {
            if(activity.twitterIF == null) {
                activity.twitterIF = new TwitterPoster();
            }
            activity.twitterIF.logout();
        } 
    }

    synchronized final void googlePlayActionFromUri(MainActivity activity, URI src) {
    	DebugLog.debug(logTag, "googlePlayURLActionFromUri");

    	// The search query is fixed and src is not read.
    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:jp.evdarel.android.y2hnapp"));
    	webView.getContext().startActivity(intent);
    }

    synchronized final void lineActionFromUri(MainActivity activity, URI src) {
    	DebugLog.debug(logTag, "lineActionFromUri");

        String message = "";
        if(src != null) {
            Uri source = Uri.parse(src.toString());

            message = source.getQueryParameter("message");
            message = message != null ? message : "";
        }

        // The message is encoded again and appended after "?"; with no message only the bare prefix is opened.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://line.naver.jp/R/msg/text/?" + Uri.encode(message)));

    	webView.getContext().startActivity(intent);
    }

    synchronized final void idBrowserActionFromUri(MainActivity activity, URI src) {
    	DebugLog.debug(logTag, "ExampleIdActionFromUri");

    	// ASConfigUtils derives the browser URL from src, and the URL is opened in an external
    	// viewer.
    	String url = ASConfigUtils.getKLabIdBrowserUrl(src);

    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    	webView.getContext().startActivity(intent);
    }


    /**
     * Each host test is an exact, case-sensitive match on one literal, so "Store" does not match,
     * and each test is false for null.
     */
    private static boolean isStoreHost(String host) {
        return "store".equals(host);
    }

    private static boolean isGameGetHost(String host) {
        return "gameget".equals(host);
    }

    private static boolean isGamePostHost(String host) {
        return "gamepost".equals(host);
    }

    private static boolean isMailHost(String host) {
        return "mail".equals(host);
    }

    private static boolean isFacebookHost(String host) {
        return "fb".equals(host);
    }

    private static boolean isTwitterHost(String host) {
        return "tw".equals(host);
    }

    private static boolean isMarketHost(String host) {
        return "market".equals(host);
    }

    private static boolean isLineHost(String host) {
        return "line".equals(host);
    }

    private static boolean isIdBrowserHost(String host) {
        return "klab_id".equals(host);
    }

    /**
     * Packs the host flags and src into a NativeActionRunnable and gives it to the activity's
     * runOnUiThread. That call runs it at once when already on the UI thread and posts it
     * otherwise.
     */
    private synchronized void runNativeActions(boolean isStore,
    		boolean isMail, boolean isFacebook, boolean isTwitter, boolean isMarket, boolean isLine, boolean isIdBrowser, final URI src) {
    	DebugLog.debug(logTag, "runNativeActions");
        // The WebView's context must be a MainActivity; any other context makes this cast throw
        // ClassCastException.
        final MainActivity activity = (MainActivity)webView.getContext();

        // メインスレッドで実行する
        activity.runOnUiThread(new NativeActionRunnable(this, isStore, activity, src, isMail, isFacebook, 
        								isTwitter, isMarket, isLine, isIdBrowser));
    }
    
    /**
     * A string that URI.create rejects gives null. java.net.URI gives a null host for names it rejects,
     * such as "klab_id" with its underscore, so URL.getHost is tried next. If URL also rejects the
     * string, null is returned.
     */
    private static String getHost(String url) {
    	URI gameGetUri = null;
    	String host = null;
    	
    	try {
    		gameGetUri = URI.create(url);
    		
    	} catch (IllegalArgumentException e) {
    		e.printStackTrace();
    	}
    	
    	if(gameGetUri == null) return null;
    	
    	host = gameGetUri.getHost();
    	if(host == null) {
    		try {
				host = new URL(url).getHost();
				
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
    	}
    	
    	return host;
    }
    
    public static boolean isGameUrl(String url) {
    	// The URL is encoded with UrlUtils.encodeUrl before its host is read, while
    	// isNativeActionUrl reads the host of the string as given.
    	url = UrlUtils.encodeUrl(url);
    	String host = getHost(url);
    	
    	return (host != null && !host.equals(""))
    			&& (isGameGetHost(host) || isGamePostHost(host));
    }

    /**
     * Recognizes every action host, including the two game hosts, from the URL as given.
     */
    public static boolean isNativeActionUrl(String url) {
    	
    	String host = getHost(url);
    	
        return (host != null && !host.equals(""))
                && (isStoreHost(host) || isGameGetHost(host) 
                || isGamePostHost(host) || isMailHost(host) 
                || isFacebookHost(host) || isTwitterHost(host) 
                || isMarketHost(host) || isLineHost(host) 
                || isIdBrowserHost(host));
    }
    
    /**
     * True when either the action host list or the game host test matches.
     */
    public static boolean isNativeUrl(String url) {
    	
    	return isNativeActionUrl(url) || isGameUrl(url);
    }

    /**
     * Androidネイティブ副作用を持ったスキームを適切に処理して必要なら起動する。
     *
     * @param url 起動対象のURL文字列
     * @return 条件にあった場合はtrue
     */
    public Boolean handleNativeActionUrl(String url) {
    	Boolean isCalledInnerHandler = false;

    	synchronized(this) {
	    	DebugLog.debug(logTag, "nativeActionFromUrl");
	    	DebugLog.info("nativeActionFromUrl", url);
	
	
	    	// A URL that is not native returns false at once and leaves the WebView untouched.
	    	if(!NativeActionHandler.isNativeUrl(url)) return isCalledInnerHandler;//false
	
	    	String host = getHost(UrlUtils.encodeUrl(url));
	
	    	if(host == null || host.equals("")) return isCalledInnerHandler; //false
	
			final URI src = URI.create(UrlUtils.encodeUrl(url));
	
	    	if(NativeActionHandler.isGameUrl(url)){
				String gameAppUrl = String.format("%s%s",
						ASConfigUtils.getGameURL(), src.getPath());

				String query = src.getQuery();
				if (query != null && !query.isEmpty()) {
					gameAppUrl = String.format("%s?%s", gameAppUrl, query);
				}

				DebugLog.info("NativeActionURL", gameAppUrl);
	
				synchronized (this) {
					WebViewLoader.loadContent(this.webView, gameAppUrl);
				}
	    	}
	    	else{
				synchronized (this) {
					// The host flags come from the encoded URL's host, the same value checked for
					// emptiness above.
					this.runNativeActions(this.isStoreHost(host),
							this.isMailHost(host), this.isFacebookHost(host),
							this.isTwitterHost(host), this.isMarketHost(host),
							this.isLineHost(host), this.isIdBrowserHost(host), src);
				}

	    		// After an action is dispatched, the WebView's current page is stored as the
	    		// scheme callback URL and true is returned. The game branch loads content but
	    		// leaves the result false.
	    		MainActivity.setSchemeCallbackURL(webView.getUrl());
	    		isCalledInnerHandler = true;
	    	}
    	}
    	return isCalledInnerHandler;
    }    
}
