/*
 * Holds process-wide static settings shared by the web view classes: the debug flag, the
 * user-agent text and its prefix, the script injected after each page load, the scheme that marks
 * bridge alerts, and the URL allow-list. The setters must run before WebViewAdapter.initialize
 * builds its view, because the user agent is read there. isAllowedUrl gates both external
 * navigation and the alert bridge.
 */
package com.mellelia.jackpot.web;

import android.annotation.SuppressLint;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.unity3d.player.UnityPlayer;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class Config
{
    private static boolean sIsDebug = false;
    
    private static String sUserAgent = null;
    private static String sUserAgentPrefix = null;
    private static String sPluginScript = null;
    private static String sPluginScheme = null;
    /**
     * Holds no duplicate strings, and every entry has already parsed as a java.net.URL in
     * addAllowingUrl.
     */
    private static ArrayList<String> sAllowingUrls = new ArrayList<String>();
    
    public static boolean isDebug()
    {
        return sIsDebug;
    }
    
    public static String userAgent()
    {
        return sUserAgent;
    }
    
    public static String userAgentPrefix()
    {
        return sUserAgentPrefix;
    }

    public static String pluginScript()
    {
        return sPluginScript;
    }

    public static String pluginScheme()
    {
        return sPluginScheme;
    }
    
    public static boolean isAllowedUrl(String url)
    {
        boolean returnValue = false;

        if (url != null)
        {
            Iterator<String> itr = sAllowingUrls.iterator();
            while (itr.hasNext()) 
            {
                String allowingUrlString = itr.next();

                if (url.startsWith(allowingUrlString) && isSameHost(url, allowingUrlString))
                {
                    returnValue = true;
                    break;
                }
            }
        }

        return returnValue;
    }
    
    /**
     * If either string is malformed or has no host, this returns false; hosts are compared
     * ignoring case.
     */
    private static boolean isSameHost(String url, String allowingUrlString)
    {
        try
        {
            String host = new URL(url).getHost();
            String allowingHost = new URL(allowingUrlString).getHost();
            return (host != null) && host.equalsIgnoreCase(allowingHost);
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * Both values are kept only if both are non-empty and the user agent begins with the prefix.
     * For example, ("Game/2", "Game/") is accepted. On rejection, the earlier values stay.
     */
    public static void setUserAgent(String userAgent, String userAgentPrefix)
    {
        if ( 
                (userAgent != null) &&
                (userAgentPrefix != null) && 
                (userAgent.length() > 0) && 
                ((userAgentPrefix.length() > 0) && 
                (userAgent.startsWith(userAgentPrefix)))
           )            
        {
            sUserAgent = userAgent;
            sUserAgentPrefix = userAgentPrefix;
        }
    }

    /**
     * Both are stored as given. A null or empty scheme turns off the alert bridge, and a null or
     * empty script skips injection after page loads.
     */
    public static void setPluginScript(String pluginScript, String pluginScheme)
    {
        sPluginScript = pluginScript;
        sPluginScheme = pluginScheme;
    }
    
    /**
     * Strings that java.net.URL cannot parse are dropped silently, and exact duplicates are
     * ignored.
     */
    public static void addAllowingUrl(String url)
    {
        try
        {
            new URL(url);
        }
        catch (Exception e)
        {
            return;
        }

        if (!sAllowingUrls.contains(url))
        {
            sAllowingUrls.add(url);
        }
    }

    /**
     * Builds one cookie from the map keys "name", "value" and "expires". For example, name "sid",
     * value "42" and expires "X" give "sid=42;Expires=X"; the Expires part is left off when
     * expires is null or empty.
     */
    public static void setCookie(String url, HashMap<String, String> cookie)
    {
        String name = cookie.get("name");
        String value = cookie.get("value");
        String expires = cookie.get("expires");

        String cookieString = name + "=" + value;

        if ((expires != null) && (!expires.isEmpty()))
        {
            cookieString = cookieString + ";Expires=" + expires;
        }
        
        // From API 21, flush() writes the cookie store to storage. Older releases need
        // CookieSyncManager to be created before getInstance() and sync() are used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            CookieManager.getInstance().setCookie(url, cookieString);
            CookieManager.getInstance().setAcceptCookie(true);
            CookieManager.getInstance().flush();
        }
        else
        {
            CookieSyncManager.createInstance(UnityPlayer.currentActivity);
            CookieManager.getInstance().setCookie(url, cookieString);
            CookieSyncManager.getInstance().sync();
            CookieManager.getInstance().setAcceptCookie(true);
        }
    }
    
    /**
     * Turns on the adapter's debug logging and, on API 19 and later, remote debugging of WebView
     * contents, which is switched on from the UI thread.
     */
    @SuppressLint("NewApi")
    public static void enableDebugging()
    {
        sIsDebug = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    WebView.setWebContentsDebuggingEnabled(true);
                }
            });
        }
    }
    
    private static void runOnUiThread(Runnable runnable)
    {
        UnityPlayer.currentActivity.runOnUiThread(runnable);
    }
}
