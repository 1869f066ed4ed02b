/*
 * Robolectric tests of the exchanges between the Unity activity and the game screen, driven
 * through TestApp helpers. They cover launch, opening MainActivity for a path, a screen result
 * passed back to Unity, a login callback link and cookie lookup by name. The signing test
 * recomputes X-KLAB-REQUEST-HASH as the SHA-1 of the loaded URL up to its timestamp followed by
 * 'salt', and compares it with the request header.
 */
package jp.evdarel.android.y2hnapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;

import com.unity3d.player.UnityPlayer;

import java.util.Map;

import jp.evdarel.android.lib.config.ASConfigUtils;
import jp.evdarel.android.lib.util.webkit.ASWebView;
import jp.evdarel.project.util.lib.HashUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private ActivityController<UnityY2hnappActivity> unity;

    @Before
    public void launch() {
        // Each test starts from a freshly launched Unity activity.
        unity = TestApp.launchUnity();
    }

    private String lastToUnity() {
        return TestApp.lastToUnity();
    }

    private ActivityController<MainActivity> openGameScreen(String path) {
        return TestApp.openGameScreen(unity, path);
    }

    @Test
    public void launchResumesWithoutMessagingUnity() {
        assertEquals(unity.get(), UnityPlayer.currentActivity);
        // Launching alone sends Unity no message; lastToUnity returns null when nothing was
        // received.
        assertNull(lastToUnity());
    }

    @Test
    public void unityOpensTheSignedGameScreen() {
        ActivityController<MainActivity> screen = openGameScreen("/mypage");
        MainActivity main = screen.get();
        ASWebView webView = main.getWebView();
        String url = shadowOf(webView).getLastLoadedUrl();
        Uri uri = Uri.parse(url);
        // Everything before the '?' must be the game URL plus the path; the query carries the
        // owner ID and the timestamp.
        assertEquals(ASConfigUtils.getGameURL() + "/mypage", url.substring(0, url.indexOf('?')));
        assertEquals("12345", uri.getQueryParameter("opensocial_owner_id"));
        assertEquals("https", uri.getScheme());
        // The expected hash is SHA-1 over the signed URL with 'salt' appended directly, with no
        // separator. For game URL G and timestamp T it is sha1(G +
        // '/mypage?opensocial_owner_id=12345&timestamp=' + T + 'salt'), and T is read back from
        // the loaded URL.
        String expected = HashUtils.sha1(ASConfigUtils.getGameURL() + "/mypage?opensocial_owner_id=12345&timestamp="
                + uri.getQueryParameter("timestamp") + "salt");
        Map<String, String> headers = shadowOf(webView).getLastAdditionalHttpHeaders();
        assertEquals(expected, headers.get("X-KLAB-REQUEST-HASH"));
        assertTrue(shadowOf(webView).getJavascriptInterface("Y2HNAPP") instanceof WebBridge);
        assertNotNull(main.findViewById(R.id.menu));
        // The session cookie 'sid=abc' must be present for the game host.
        assertTrue(CookieManager.getInstance().getCookie(uri.getHost()).contains("sid=abc"));
        // After a second screen opens and the first is destroyed, the second must still be the
        // shared MainActivity and be marked as on top.
        MainActivity second = openGameScreen("/gacha").get();
        screen.pause().stop().destroy();
        assertEquals(second, MainActivity.sharedMainActivity());
        assertTrue(MainActivity.isTop());
    }

    @Test
    public void backToUnityMenuMessagesUnityAndStartsNothing() {
        UnityY2hnappActivity activity = unity.get();
        // With the back flag true, Unity is expected to get a 'back' scene message right away, and
        // no activity starts.
        activity.bridgeStartActivity(new Intent(activity, MainActivity.class), 7, "NativeInspector",
                "SendToUnityFromNative", "/gacha", true, "[\"/gacha\",\"y2hunity\"]");
        // The history reaches Unity as a JSON string nested inside the JSON, with its leading
        // '/gacha' entry removed: '["/gacha","y2hunity"]' becomes '["y2hunity"]'.
        assertEquals("{\"history\":\"[\\\"y2hunity\\\"]\",\"scene\":\"back\"}", lastToUnity());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void gameScreenResultReachesUnityOnResume() {
        ActivityController<MainActivity> main = openGameScreen("/mypage");
        // Going to Unity from the game screen finishes it and sets a result intent with a
        // 'results' extra.
        main.get().startUnityActivity(new CardBaseParams(null));
        assertTrue(main.get().isFinishing());
        Intent result = shadowOf(main.get()).getResultIntent();
        shadowOf(unity.get()).receiveResult(new Intent(unity.get(), MainActivity.class), Activity.RESULT_OK, result);
        unity.pause().resume();
        // The result is passed to Unity only on the next resume, as the unchanged 'results'
        // string.
        assertEquals(result.getStringExtra("results"), lastToUnity());
        assertTrue(lastToUnity().contains("\"scene\":\"card_base\""));
    }

    @Test
    public void loginCallbackIsSentToUnityOnce() {
        Intent callback = new Intent(Intent.ACTION_VIEW, Uri.parse("y2hnapp://klabid_callback?code=a%201"));
        // The callback link arrives as a new intent, and the message goes to Unity on resume.
        unity.newIntent(callback).pause().resume();
        // The regex pulls out the 'url' field: scheme and host become '/app/klabid_callback', and
        // the query stays percent-encoded.
        assertEquals("/app/klabid_callback?code=a%201", lastToUnity().replaceAll(".*\"url\":\"([^\"]*)\".*", "$1"));
        int count = UnityPlayer.receivedMessages().size();
        unity.pause().resume();
        // A second resume sends no new message, so the callback is passed on only once.
        assertEquals(count, UnityPlayer.receivedMessages().size());
    }

    @Test
    public void unityReadsCookieByExactName() {
        openGameScreen("/mypage");
        // 'xsid' is set first so that a name that merely ends in 'sid' must not match.
        CookieManager.getInstance().setCookie(ASConfigUtils.getGameURL(), "xsid=zzz");
        CookieManager.getInstance().setCookie(ASConfigUtils.getGameURL(), "sid=abc");
        assertEquals("abc", UnityY2hnappActivity.getCookieManager("sid"));
        // An unknown name gives an empty string, not null.
        assertEquals("", UnityY2hnappActivity.getCookieManager("none"));
        CookieManager.getInstance().setCookie(ASConfigUtils.getGameURL(), "key=monkey=1");
        // Only the first '=' splits the name from the value, so 'key=monkey=1' yields 'monkey=1'.
        assertEquals("monkey=1", UnityY2hnappActivity.getCookieManager("key"));
    }
}
