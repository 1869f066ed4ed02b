/*
 * Robolectric tests for WebViewAdapter and its Config. Before each test the setup clears the
 * adapter's static layout and launches the Unity activity. It then allows one URL prefix,
 * initializes an adapter for the Unity object 'WebViewObject' and takes the WebView from the
 * layout's first child. The tests call the installed WebViewClient and WebChromeClient directly.
 * They check the messages Unity received, the last URL the WebView loaded and the browser intent
 * started for links outside the allow list.
 */
package com.mellelia.jackpot.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

import java.util.List;

import jp.evdarel.android.y2hnapp.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WebViewAdapterTest {
    private static final String ALLOWED = "http://news.game.example/";

    private WebViewAdapter adapter;
    private WebView webView;

    @Before
    public void initialize() throws Exception {
        // sLayout is static, so it is cleared before each test to stop a layout left by an earlier
        // test from being reused.
        ReflectionHelpers.setStaticField(WebViewAdapter.class, "sLayout", null);
        TestApp.launchUnity();
        Config.addAllowingUrl(ALLOWED);
        adapter = new WebViewAdapter();
        adapter.initialize("WebViewObject", true);
        TestApp.waitUntil(() -> true);
        FrameLayout layout = ReflectionHelpers.getStaticField(WebViewAdapter.class, "sLayout");
        webView = (WebView) layout.getChildAt(0);
    }

    private String[] lastToUnity() {
        List<String[]> messages = UnityPlayer.receivedMessages();
        // Messages are kept in arrival order as arrays of object name, method and argument, so the
        // last entry is the most recent one.
        return messages.get(messages.size() - 1);
    }

    @Test
    public void unityLoadsPagesAndRunsScript() throws Exception {
        adapter.loadUrl(ALLOWED + "info");
        adapter.evaluateJs("showInfo()");
        TestApp.waitUntil(() -> true);
        // The script is expected to reach the WebView as a 'javascript:' URL, which then becomes
        // the last loaded URL after the page load.
        assertEquals("javascript:showInfo()", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void pageEventsReachUnity() throws Exception {
        // Sets the script expected to run after a page finishes, and 'unity:' as the alert prefix
        // that marks messages meant for Unity.
        Config.setPluginScript("window.plugin = 1;", "unity:");
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, ALLOWED + "info", null);
        assertArrayEquals(new String[] { "WebViewObject", "HandleStartLoad", ALLOWED + "info" }, lastToUnity());
        client.onPageFinished(webView, ALLOWED + "info");
        assertArrayEquals(new String[] { "WebViewObject", "HandleSuccessLoad", ALLOWED + "info" }, lastToUnity());
        TestApp.waitUntil(() -> true);
        // After the page finishes, the plugin script is expected to run as a 'javascript:' URL.
        assertEquals("javascript:window.plugin = 1;", shadowOf(webView).getLastLoadedUrl());
        client.onReceivedError(webView, -2, "offline", ALLOWED + "gone");
        assertArrayEquals(new String[] { "WebViewObject", "HandleFailureLoad", ALLOWED + "gone" }, lastToUnity());
        // An alert from an allowed page that starts with the prefix is consumed (true), and the
        // URL-decoded rest reaches Unity: 'unity:open%20shop' gives 'open shop'.
        assertTrue(shadowOf(webView).getWebChromeClient().onJsAlert(webView, ALLOWED, "unity:open%20shop", new JsResult(result -> { })));
        assertArrayEquals(new String[] { "WebViewObject", "HandleReceiveMessage", "open shop" }, lastToUnity());
        // An alert without the prefix, or one from a page outside the allow list, returns false
        // and sends nothing, so the last message is still 'open shop'.
        assertFalse(shadowOf(webView).getWebChromeClient().onJsAlert(webView, ALLOWED, "plain alert", new JsResult(result -> { })));
        assertFalse(shadowOf(webView).getWebChromeClient().onJsAlert(webView, "http://ads.example/", "unity:buy", new JsResult(result -> { })));
        assertArrayEquals(new String[] { "WebViewObject", "HandleReceiveMessage", "open shop" }, lastToUnity());
    }

    @Test
    public void linksOutsideTheAllowListOpenInTheBrowser() throws Exception {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(webView, ALLOWED + "next"));
        // A host that only begins with the allowed host does not match, so the link is taken over
        // and sent to the browser.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://news.game.example.other.example/"));
        Intent browser = shadowOf(UnityPlayer.currentActivity).getNextStartedActivity();
        assertEquals("http://news.game.example.other.example/", browser.getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(webView, "nosuchapp://open"));
    }

    @Test
    public void configKeepsOnlyAUserAgentWithItsPrefix() {
        // A user agent that does not start with the given prefix is not kept, and userAgent() then
        // returns null.
        Config.setUserAgent("Y2HN/1.0", "Mozilla");
        assertNull(Config.userAgent());
        Config.setUserAgent("Y2HN/1.0 game", "Y2HN/");
        assertEquals("Y2HN/1.0 game", Config.userAgent());
        assertFalse(Config.isAllowedUrl("https://news.game.example/"));
        Config.addAllowingUrl("not a url");
        // A string that is not a URL is not treated as allowed, even after it has been added.
        assertFalse(Config.isAllowedUrl("not a url"));
    }
}
