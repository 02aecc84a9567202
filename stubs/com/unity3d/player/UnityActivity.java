package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity player's activity (the Unity engine is outside code and is not rebuilt).
 * A plain Activity; the game activity creates its {@link UnityPlayer} itself.
 */
public class UnityActivity extends Activity {
}
