/*
 * Robolectric tests that open the game screen from the Unity launcher at /mypage and exercise it
 * end to end. They cover back navigation, pull-to-refresh, the footer touch bands and images,
 * maintenance and blocked states, JavaScript bridge calls, sound, page-loading callbacks, URL
 * signing and the offline dialog. Each test gets a fresh launcher and screen from open(). ready()
 * puts the shared WebViewState singleton back to status 0, so a maintenance state set by one test
 * does not carry into the next. Work the code posts to the main looper only runs when TestAppIdle
 * or a bridge helper idles it, so assertions come after that call.
 */
package jp.evdarel.android.y2hnapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import android.media.MediaPlayer;

import jp.evdarel.android.lib.config.ASConfigUtils;
import jp.evdarel.android.lib.manager.ASAudioPlayerManager;
import jp.evdarel.android.lib.manager.MediaPlayerManager;
import jp.evdarel.android.lib.manager.WebViewLoader;
import jp.evdarel.android.lib.manager.MyPageState;
import jp.evdarel.android.lib.manager.WebViewState;
import jp.evdarel.android.lib.manager.ui.LockView;
import jp.evdarel.android.lib.util.AssetResourceManager;
import jp.evdarel.android.lib.util.OpensocialUrlSigner;
import jp.evdarel.android.lib.util.UrlActionHandler;
import jp.evdarel.android.lib.util.webkit.ASWebView;

/**
 * The HistoryWebView shadow replaces the default one for every WebView these tests create,
 * including the rebuilt WebView after relogin.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameScreenTest.HistoryWebView.class)
public class GameScreenTest {
    /** A WebView that takes focus, and whose back-forward walk follows the history pushed to it. */
    @Implements(WebView.class)
    public static class HistoryWebView extends ShadowWebView {
        /**
         * The WebView this shadow stands behind, needed so the focus call reaches the View's own
         * internal state.
         */
        @RealObject
        private WebView realWebView;

        /**
         * Runs View's internal handleFocusGainInternal by reflection, so the real view records
         * that it has focus, then reports success.
         */
        @Implementation
        protected boolean requestFocus(int direction, Rect previouslyFocusedRect) {
            ReflectionHelpers.callInstanceMethod(View.class, realWebView, "handleFocusGainInternal",
                    ClassParameter.from(int.class, direction), ClassParameter.from(Rect.class, previouslyFocusedRect));
            return true;
        }

        @Implementation
        protected boolean canGoBackOrForward(int steps) {
            // The target index is the current one plus the step count. With three entries and the
            // current index at 2, a step of -2 gives 0, which is in range, while -3 gives -1,
            // which is not.
            int index = copyBackForwardList().getCurrentIndex() + steps;
            return index >= 0 && index < copyBackForwardList().getSize();
        }
    }

    /**
     * Base game URL; every loaded path below is compared after cutting this prefix off.
     */
    private static final String GAME = ASConfigUtils.getGameURL();

    private ActivityController<UnityY2hnappActivity> unity;
    private ActivityController<MainActivity> screen;
    private MainActivity main;
    private ASWebView webView;

    /**
     * Each test starts from a fresh launcher whose Unity message list is cleared, with the game
     * screen already at /mypage.
     */
    @Before
    public void open() {
        unity = TestApp.launchUnity();
        screen = TestApp.openGameScreen(unity, "/mypage");
        main = screen.get();
        webView = main.getWebView();
    }

    /**
     * WebViewState is a singleton shared across tests, so any status set in a test is reset here.
     */
    @After
    public void ready() throws Exception {
        WebViewState.getInstance().changeState(new JSONObject("{\"status\":0}"));
    }

    /**
     * Cuts the last loaded URL between the game prefix and the first '?', so GAME +
     * "/gacha?opensocial_owner_id=1" gives "/gacha". The URL must carry a query, or substring
     * throws.
     */
    private String loadedPath() {
        String url = shadowOf(webView).getLastLoadedUrl();
        return url.substring(GAME.length(), url.indexOf('?'));
    }

    /**
     * Gives the window focus first, then sends a single ACTION_DOWN straight to the footer's touch
     * listener and returns whether it was consumed. The x position is fraction times the footer
     * width, so 0.4 on a 1000-pixel footer touches at 400.
     */
    private boolean touchFooter(float fraction) {
        main.onWindowFocusChanged(true);
        View footer = main.findViewById(R.id.menu);
        // The arguments are down time 0, event time 0, action, x, y of 1 and meta state 0.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fraction * footer.getWidth(), 1, 0);
        return shadowOf(footer).getOnTouchListener().onTouch(footer, down);
    }

    private AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * After three pushes the current index is 2. One back press must skip index 1, which has the
     * same /gacha path, and land on index 0, /quest.
     */
    @Test
    public void backWalksWebViewHistoryPastTheSamePage() {
        shadowOf(webView).pushEntryToHistory(GAME + "/quest?opensocial_owner_id=1&timestamp=1");
        shadowOf(webView).pushEntryToHistory(GAME + "/gacha?opensocial_owner_id=1&timestamp=2");
        shadowOf(webView).pushEntryToHistory(GAME + "/gacha?opensocial_owner_id=1&timestamp=3");
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        assertEquals(0, webView.copyBackForwardList().getCurrentIndex());
    }

    /**
     * With no WebView history, back follows the app history list. The first press loads /quest.
     * The second reaches the "y2hunity" entry, finishes the screen and hands back a result whose
     * scene is "back".
     */
    @Test
    public void backWithoutWebViewHistoryFollowsAppHistory() {
        WebViewHistory.fromJson("[\"/gacha\",\"/quest\",\"y2hunity\"]");
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        TestAppIdle();
        assertEquals("/quest", loadedPath());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(main.isFinishing());
        assertTrue(shadowOf(main).getResultIntent().getStringExtra("results").contains("\"scene\":\"back\""));
    }

    /**
     * While a tutorial URL is showing, back loads nothing, so the last loaded URL stays the
     * tutorial one.
     */
    @Test
    public void backDoesNothingOnTheTutorial() {
        WebViewHistory.fromJson("[\"/gacha\",\"/quest\"]");
        webView.loadUrl(GAME + "/tutorial?step=1");
        main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        TestAppIdle();
        assertEquals(GAME + "/tutorial?step=1", shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * A refresh reloads the same path with a fresh signature and clears the spinner.
     */
    @Test
    public void pullToRefreshReloadsTheCurrentPage() {
        webView.loadUrl(GAME + "/gacha?opensocial_owner_id=12345&timestamp=1");
        main.mSwipeRefreshLayout.setRefreshing(true);
        main.onRefresh();
        TestAppIdle();
        assertEquals("/gacha", loadedPath());
        // Checks timestamp=1 appears neither mid-query nor as the last parameter, so the reload
        // carries a new timestamp.
        assertFalse(shadowOf(webView).getLastLoadedUrl().contains("timestamp=1&") || shadowOf(webView).getLastLoadedUrl().endsWith("timestamp=1"));
        assertFalse(main.mSwipeRefreshLayout.isRefreshing());
    }

    /**
     * Each horizontal band of the footer acts differently. 0.4 loads /mypage and 0.7 loads /gacha.
     * 0.25 is ignored until canRefresh is set, then reloads the current /quest page. 0.9 is not
     * consumed but scrolls the page to the top through a javascript: URL. 0.6 ends the screen with
     * the card_base scene.
     */
    @Test
    public void footerBandsEachDoTheirAction() {
        assertTrue(touchFooter(0.4f));
        TestAppIdle();
        assertEquals("/mypage", loadedPath());
        assertTrue(touchFooter(0.7f));
        TestAppIdle();
        assertEquals("/gacha", loadedPath());
        assertFalse(touchFooter(0.25f));
        main.canRefresh = true;
        webView.loadUrl(GAME + "/quest?opensocial_owner_id=12345&timestamp=1");
        assertTrue(touchFooter(0.25f));
        TestAppIdle();
        assertEquals("/quest", loadedPath());
        assertFalse(touchFooter(0.9f));
        assertEquals("javascript:window.scroll(0, 0);", shadowOf(webView).getLastLoadedUrl());
        assertTrue(touchFooter(0.6f));
        assertTrue(shadowOf(main).getResultIntent().getStringExtra("results").contains("\"scene\":\"card_base\""));
    }

    /**
     * setFooterMenuRefresh("undefined") turns refresh on. setFooterMenu's flag then picks the
     * plain footer image when true and the back-off image when false. Setting refresh to a path
     * switches to the reload-off image, and a refund URL hides the footer.
     */
    @Test
    public void footerImageFollowsRefreshAndBackStates() throws Exception {
        WebBridge bridge = (WebBridge) shadowOf(webView).getJavascriptInterface("Y2HNAPP");
        bridge.setFooterMenuRefresh("undefined");
        TestAppIdle();
        assertTrue(main.canRefresh);
        assertTrue(main.mSwipeRefreshLayout.isEnabled());
        main.setFooterMenu(GAME + "/mypage", true);
        assertEquals(R.drawable.app_foot, shadowOf(main.footerMenu.getBackground()).getCreatedFromResId());
        main.setFooterMenu(GAME + "/mypage", false);
        assertEquals(R.drawable.app_foot_back_off, shadowOf(main.footerMenu.getBackground()).getCreatedFromResId());
        bridge.setFooterMenuRefresh("/mypage");
        TestAppIdle();
        assertEquals(R.drawable.app_foot_reload_off, shadowOf(main.footerMenu.getBackground()).getCreatedFromResId());
        main.setFooterMenu(ASConfigUtils.getRefundURL() + "/1", true);
        assertEquals(View.INVISIBLE, main.footerMenu.getVisibility());
    }

    /**
     * A maintenance status (2) makes the screen start MaintenanceActivity for a result when it
     * resumes, and that activity shows the status message. Back is consumed there without
     * finishing it. The dialog's negative button finishes it with RESULT_OK, and passing that
     * result to the game screen finishes the game screen too.
     */
    @Test
    public void maintenanceOpensOnResumeAndOkClosesBothScreens() throws Exception {
        WebViewState.getInstance().changeState(new JSONObject("{\"status\":2,\"message\":\"メンテナンス中です\"}"));
        webView.requestFocus();
        screen.pause().resume();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        MaintenanceActivity maintenance = Robolectric.buildActivity(MaintenanceActivity.class, intent).setup().get();
        assertEquals("メンテナンス中です", ((TextView) maintenance.findViewById(R.id.message01)).getText().toString());
        assertTrue(maintenance.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        assertFalse(maintenance.isFinishing());
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestAppIdle();
        assertTrue(maintenance.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(maintenance).getResultCode());
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(main.isFinishing());
    }

    /**
     * While the state is blocked, a footer band that would load a page starts the maintenance
     * screen instead.
     */
    @Test
    public void blockedStateSendsTheFooterToMaintenance() throws Exception {
        WebViewState.getInstance().changeState(new JSONObject("{\"status\":2,\"message\":\"m\"}"));
        assertTrue(touchFooter(0.4f));
        assertEquals(MaintenanceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * relogin replaces the WebView. The new one loads /mypage with the bridge registered again,
     * and the screen's footer and refresh-layout fields point to the views found in the new
     * layout. goGooglePlay's dialog then opens the store search for the package.
     */
    @Test
    public void pageCallsToastReloginAndVersionUp() {
        WebBridge bridge = (WebBridge) shadowOf(webView).getJavascriptInterface("Y2HNAPP");
        bridge.showToast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        bridge.relogin();
        TestAppIdle();
        ASWebView rebuilt = main.getWebView();
        assertTrue(rebuilt != webView);
        assertEquals(GAME + "/mypage", shadowOf(rebuilt).getLastLoadedUrl().substring(0, (GAME + "/mypage").length()));
        assertTrue(shadowOf(rebuilt).getJavascriptInterface("Y2HNAPP") instanceof WebBridge);
        assertEquals(main.findViewById(R.id.menu), main.footerMenu);
        assertEquals(main.findViewById(R.id.swipe_refresh_widget), main.mSwipeRefreshLayout);
        bridge.goGooglePlay();
        TestAppIdle();
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestAppIdle();
        assertEquals("market://search?q=pname:jp.evdarel.android.y2hnapp", shadowOf(main).getNextStartedActivity().getDataString());
        // From here startActivity throws when no activity resolves the intent, so the second store
        // request only passes if that failure does not escape the dialog click.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        bridge.goGooglePlay();
        TestAppIdle();
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestAppIdle();
    }

    @Test
    public void soundPlaysAssetsAndKeepsOnOff() throws Exception {
        // Every media source reports a 1000 ms duration with no preparation delay, so playback
        // starts at once.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        WebBridge bridge = (WebBridge) shadowOf(webView).getJavascriptInterface("Y2HNAPP");
        MediaPlayer player = ReflectionHelpers.getField(main.getMediaPlayerManager(), "player");
        // BGM plays and stops on request. Turning it off blocks play and stores "bgm" false in the
        // default preferences, and turning it back on restarts the last requested track.
        bridge.playBgm("bgm_tutorial");
        assertTrue(player.isPlaying());
        bridge.stopBgm();
        assertFalse(player.isPlaying());
        bridge.setBgm(false);
        bridge.playBgm("bgm_tutorial");
        assertFalse(player.isPlaying());
        assertFalse(bridge.getBgm());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("bgm", true));
        bridge.setBgm(true);
        assertTrue(player.isPlaying());

        ASAudioPlayerManager se = main.getAsAudioPlayerManager();
        // Counts the process's open descriptors through /proc/self/fd, before and after repeated
        // sound effects.
        File descriptors = new File("/proc/self/fd");
        int before = descriptors.list().length;
        for (int i = 0; i < 20; i++) {
            main.getAssets().openFd("se/tap.ogg").close();
        }
        // Opening and closing the asset itself leaves descriptors here; playing must leave no more.
        int leftByOpening = descriptors.list().length - before;
        for (int i = 0; i < 20; i++) {
            bridge.playSe("tap");
        }
        // Growth from playing, beyond what opening alone left, may exceed that amount by at most
        // 5. If opening left 2, the total growth may reach 9, so 20 plays add at most 7
        // descriptors.
        assertTrue(descriptors.list().length - before - leftByOpening <= leftByOpening + 5);
        assertNotNull(ReflectionHelpers.getField(se, "soundPool"));
        // Pausing releases the sound pool and stops the BGM. With effects turned off, playSe does
        // not create a new pool.
        screen.pause();
        assertNull(ReflectionHelpers.getField(se, "soundPool"));
        assertFalse(player.isPlaying());
        bridge.setSe(false);
        bridge.playSe("tap");
        assertNull(ReflectionHelpers.getField(se, "soundPool"));
        assertFalse(bridge.getSe());
    }

    /**
     * A track that cannot be opened leaves the player IDLE and currentBgm as an empty string, so
     * nothing counts as playing.
     */
    @Test
    public void musicThatCannotBeOpenedIsNotStarted() {
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaPlayerManager manager = main.getMediaPlayerManager();
        MediaPlayer player = ReflectionHelpers.getField(manager, "player");
        manager.playBgm("missing");
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player).getState());
        assertEquals("", ReflectionHelpers.getField(manager, "currentBgm"));
    }

    /**
     * Page start shows the loading image and page finish hides its container. A finished page with
     * history is recorded in WebViewHistory. Game URLs, even with braces in the query, are left to
     * the WebView.
     */
    @Test
    public void pageLoadingLocksRecordsAndReportsErrors() throws Exception {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, GAME + "/gacha", null);
        TestAppIdle();
        assertNotNull(main.findViewById(R.id.loading_image));
        client.onPageFinished(webView, GAME + "/gacha");
        TestAppIdle();
        assertEquals(View.GONE, ((View) main.findViewById(R.id.loading_image).getParent()).getVisibility());
        shadowOf(webView).pushEntryToHistory(GAME + "/gacha?opensocial_owner_id=12345&timestamp=2");
        client.onPageFinished(webView, GAME + "/gacha");
        assertTrue(WebViewHistory.toJson().contains("\"/gacha\""));
        assertFalse(client.shouldOverrideUrlLoading(webView, GAME + "/quest"));
        assertFalse(client.shouldOverrideUrlLoading(webView, GAME + "/search?word={a}"));
        assertFalse(AssetResourceManager.isScriptOrStyleUrl(GAME + "/search?word={a}"));
        assertFalse(UrlActionHandler.isNativeActionUrl(GAME + "/search?word={a}"));
        // The signer percent-encodes the braces ({a} becomes %7Ba%7D) before appending its
        // parameters. It keeps a port, an encoded slash and a fragment, inserting the query before
        // #top.
        assertTrue(OpensocialUrlSigner.attachOpensocialIdAndTimestamp(GAME + "/search?word={a}", false).startsWith(GAME + "/search?word=%7Ba%7D&"));
        assertTrue(OpensocialUrlSigner.attachOpensocialIdAndTimestamp(GAME + ":8443/a%2Fb#top", false).matches(GAME + ":8443/a%2Fb\\?.*#top"));
        // The request hash is the same with or without the extra word parameter.
        assertEquals(OpensocialUrlSigner.createKlabRequestHash(GAME + "/search?timestamp=1"),
                OpensocialUrlSigner.createKlabRequestHash(GAME + "/search?timestamp=1&word={a}"));
        // Error code -2 (WebViewClient.ERROR_HOST_LOOKUP) shows its description in a dialog, and
        // the positive button reloads the failing /quest URL. A MyPageState with status 0 and a
        // url loads that url when its dialog is shown.
        client.onReceivedError(webView, -2, "host lookup failed", GAME + "/quest");
        AlertDialog dialog = latestDialog();
        assertEquals("host lookup failed", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestAppIdle();
        assertEquals("/quest", loadedPath());
        MyPageState.getInstance().changeState(new JSONObject("{\"status\":0,\"url\":\"" + GAME + "/event\"}"));
        MyPageState.getInstance().showDialog(main, webView);
        TestAppIdle();
        assertEquals("/event", loadedPath());

        LockView lock = new LockView(main);
        lock.start();
        // destroy runs on another thread and is joined. Idling then runs what it posted to the
        // main looper, so the later start must still leave the lock view visible.
        Thread destroyer = new Thread(lock::destroy);
        destroyer.start();
        destroyer.join();
        TestAppIdle();
        lock.start();
        assertEquals(View.VISIBLE, ((View) ReflectionHelpers.getField(lock, "lockView")).getVisibility());
    }

    /**
     * With no active network, loading /mypage is held back: the last URL stays about:blank and the
     * not-connected dialog shows. Other pages such as /gacha still load.
     */
    @Test
    public void offlineDialogIsShownForMyPageOnly() {
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        webView.loadUrl("about:blank");
        WebViewLoader.loadContent(webView, GAME + "/mypage");
        TestAppIdle();
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
        assertEquals(main.getString(R.string.dialogmsg_notconnect), shadowOf(latestDialog()).getMessage().toString());
        WebViewLoader.loadContent(webView, GAME + "/gacha");
        TestAppIdle();
        assertEquals("/gacha", loadedPath());
    }

    /**
     * Runs every task queued on the main looper so far, then returns.
     */
    private static void TestAppIdle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
