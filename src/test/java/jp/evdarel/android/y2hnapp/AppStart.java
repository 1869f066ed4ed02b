package jp.evdarel.android.y2hnapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.GameApiServer;

/**
 * The README's start: the app from its launcher on the Unity stand-in, doing only Unity's part
 * (its session values, then the game screen for a path), with the API server stand-in running.
 * It prints what the game screen loaded and what Unity received. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        GameApiServer server = new GameApiServer();
        try {
            String path = System.getProperty("y2hnapp.path", "/mypage");
            ActivityController<UnityY2hnappActivity> unity = Robolectric.buildActivity(UnityY2hnappActivity.class).setup();
            UnityY2hnappActivity.setOpenSocialPeopleId("10001");
            UnityY2hnappActivity.setSecretSalt("start-salt");
            unity.get().bridgeStartActivity(new Intent(unity.get(), MainActivity.class), 1, "NativeInspector",
                    "SendToUnityFromNative", path, false, "[\"y2hunity\"]");
            Intent started = shadowOf(unity.get()).getNextStartedActivityForResult().intent;
            MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
            System.out.println("game screen loaded: " + shadowOf(main.getWebView()).getLastLoadedUrl());
            System.out.println("with headers: " + shadowOf(main.getWebView()).getLastAdditionalHttpHeaders());
            // The start-up work (InitTask) ends with onPostExecute setting billingManager: only then has
            // the device registration read the server's reply, and the server may stop.
            TestApp.waitUntil(() -> main.billingManager != null
                    && (!server.received("/device/regist_device").isEmpty() || !server.received("/device/set_device").isEmpty()));
            System.out.println("device registered with the API server: " + server.received("/device/regist_device"));
            main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
            shadowOf(unity.get()).receiveResult(started, shadowOf(main).getResultCode(), shadowOf(main).getResultIntent());
            unity.pause().resume();
            for (String[] message : UnityPlayer.receivedMessages()) {
                System.out.println("Unity received: " + message[0] + "." + message[1] + "(" + message[2] + ")");
            }
        } finally {
            server.stop();
        }
    }
}
