package app.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

import backend.BackendServer;
import match.objects.tiles.matching.puzzle.AppDriver;

/**
 * What the login tests share: a fresh login module for each app start, the messages the game got,
 * and the user's hands (waiting, ticking the agreement, answering a sign-in screen).
 */
final class LoginSupport {
    private LoginSupport() {
    }

    /** A new process: the login module's singletons start over (saved preferences stay). */
    static void restartLoginModule() throws Exception {
        // Each named field must be static and non-final, or Field.set fails. Nulling a field makes
        // the next access build a new instance, while preferences stay untouched.
        String[][] singletons = {{"app.login.LoginManager2", "instance"}, {"app.login.LoginManager3", "instance"},
                {"account.login.LoginManager", "instance"}, {"account.login.LoginNetUtils", "instance"},
                {"com.common.common.login.LoginManager", "instance"}, {"app.rowservice.RowServiceHelper", "cachedService"}};
        for (String[] s : singletons) {
            Field f = Class.forName(s[0]).getDeclaredField(s[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** After a test: the next test's app starts as a new process does. */
    static void endProcess() throws Exception {
        restartLoginModule();
        AppDriver.endProcess();
    }

    /** A new test: a fresh module, an empty account server, nothing received yet, and Wi-Fi. */
    static void freshStart() throws Exception {
        AppDriver.useWifi();
        restartLoginModule();
        // Removes the accounts and codes left by earlier tests; the recorded calls and game
        // messages are cleared too.
        BackendServer.state.remove("login.users");
        BackendServer.state.remove("login.codes");
        BackendServer.clearCalls();
        UnityPlayer.clearReceived();
    }

    /** The last message of that name the game received, or null. */
    static String received(String method) {
        return AppDriver.received(method);
    }

    /** Lets the app work (and its timers run) until the condition holds or about 15 s passed. */
    static boolean waitFor(java.util.function.BooleanSupplier done) {
        // Up to 150 rounds of runUntil for 100 ms plus 100 ms of main-looper time. The check after
        // the loop counts a condition met in the last idle.
        for (int i = 0; i < 150; i++) {
            if (AppDriver.runUntil(done, 100)) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return done.getAsBoolean();
    }

    @SuppressWarnings("unchecked")
    static java.util.Map<String, Object> users() {
        Object users = BackendServer.state.get("login.users");
        // With no users stored, a new empty map is returned, and writes to it do not reach the
        // server state.
        return users == null ? new java.util.HashMap<>() : (java.util.Map<String, Object>) users;
    }

    @SuppressWarnings("unchecked")
    static java.util.Map<String, String> codes() {
        Object codes = BackendServer.state.get("login.codes");
        return codes == null ? new java.util.HashMap<>() : (java.util.Map<String, String>) codes;
    }

    /** The shown view drawn from that resource (an icon of the login pages), or null. */
    static View withImage(View v, int resId) {
        if (v.isShown() && v instanceof android.widget.ImageView) {
            android.graphics.drawable.Drawable d = ((android.widget.ImageView) v).getDrawable();
            // Icons set as a background instead of a drawable are matched as well.
            if (d == null) {
                d = v.getBackground();
            }
            if (d != null && shadowOf(d).getCreatedFromResId() == resId) {
                return v;
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withImage(((ViewGroup) v).getChildAt(i), resId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Time passes, as between two taps of a user. */
    static void later() throws InterruptedException {
        // Advances both clocks: real time by sleeping 1.1 s, and the main looper's scheduled work
        // by 2 s.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static boolean shows(String text) {
        return AppDriver.screenTexts().contains(text);
    }

    static boolean serverGot(String endpoint) {
        for (BackendServer.Call c : BackendServer.calls()) {
            // Only calls that carry a csrf-token header count.
            if (c.headers.containsKey("csrf-token") && backend.FrameworkCodec.path(c).endsWith(endpoint)) {
                return true;
            }
        }
        return false;
    }

    /** Ticks the terms consent of the login page. */
    static void agree(Activity game) {
        CheckBox box = find(game.getWindow().getDecorView(), CheckBox.class);
        // Clicks only an unticked box, because a click on a ticked box would untick it.
        if (box != null && !box.isChecked()) {
            box.performClick();
        }
    }

    static <T extends View> T find(View v, Class<T> type) {
        // Returns the first shown match, with a parent checked before its children.
        if (type.isInstance(v) && v.isShown()) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The screen the game started for a result (a sign-in screen) runs and its answer goes back to
     * the game, as the system does.
     */
    static boolean answerStartedScreen(Activity game) {
        // Peeking first means an absent screen returns false without consuming anything. get then
        // removes the screen, so the next call sees the following one.
        Intent started = shadowOf(game).peekNextStartedActivityForResult() == null ? null
                : shadowOf(game).getNextStartedActivityForResult().intent;
        if (started == null) {
            return false;
        }
        try {
            Class<? extends Activity> clazz = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
            // setup runs create, start and resume; the result read below is whatever the screen
            // set during those steps.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(clazz, started).setup();
            Activity screen = controller.get();
            int resultCode = shadowOf(screen).getResultCode();
            Intent data = shadowOf(screen).getResultIntent();
            controller.pause().stop().destroy();
            // The screen is destroyed before its result is delivered, in the order the system
            // uses.
            shadowOf(game).receiveResult(started, resultCode, data);
            return true;
        } catch (ClassNotFoundException e) {
            // An unknown screen class is a setup error, not a false.
            throw new IllegalStateException(e);
        }
    }
}
