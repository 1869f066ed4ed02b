package jp.evdarel.android.y2hnapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The app as Unity drives it, for tests: launch, open the game screen, wait across threads. */
public final class TestApp {
    private TestApp() {
    }

    /** The launcher, on the Unity stand-in, with what Unity received cleared. */
    public static ActivityController<UnityY2hnappActivity> launchUnity() {
        UnityPlayer.receivedMessages().clear();
        return Robolectric.buildActivity(UnityY2hnappActivity.class).setup();
    }

    /** Unity's session values, then the game screen at a path, as bridgeStartActivity starts it. */
    public static ActivityController<MainActivity> openGameScreen(ActivityController<UnityY2hnappActivity> unity, String path) {
        UnityY2hnappActivity activity = unity.get();
        UnityY2hnappActivity.setOpenSocialPeopleId("12345");
        UnityY2hnappActivity.setSecretSalt("salt");
        UnityY2hnappActivity.putCookie("sid", "abc");
        activity.bridgeStartActivity(new Intent(activity, MainActivity.class), 7, "NativeInspector",
                "SendToUnityFromNative", path, false, "[\"y2hunity\"]");
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(MainActivity.class, started).setup();
    }

    /** The last message Unity received, or null. */
    public static String lastToUnity() {
        List<String[]> messages = UnityPlayer.receivedMessages();
        return messages.isEmpty() ? null : messages.get(messages.size() - 1)[2];
    }

    /** Runs the main looper until a condition holds, for work that crosses threads. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
        }
    }
}
