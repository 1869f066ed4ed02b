/*
 * Stand-in for the Unity engine's player, which no registry serves. It keeps the activity Unity
 * runs in and records every UnitySendMessage, so that a run or a test can read back what Unity
 * received.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {
    public static Activity currentActivity = null;

    private static final List<String[]> received = new CopyOnWriteArrayList<String[]>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        received.add(new String[] { gameObject, method, message });
    }

    /** Each message Unity received, oldest first, as {gameObject, method, message}. */
    public static List<String[]> receivedMessages() {
        return received;
    }
}
