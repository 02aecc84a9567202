/*
 * Checks the two paths by which app events reach the Unity side. CallbackHandler delivers a
 * message at once. NativeCallbackBridge only queues it, and it arrives once the loops run.
 * Recorded UnityPlayer messages are cleared before each part so that last() returns the message
 * under test.
 */
package app.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import match.objects.tiles.matching.puzzle.AppDriver;

/**
 * The app's events reach the game: through the host helper at once, and through the game view's
 * queue when the game's thread runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class CallbackDeliveryTest {
    @BeforeClass
    public static void backend() throws Exception {
        AppDriver.startBackend();
    }

    /**
     * Returns the newest recorded message, or null when the list is empty, so assertNotNull
     * reports a missing delivery instead of an index error.
     */
    private static UnityPlayer.Message last() {
        List<UnityPlayer.Message> received = UnityPlayer.received();
        return received.isEmpty() ? null : received.get(received.size() - 1);
    }

    @Test
    public void eventsAreDeliveredToTheGameWithTheirNameAndValues() throws Exception {
        assertNotNull(AppDriver.launchToGame(60000));
        // Running 500 ms after the launch lets launch-time messages arrive before the list is
        // cleared.
        AppDriver.run(500);
        UnityPlayer.clearReceived();

        CallbackHandler.getInstance().onGameLogin(1, "user");
        UnityPlayer.Message login = last();
        assertNotNull(login);
        assertEquals("loginCallback", login.method);
        JSONObject values = new JSONObject(login.value);
        assertEquals(1, values.getInt("code"));
        assertEquals("user", values.getString("userInfo"));

        UnityPlayer.clearReceived();
        NativeCallbackBridge.getInstance().onAdEcpm(2, 1.5);
        assertEquals("queued for the game's thread", 0, UnityPlayer.received().size());
        AppDriver.run(100);
        UnityPlayer.Message ecpm = last();
        assertNotNull(ecpm);
        assertEquals("AdECPMCallBack", ecpm.method);
        assertEquals(1.5, new JSONObject(ecpm.value).getDouble("ecpm"), 0);
    }
}
