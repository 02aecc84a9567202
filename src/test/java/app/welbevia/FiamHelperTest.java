/*
 * Checks that FiamHelper registers one click listener and that its open switch sets message
 * suppression, with events triggered while suppressed not recorded.
 */
package app.welbevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.firebase.inappmessaging.FirebaseInAppMessaging;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FiamHelperTest {

    @Test
    public void switchDecidesWhetherTriggeredMessagesShow() {
        FirebaseInAppMessaging fiam = FirebaseInAppMessaging.getInstance();
        FiamHelper.registerFiamListener();
        assertEquals(1, fiam.getClickListeners().size());

        FiamHelper.setMessageOpenState(false);
        assertTrue(fiam.areMessagesSuppressed());
        // Triggered while suppressed, so it is absent from the recorded events checked below.
        FiamHelper.triggerEvent("level_end");

        FiamHelper.setMessageOpenState(true);
        assertFalse(fiam.areMessagesSuppressed());
        FiamHelper.triggerEvent("shop_open");
        assertEquals(Arrays.asList("shop_open"), fiam.getTriggeredEvents());
    }
}
