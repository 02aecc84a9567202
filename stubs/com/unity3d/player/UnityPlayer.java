package com.unity3d.player;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity player (the engine is not rebuilt here). It is the game's view: events
 * queued on it run on the main thread instead of the engine's render thread, and every message the
 * app sends to the game through {@link #UnitySendMessage} is recorded, so that a run or a test can
 * see what the game would receive.
 */
public class UnityPlayer extends GLSurfaceView {

    /** One message as the game would receive it. */
    public static class Message {
        public final String gameObject;
        public final String method;
        public final String value;

        Message(String gameObject, String method, String value) {
            this.gameObject = gameObject;
            this.method = method;
            this.value = value;
        }

        @Override
        public String toString() {
            return gameObject + "." + method + "(" + value + ")";
        }
    }

    private static final List<Message> received = new ArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
    }

    @Override
    public void queueEvent(Runnable r) {
        post(r);
    }

    public static void UnitySendMessage(String gameObject, String method, String value) {
        Message m = new Message(gameObject, method, value);
        synchronized (received) {
            received.add(m);
        }
        Log.i("UnityPlayer", "game receives " + m);
    }

    /** What the game received so far, oldest first. */
    public static List<Message> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public static void clearReceived() {
        synchronized (received) {
            received.clear();
        }
    }
}
