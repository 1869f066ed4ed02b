package jp.evdarel.android.y2hnapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import jp.evdarel.android.lib.config.ASConfigUtils;
import jp.evdarel.android.lib.controller.TweetEditActivity;
import jp.evdarel.android.lib.util.webkit.ASWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.TwitterServer;

@RunWith(RobolectricTestRunner.class)
public class PageLinkTest {
    private static final String GAME = ASConfigUtils.getGameURL();

    private MainActivity main;
    private ASWebView webView;
    private WebViewClient client;

    @Before
    public void open() {
        main = TestApp.openGameScreen(TestApp.launchUnity(), "/mypage").get();
        webView = main.getWebView();
        client = shadowOf(webView).getWebViewClient();
    }

    /** Follows a link as the page does, and gives the activity it started, if any. */
    private Intent follow(String link) throws Exception {
        // Fails unless the client intercepts the link. The always-true wait idles the main looper
        // once before the started activity is read, and the result is null when nothing started.
        assertTrue(client.shouldOverrideUrlLoading(webView, link));
        TestApp.waitUntil(() -> true);
        return shadowOf(main).getNextStartedActivity();
    }

    private String loaded() {
        String url = shadowOf(webView).getLastLoadedUrl();
        // Keeps the URL up to the signing parameters, so GAME +
        // "/quest/list?area=2&opensocial_owner_id=..." gives GAME + "/quest/list?area=2". The URL
        // must contain "&opensocial_owner_id", which also requires a query before it.
        return url.substring(0, url.indexOf("&opensocial_owner_id"));
    }

    @Test
    public void gameGetLoadsThePathOnTheGameHost() throws Exception {
        // The part after "gameget" becomes the path on the game host, with its query kept.
        follow("y2hnapp://gameget/quest/list?area=2");
        assertEquals(GAME + "/quest/list?area=2", loaded());
    }

    @Test
    public void gamePostLoadsThePathOnTheGameHost() throws Exception {
        follow("y2hnapp://gamepost/present/receive?id=7&all=1");
        assertEquals(GAME + "/present/receive?id=7&all=1", loaded());
    }

    @Test
    public void mailOpensTheChooserWithTheMail() throws Exception {
        // The chooser wraps a SEND intent whose subject, text and recipient come from the query,
        // decoded, so %20 becomes a space and %26 becomes &.
        Intent chooser = follow("y2hnapp://mail?to=friend@mail.example&subject=Hi&text=Come%20play%20%26%20win");
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Come play & win", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("friend@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void marketOpensTheStorePage() throws Exception {
        assertEquals("market://search?q=pname:jp.evdarel.android.y2hnapp", follow("y2hnapp://market").getDataString());
    }

    @Test
    public void lineOpensLineWithTheMessage() throws Exception {
        // The message is passed on still percent-encoded in the messaging URL.
        Intent line = follow("y2hnapp://line?message=Come%20play%20%26%20win%20%23y2hn");
        assertEquals(Intent.ACTION_VIEW, line.getAction());
        assertEquals("http://line.naver.jp/R/msg/text/?Come%20play%20%26%20win%20%23y2hn", line.getDataString());
    }

    @Test
    public void idLinkOpensTheIdPageInTheBrowser() throws Exception {
        // The id-page host is rewritten to the game host, and the page is opened through an intent
        // rather than in the WebView.
        Intent browser = follow("http://klab_id/account/link?from=game");
        assertEquals(GAME + "/account/link?from=game", browser.getDataString());
    }

    @Test
    public void twitterMessageOpensTheTweetEditor() throws Exception {
        Intent edit = follow("y2hnapp://tw?message=Hello%20Y2HN");
        assertEquals(TweetEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("Hello Y2HN", edit.getStringExtra("message"));
    }

    @Test
    public void twitterSignInPostAndSignOut() throws Exception {
        // The sign-in link starts an authorize activity for a result. Its oauth_token is echoed
        // back in the callback with a verifier, and then the bridge reports a login. A tweet
        // edited from "Hello Y2HN" to "Hello Y2HN!" must reach the server's update endpoint, and
        // the sign-out link clears the login.
        TwitterServer twitter = new TwitterServer("http://127.0.0.1:18090");
        try {
            WebBridge bridge = (WebBridge) shadowOf(webView).getJavascriptInterface("Y2HNAPP");
            assertFalse(bridge.getTwLogin());
            follow("y2hnapp://tw?signin");
            TestApp.waitUntil(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
            Intent authorize = shadowOf(main).getNextStartedActivityForResult().intent;
            String token = authorize.getData().getQueryParameter("oauth_token");
            shadowOf(main).receiveResult(authorize, Activity.RESULT_OK, new Intent().setData(
                    Uri.parse("y2hnapp://twitter_callback?oauth_token=" + token + "&oauth_verifier=v1")));
            TestApp.waitUntil(() -> bridge.getTwLogin());

            TweetEditActivity editor = Robolectric.buildActivity(TweetEditActivity.class,
                    new Intent().putExtra("message", "Hello Y2HN")).setup().get();
            // The editor's content view holds a LinearLayout whose first child is the text field
            // and whose second is the send button.
            LinearLayout layout = (LinearLayout) ((android.view.ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0);
            ((EditText) layout.getChildAt(0)).append("!");
            ((Button) layout.getChildAt(1)).performClick();
            TestApp.waitUntil(() -> editor.isFinishing());
            assertEquals("Hello Y2HN!", twitter.received("/1.1/statuses/update.json").get(0).get("status"));

            follow("y2hnapp://tw?signout");
            assertFalse(bridge.getTwLogin());
        } finally {
            twitter.stop();
        }
    }
}
