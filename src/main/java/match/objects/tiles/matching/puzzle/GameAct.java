package match.objects.tiles.matching.puzzle;

import android.os.Bundle;
import android.view.Window;

import com.common.common.UserApp;
import com.unity3d.player.UnityActivity;
import com.unity3d.player.UnityPlayer;

public class GameAct extends UnityActivity {

    public UnityPlayer mUnityPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Must run before super.onCreate, because window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  //隐藏标题栏

        super.onCreate(savedInstanceState);

        UserApp.curApp().isRestored();
    }
}
