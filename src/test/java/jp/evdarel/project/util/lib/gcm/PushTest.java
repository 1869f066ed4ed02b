/*
 * Robolectric tests for push notifications and the values kept in the app database, run against a
 * local GameApiServer. Push settings changed from the page and registration at startup must reach
 * /gcm/set_gcm_device. An incoming push message must become a notification whose tap opens the
 * Unity launcher with the page, delivered once. Closing DatabaseManager before each test and
 * inside tests forces the next read to reopen the store, so the values checked must come from the
 * database rather than memory.
 */
package jp.evdarel.project.util.lib.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gcm.GCMRegistrar;
import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.Map;

import jp.evdarel.android.lib.config.ASConfigUtils;
import jp.evdarel.android.lib.util.SaltManager;
import jp.evdarel.android.y2hnapp.MainActivity;
import jp.evdarel.android.y2hnapp.TestApp;
import jp.evdarel.android.y2hnapp.UnityY2hnappActivity;
import jp.evdarel.android.y2hnapp.WebBridge;
import jp.evdarel.project.util.lib.db.DatabaseManager;
import jp.evdarel.project.util.lib.db.dao.BillingData;
import jp.evdarel.project.util.lib.db.dao.DeviceData;
import jp.evdarel.project.util.lib.db.dao.GcmData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import server.GameApiServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private GameApiServer server;

    @Before
    public void startServer() throws Exception {
        DatabaseManager.close();
        server = new GameApiServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private MainActivity openGameScreen() throws Exception {
        final MainActivity main = TestApp.openGameScreen(TestApp.launchUnity(), "/mypage").get();
        // Start-up push registration (InitTask's GcmUtils.onCreate) runs in the background; wait for its id.
        TestApp.waitUntil(() -> main.billingManager != null && !GCMRegistrar.getRegistrationId(main).isEmpty());
        return main;
    }

    /**
     * Turning stamina pushes on from the page stores "active" and posts the people id, the current
     * registration id, status "active" and type "stamina".
     */
    @Test
    public void pushSettingFromThePageReachesTheServer() throws Exception {
        MainActivity main = openGameScreen();
        WebBridge bridge = (WebBridge) shadowOf(main.getWebView()).getJavascriptInterface("Y2HNAPP");
        bridge.setPushStamina(true);
        TestApp.waitUntil(() -> "active".equals(GcmPreference.getPushPref(main)) && !server.received("/gcm/set_gcm_device").isEmpty());
        Map<String, String> form = server.received("/gcm/set_gcm_device").get(0);
        assertEquals("12345", form.get("opensocial_people_id"));
        assertEquals(GCMRegistrar.getRegistrationId(main), form.get("registeredId"));
        assertEquals("active", form.get("status"));
        assertEquals("stamina", form.get("type"));
        assertTrue(bridge.getPushStamina());
    }

    /**
     * Clearing the stored registration ids removes the current one. The push status post must then
     * still carry a non-empty id equal to the newly stored registration, with status "deactive".
     */
    @Test
    public void pushStatusWaitsForRegistration() throws Exception {
        MainActivity main = openGameScreen();
        main.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).edit().clear().commit();
        GcmUtils.onCreatePush(main, false, "raid");
        TestApp.waitUntil(() -> !server.received("/gcm/set_gcm_device").isEmpty());
        Map<String, String> form = server.received("/gcm/set_gcm_device").get(0);
        assertFalse(form.get("registeredId").isEmpty());
        assertEquals(GCMRegistrar.getRegistrationId(main), form.get("registeredId"));
        assertEquals("deactive", form.get("status"));
    }

    /**
     * A RECEIVE broadcast starts GcmIntentService, and handling it posts one notification with the
     * "web" text. Tapping opens the Unity launcher, which sends Unity the redirect page once and
     * clears the notification. Pausing and resuming does not send the page again, and the request
     * URL has already been consumed.
     */
    @Test
    public void pushMessageNotifiesAndHandsUnityThePageOnce() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String page = ASConfigUtils.getGameURL() + "/event/1";
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("web", "イベント開催中").putExtra("redirect_page", page);
        app.sendBroadcast(message);
        shadowOf(Looper.getMainLooper()).idle();
        Intent work = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), work.getComponent().getClassName());
        GcmIntentService service = Robolectric.buildService(GcmIntentService.class, work).create().get();
        service.onHandleIntent(work);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        assertEquals(1, notifications.size());
        assertEquals("イベント開催中", shadowOf(notifications.get(0)).getContentText().toString());
        Intent tap = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        assertEquals(UnityY2hnappActivity.class.getName(), tap.getComponent().getClassName());

        UnityPlayer.receivedMessages().clear();
        ActivityController<UnityY2hnappActivity> unity = Robolectric.buildActivity(UnityY2hnappActivity.class, tap).setup();
        assertTrue(TestApp.lastToUnity().contains("\"url\":\"" + page + "\""));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        unity.pause().resume();
        assertEquals(1, UnityPlayer.receivedMessages().size());
        assertNull(GcmUtils.popRequestUrl(unity.get(), unity.get().getIntent()));
    }

    /**
     * Values written before the close are read back after it: two addNotice calls give a count of
     * 2.
     */
    @Test
    public void databaseValuesPersistAcrossReopening() {
        Context context = RuntimeEnvironment.getApplication();
        GcmPreference.setRegistrationId(context, "reg-1");
        GcmPreference.addNotice(context, 2);
        GcmPreference.addNotice(context, 1);
        DeviceData.setPersonId(context, "person-1");
        BillingData.setOid(context, "order-1");
        DatabaseManager.close();
        assertEquals(2, GcmPreference.getCountOfNotice(context));
        assertEquals("reg-1", GcmData.getRegistrationId(context));
        assertEquals("person-1", DeviceData.getPersonId(context));
        assertEquals("order-1", BillingData.getOid(context));
    }

    /**
     * The cached salt is cleared by reflection and the database closed, so getSalt must reload
     * "salt-1" from the database.
     */
    @Test
    public void saltIsKeptInTheDatabase() throws Exception {
        MainActivity main = openGameScreen();
        SaltManager.getInstance().setSalt("salt-1");
        ReflectionHelpers.setField(SaltManager.getInstance(), "salt", null);
        DatabaseManager.close();
        assertEquals("salt-1", SaltManager.getInstance().getSalt());
        assertEquals("salt-1", DeviceData.getSalt(main));
    }
}
