/*
 * Robolectric tests for the runtime-permission flow. A request made through
 * PermissionProviderBridge lands on the running game activity. PermissionRequestHelper asks for
 * paired permissions one pair at a time and reports only the denied ones. A permission denied once
 * is not asked for again. Listener results are caught in a one-element array, and answer() feeds a
 * simulated permission-screen reply back into the activity; AppDriver.endProcess runs after every
 * test.
 */
package com.common.common.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import match.objects.tiles.matching.puzzle.AppDriver;
import match.objects.tiles.matching.puzzle.GameAct;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequestTest {
    /**
     * Short aliases for the PackageManager result codes that the tests feed back as answers.
     */
    private static final int DENIED = PackageManager.PERMISSION_DENIED;
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;

    @BeforeClass
    public static void backend() throws Exception {
        AppDriver.startBackend();
    }

    @After
    public void end() {
        AppDriver.endProcess();
    }

    /**
     * Builds a listener that asks for the given permissions and stores the denied array in out[0].
     * Since out[0] stays null until onFinished fires, assertNull can prove that nothing has been
     * reported yet.
     */
    private static PermissionDeniedListener listener(final String[][] out, final String... permissions) {
        return new PermissionDeniedListener() {
            @Override
            public String[] getPermissions() {
                return permissions;
            }

            @Override
            public void onFinished(String[] deniedPermissions) {
                // Overwrites any earlier value, so only the last report is kept.
                out[0] = deniedPermissions;
            }
        };
    }

    /** The system's answer to a permission request, as the permission screen returns it. */
    private static ShadowActivity.IntentForResult answer(Activity activity, int result) {
        // Takes the next activity the activity started for a result and reads the requested names
        // from that intent, so the reply lists exactly what was asked, in the same order.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        String[] names = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        // Every permission gets the same result; tests that need a mixed answer call
        // onRequestPermissionsResult directly instead.
        java.util.Arrays.fill(results, result);
        // The reply carries the names and results extras in the form the framework reads back for
        // a permission request.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        return request;
    }

    /** The game's request goes to the system dialog; the answer comes back to the caller with the denied permissions. */
    @Test
    public void requestFromTheGameReturnsTheDeniedPermissions() {
        GameAct game = AppDriver.launchToGame(60000);
        assertNotNull(game);
        // The launch itself has already started a notification request. It must be answered first,
        // because answer() takes the next started-for-result entry, and otherwise the camera
        // answer below would go to the notification request.
        ShadowActivity.PermissionsRequest launchRequest = shadowOf(game).getLastRequestedPermission();
        assertArrayEquals("the launch asks for notifications (Android 13+)", new String[]{Manifest.permission.POST_NOTIFICATIONS}, launchRequest.requestedPermissions);
        answer(game, GRANTED);

        String[][] result = new String[1][];
        // Goes through the bridge rather than a helper tied to an activity; the next assertion
        // shows that the request reached the game activity.
        PermissionProviderBridge.requestPermission(listener(result, Manifest.permission.CAMERA));
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(game).getLastRequestedPermission().requestedPermissions);
        assertNull(result[0]);
        answer(game, DENIED);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, result[0]);
    }

    @Test
    public void pairsAreAskedTogetherAndOnlyDenialsAreReported() {
        // A plain activity with no game launch, so the helper's results are delivered by calling
        // onRequestPermissionsResult directly.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[][] result = new String[1][];
        PermissionRequestHelper helper = new PermissionRequestHelper(activity, listener(result,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION));
        // Only the storage pair is requested now; the location pair waits until the storage answer
        // arrives.
        helper.startRequest();
        ShadowActivity.PermissionsRequest storage = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, storage.requestedPermissions);
        // The result calls below must pass the same code back.
        assertEquals(2433, storage.requestCode);

        helper.onRequestPermissionsResult(2433, storage.requestedPermissions, new int[]{GRANTED, GRANTED});
        ShadowActivity.PermissionsRequest location = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, location.requestedPermissions);
        assertNull("not finished before the last answer", result[0]);

        // FINE denied and COARSE granted, with the storage pair granted earlier, leaves only FINE
        // in the report.
        helper.onRequestPermissionsResult(2433, location.requestedPermissions, new int[]{DENIED, GRANTED});
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, result[0]);
    }

    @Test
    public void aPermissionRefusedForGoodIsNotAskedAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[][] first = new String[1][];
        PermissionRequestHelper helper = new PermissionRequestHelper(activity, listener(first, Manifest.permission.CAMERA));
        helper.startRequest();
        helper.onRequestPermissionsResult(2433, new String[]{Manifest.permission.CAMERA}, new int[]{DENIED});
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, first[0]);

        Activity later = Robolectric.buildActivity(Activity.class).setup().get();
        String[][] second = new String[1][];
        // A new helper on another activity opens no dialog and reports an empty array, not null,
        // so the earlier denial outlives both the first helper and its activity.
        new PermissionRequestHelper(later, listener(second, Manifest.permission.CAMERA)).startRequest();
        assertNull("no second system dialog", shadowOf(later).getLastRequestedPermission());
        assertArrayEquals(new String[0], second[0]);
    }
}
