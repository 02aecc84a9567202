package match.objects.tiles.matching.puzzle.jobs;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.common.common.act.v2.ActManager;
import com.common.common.permission.PermissionDeniedListener;
import com.common.common.permission.PermissionProviderBridge;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/**
 * The word "permission": the game asks for the camera and the microphone; the user allows the
 * camera and refuses the microphone.
 */
public class PermissionJob implements Runnable {
    @Override
    public void run() {
        Activity game = ActManager.getInstance().getHostHelper().getAct();
        PermissionProviderBridge.requestPermission(new PermissionDeniedListener() {
            @Override
            public String[] getPermissions() {
                return new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
            }

            @Override
            public void onFinished(String[] deniedPermissions) {
                System.out.println("   denied: " + Arrays.toString(deniedPermissions));
            }
        });
        for (int i = 0; i < 2; i++) {
            ShadowActivity.PermissionsRequest request = Shadows.shadowOf(game).getLastRequestedPermission();
            if (request == null) {
                break;
            }
            System.out.println("   system dialog for " + Arrays.toString(request.requestedPermissions));
            int answer = request.requestedPermissions[0].equals(Manifest.permission.CAMERA) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{answer});
        }
    }
}
