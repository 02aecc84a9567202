package match.objects.tiles.matching.puzzle.jobs;

import android.content.Intent;

import com.common.common.act.v2.ActManager;

import org.robolectric.Shadows;

import app.bridge.SdkInitializer;
import match.objects.tiles.matching.puzzle.AppDriver;

/**
 * The word "feedback": the game opens the feedback page through its bridge; the page the app
 * opens is shown.
 */
public class FeedbackJob implements Runnable {
    @Override
    public void run() {
        System.out.println("   SdkInitializer.isShowFeedback2() = " + SdkInitializer.isShowFeedback2());
        SdkInitializer.showFeedback2(ActManager.getInstance().getHostHelper().getAct());
        // Only peeks, so the started intent stays queued for follow() below; null when nothing was
        // started.
        Intent next = Shadows.shadowOf(AppDriver.app()).peekNextStartedActivity();
        if (next != null) {
            System.out.println("   the app opens " + next.getComponent().getShortClassName() + " with " + next.getExtras());
        }
        // Waits up to 2 s for the started activity so it runs before the job ends.
        AppDriver.follow(android.app.Activity.class, 2000);
    }
}
