package com.common.game;

import android.opengl.GLSurfaceView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The game's activity as the framework sees it: the view whose thread runs the game's code, and
 * the calls that hand an event to the game (the game sends no reply here, so it is empty).
 */
public interface GameAct {
    GLSurfaceView getGameGLSurfaceView();

    /**
     * Always returns an empty string. The data reaches the game as a JSON message through
     * GameHostHelper.
     */
    default String commonCallbackByMap(String cbName, HashMap<String, Object> map) {
        GameHostHelper.sendMap(cbName, map);
        return "";
    }

    /**
     * As commonCallbackByMap, the result is always an empty string.
     */
    default String commonCallbackByList(String cbName, List<Map<String, String>> list) {
        GameHostHelper.sendList(cbName, list);
        return "";
    }
}
