/*
 * Prints what the app helper reports about the channel, device id, launch counters and language
 * level. It then triggers the rate-us market call and shows a message dialog on the host activity.
 */
package match.objects.tiles.matching.puzzle.jobs;

import android.content.Intent;

import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.act.v2.ActManager;
import com.common.common.utils.AppLaunchStats;
import com.common.common.utils.LocaleUtils;
import com.common.common.utils.MarketUtils;

import match.objects.tiles.matching.puzzle.AppDriver;

/**
 * The word "utils": what the game reads through the app helper (channel, device id, launch
 * counters, language level), then its "rate us" button and a message box.
 */
public class UtilsJob implements Runnable {
    @Override
    public void run() {
        System.out.println("   channel = " + UserAppHelper.getChannel() + ", base channel = " + UserAppHelper.getBaseChannel());
        System.out.println("   device id = " + UserAppHelper.getDeviceId(false));
        System.out.println("   launch count = " + AppLaunchStats.getInstance().getLaunchCount()
                + ", first launch today = " + AppLaunchStats.getInstance().isFirstLaunchToday()
                + ", day = " + AppLaunchStats.getInstance().getDaysSinceFirstPlay(UserApp.curApp()));
        System.out.println("   language level = " + LocaleUtils.getInstance().getLanguageLevel(UserApp.curApp()));
        MarketUtils.openCurrentAppInMarket(UserApp.curApp());
        // nextStarted gives the intent the market call started, or null if none was started. Its
        // action and data string show which page would open.
        Intent next = AppDriver.nextStarted();
        System.out.println("   rate us opens " + (next == null ? "nothing" : next.getAction() + " " + next.getDataString()));
        // The 500 ms run lets the dialog appear before the job returns.
        UserAppHelper.showMessageDialog(ActManager.getInstance().getHostHelper().getAct(), "Note", "Saved.");
        AppDriver.run(500);
    }
}
