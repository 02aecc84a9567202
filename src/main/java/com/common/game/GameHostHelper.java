package com.common.game;

import android.app.Activity;

import com.common.common.UserAppHelper;
import com.common.common.act.v2.ActManager;
import com.common.common.act.v2.template.GameTemplate;
import com.common.common.utils.LogUtils;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import app.bridge.TaskBridge;
import com.common.common.utils.LaunchPhase;

/**
 * Hosts the game activity for the framework (ActManager's host helper) and hands the app's
 * callbacks to the game, each as a message named after the callback with its values as JSON.
 */
public class GameHostHelper extends GameTemplate {
    /**
     * Target object of UnitySendMessage. The game must have an object with exactly this name, or
     * every callback is lost.
     */
    public static final String GAME_OBJECT = "PlatformCallback";

    /**
     * Weak, so the helper does not keep a destroyed activity alive. getAct can then return null.
     */
    private final WeakReference<Activity> gameAct;

    public GameHostHelper(Activity gameAct) {
        this.gameAct = new WeakReference<>(gameAct);
    }

    /**
     * Called when the game screen opens: it becomes the host and the app's current context, the
     * start time is reported, and the game-stage tasks run.
     */
    public static GameHostHelper attach(Activity gameAct) {
        GameHostHelper helper = new GameHostHelper(gameAct);
        // The helper becomes the host before the start is reported, so the start handling already
        // sees this activity as host.
        ActManager.getInstance().setHostHelper(helper);
        UserAppHelper.getInstance().onAppStart(gameAct);
        LaunchPhase.postEvent(LaunchPhase.startTotal);
        // The game-stage tasks run on their own thread so that they do not hold up the opening
        // screen.
        new Thread("GameTasks") {
            @Override
            public void run() {
                TaskBridge.executeGame();
            }
        }.start();
        return helper;
    }

    @Override
    public Activity getAct() {
        // Null once the activity has been collected.
        return gameAct.get();
    }

    public void commonCallbackByMap(String cbType, Map<String, Object> param) {
        sendMap(cbType, param);
    }

    public void commonCallbackByList(String cbType, List<Map<String, String>> param) {
        sendList(cbType, param);
    }

    public static void sendMap(String cbType, Map<String, Object> param) {
        // A null map is sent as "{}", so the game always receives a JSON object.
        sendToGame(cbType, param == null ? "{}" : new JSONObject(param).toString());
    }

    public static void sendList(String cbType, List<Map<String, String>> param) {
        JSONArray array = new JSONArray();
        if (param != null) {
            for (Map<String, String> item : param) {
                array.put(new JSONObject(item));
            }
        }
        // A null list is sent as "[]".
        sendToGame(cbType, array.toString());
    }

    public static void sendToGame(String cbType, String value) {
        // Logs the full payload of every callback.
        LogUtils.debug("COM-GameHostHelper", "callback " + cbType + ":" + value);
        UnityPlayer.UnitySendMessage(GAME_OBJECT, cbType, value);
    }
}
