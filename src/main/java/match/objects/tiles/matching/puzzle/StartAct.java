/*
 * Launch screen that opens the game activity after initialization succeeds or fails; on failure it
 * skips the launch if already finishing.
 */
package match.objects.tiles.matching.puzzle;

import com.common.common.UserApp;
import com.common.game.WelcomeGameActivity;

public class StartAct extends WelcomeGameActivity {

    @Override
    public void initFail() {
        if(isFinishing())
            return;
        UserApp.startActivityNoAnima(this, GameAct.class,true ,null);
    }

    @Override
    public void initSuccess() {
        UserApp.startActivityNoAnima(this, GameAct.class,true ,null);
    }
}
