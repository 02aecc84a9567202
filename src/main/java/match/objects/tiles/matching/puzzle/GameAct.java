/*
 * Hosts the Unity player as the activity's content view and returns that player as the game's GL
 * surface. After the base class handles them, activity results are forwarded to the account login
 * facade and permission results to the permission bridge. getGameGLSurfaceView returns null until
 * onCreate has created the player.
 */
package match.objects.tiles.matching.puzzle;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.Window;

import com.common.common.UserApp;
import com.common.common.permission.PermissionProviderBridge;
import com.common.game.GameHostHelper;
import com.unity3d.player.UnityActivity;
import com.unity3d.player.UnityPlayer;

import app.bridge.AccountLoginFacade;

public class GameAct extends UnityActivity implements com.common.game.GameAct {

    public UnityPlayer mUnityPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before any content is set, or Android throws, so this
        // runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  //隐藏标题栏

        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        // Registers the activity with the game host only after the player view is in place.
        GameHostHelper.attach(this);

        UserApp.curApp().isRestored();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AccountLoginFacade.forwardActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionProviderBridge.dispatchResult(requestCode, permissions, grantResults);
    }

    @Override
    public GLSurfaceView getGameGLSurfaceView() {
        return mUnityPlayer;
    }
}
