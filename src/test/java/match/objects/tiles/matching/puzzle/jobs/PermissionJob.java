/*
 * Answers the system permission screens opened on the host activity while the game asks for the
 * camera and the microphone. Before the request it grants any pending screen, such as one left by
 * the launch. After requestPermission it grants the next screen and denies the one after, so the
 * order in which the app opens screens decides which permission is allowed.
 */
package match.objects.tiles.matching.puzzle.jobs;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.common.common.act.v2.ActManager;
import com.common.common.permission.PermissionDeniedListener;
import com.common.common.permission.PermissionProviderBridge;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/**
 * The word "permission": the game asks for the camera and the microphone; on the system screens
 * the user allows what is asked first (and the notifications the launch asked for) and refuses the
 * rest.
 */
public class PermissionJob implements Runnable {
    @Override
    public void run() {
        Activity game = ActManager.getInstance().getHostHelper().getAct();
        answer(game, PackageManager.PERMISSION_GRANTED);
        PermissionProviderBridge.requestPermission(new PermissionDeniedListener() {
            @Override
            public String[] getPermissions() {
                return new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
            }

            @Override
            public void onFinished(String[] deniedPermissions) {
                System.out.println("   the game is told the denied permissions: " + Arrays.toString(deniedPermissions));
            }
        });
        answer(game, PackageManager.PERMISSION_GRANTED);
        answer(game, PackageManager.PERMISSION_DENIED);
    }

    /** Answers the pending system permission screen, if one is open. */
    private static void answer(Activity activity, int result) {
        // Skips started-for-result intents until it finds one with the request-permissions action.
        // Each getNextStartedActivityForResult call removes an entry, so any intents skipped here
        // are gone for later calls.
        ShadowActivity.IntentForResult request = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        while (request != null && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(request.intent.getAction())) {
            request = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        }
        if (request == null) {
            return;
        }
        // Every permission on the screen gets the same result. The reply is delivered as RESULT_OK
        // and carries the same names plus one result per name; for example, two names with a deny
        // answer give [DENIED, DENIED].
        String[] names = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        System.out.println("   system screen for " + Arrays.toString(names) + ": " + (result == PackageManager.PERMISSION_GRANTED ? "allow" : "deny"));
        Shadows.shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }
}
