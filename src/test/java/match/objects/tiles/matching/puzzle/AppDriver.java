package match.objects.tiles.matching.puzzle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Drives the app in Robolectric as a user starts it: the backend stand-in runs on this machine,
 * the launcher opens StartAct, and each activity the app starts is opened in turn.
 */
public final class AppDriver {
    /**
     * Every activity opened, kept so that windows can be named and finished activities hidden. It
     * is cleared by endProcess.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Runs on each turn of the main looper while the driver waits (the start command prints the screen). */
    public static Runnable onTick;

    private AppDriver() {
    }

    /** Starts the backend stand-in and points the app's server setting at it. Call before the app is created. */
    public static String startBackend() throws IOException {
        // Call this from @BeforeClass, so the property is set before the app reads its server
        // setting.
        String url = BackendServer.start();
        System.setProperty("app.server", url);
        return url;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens an activity as the system would, with the intent the app gave. */
    public static <T extends Activity> T open(Class<T> clazz, Intent intent) {
        // setup() runs the activity through create, start, resume and visible, so it is on screen
        // when it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(clazz, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /**
     * Ends the app's "process" after a test: Robolectric creates a new Application for the next
     * test in the same JVM while the app's singletons live on, so the service registry is cleared
     * as a new process would have it (call it from @After).
     */
    public static void endProcess() {
        try {
            // Relies on ServiceManager keeping a static field named "instance". If that field is
            // renamed, every test fails here with IllegalStateException.
            java.lang.reflect.Field instance = app.core.ServiceManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The controllers belong to the old Application, and onTick is reset so that a print hook
        // does not run in the next test.
        opened.clear();
        onTick = null;
    }

    /** The device is on Wi-Fi, as a phone at home is (Robolectric's default network has no type the app reads). */
    public static void useWifi() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
    }

    /** The launcher's tap on the app icon. */
    public static StartAct launch() {
        // Robolectric's device clock starts in 1970; the user's device shows today's date.
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // Set before StartAct opens, so the app's first network check already sees Wi-Fi.
        useWifi();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName(app(), StartAct.class.getName());
        return open(StartAct.class, intent);
    }

    /** Runs the main looper and lets the app's background threads work, until the condition holds or the time is up. */
    public static boolean runUntil(BooleanSupplier done, long timeoutMs) {
        // The deadline uses the wall clock. The device clock only moves 20 ms per turn, whatever
        // the real time taken.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // The device's clock goes on as the app's threads work, so delayed messages come due.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (onTick != null) {
                onTick.run();
            }
            // Checked after a looper turn, so at least one turn runs even with a timeout of 0.
            if (done.getAsBoolean()) {
                return true;
            }
            // Checked after the condition, so a condition met on the last turn still returns true.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                // The real sleep gives the app's background threads time to work between turns.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set for the caller.
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Lets the app work for a while. */
    public static void run(long ms) {
        // The condition is never met, so this always runs the full time.
        runUntil(() -> false, ms);
    }

    /** The next activity the app asked to start, or null. */
    public static Intent nextStarted() {
        // Each call takes the intent off the queue, so a second call returns the next one.
        return shadowOf(app()).getNextStartedActivity();
    }

    /**
     * Opens each activity the app starts (as the system would), until one of the given class is
     * open; returns it, or null when the time is up.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Class<T> target, long timeoutMs) {
        final Activity[] found = new Activity[1];
        runUntil(() -> {
            Intent next = nextStarted();
            // An intent without a component ends this turn's draining. It has already been taken
            // off the queue and is not opened.
            while (next != null && next.getComponent() != null) {
                try {
                    Class<? extends Activity> clazz = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                    Activity act = open(clazz, next);
                    // Every started activity is opened, not only the target. The last match in a
                    // turn is the one kept.
                    if (target.isInstance(act)) {
                        found[0] = act;
                    }
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                next = nextStarted();
            }
            return found[0] != null;
        }, timeoutMs);
        return (T) found[0];
    }

    /** From the launcher to the game screen. */
    public static GameAct launchToGame(long timeoutMs) {
        launch();
        return follow(GameAct.class, timeoutMs);
    }

    /** Every window on screen (activities, dialogs, popups), top last. */
    public static List<View> windows() {
        List<View> views = new ArrayList<>();
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View v = WindowManagerGlobal.getInstance().getRootView(name);
            // Robolectric keeps the windows of finished activities attached, so those are left
            // out.
            if (v != null && v.isShown() && !closed(v)) {
                views.add(v);
            }
        }
        return views;
    }

    /** A window of an activity that has finished (Robolectric keeps it attached). */
    private static boolean closed(View root) {
        for (ActivityController<?> c : opened) {
            Activity a = c.get();
            // peekDecorView does not create a decor view, so an activity without one never
            // matches.
            if (a.getWindow() != null && a.getWindow().peekDecorView() == root) {
                return a.isFinishing();
            }
        }
        return false;
    }

    /** What a window is: the activity or the dialog that shows it, else the window's view class. */
    public static String windowName(View root) {
        for (ActivityController<?> c : opened) {
            Activity a = c.get();
            if (a.getWindow() != null && a.getWindow().peekDecorView() == root) {
                return a.getClass().getSimpleName();
            }
        }
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.getWindow() != null && d.getWindow().peekDecorView() == root) {
                return "dialog " + d.getClass().getSimpleName();
            }
        }
        return "window " + root.getClass().getSimpleName();
    }

    /** The texts a user sees in a window. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    /** The texts on screen, all windows. */
    public static List<String> screenTexts() {
        List<String> out = new ArrayList<>();
        for (View w : windows()) {
            collect(w, out);
        }
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A hidden view is skipped together with all its children.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** The shown view whose text is the given one, top window first, or null. */
    public static View viewWithText(String text) {
        List<View> ws = windows();
        // The top window is last in the list, so the search runs backwards and the topmost match
        // wins.
        for (int i = ws.size() - 1; i >= 0; i--) {
            View v = find(ws.get(i), text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** Taps the shown view whose text is the given one; false when none shows. */
    public static boolean tap(String text) {
        View v = viewWithText(text);
        // The text usually sits inside a clickable row, so the tap goes to the first clickable
        // ancestor. With none, the window's root gets the click and the tap still counts.
        while (v != null && !v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        if (v != null) {
            v.performClick();
            return true;
        }
        return false;
    }

    /** The value of the last message of that name the game received, or null. */
    public static String received(String method) {
        String value = null;
        // Messages are in the order received, so the last match wins.
        for (com.unity3d.player.UnityPlayer.Message m : com.unity3d.player.UnityPlayer.received()) {
            if (m.method.equals(method)) {
                value = m.value;
            }
        }
        return value;
    }

    private static View find(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        // contentEquals compares characters, so styled text matches too.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
