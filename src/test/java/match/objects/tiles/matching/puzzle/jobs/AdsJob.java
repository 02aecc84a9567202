package match.objects.tiles.matching.puzzle.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.VideoView;

import com.adv.ortb.video.VideoAct;
import com.common.common.helper.AdsManagerHelper;

import org.robolectric.shadows.ShadowVideoView;

import match.objects.tiles.matching.puzzle.AppDriver;

/**
 * The word "ads": the game shows a banner at the bottom, an interstitial (closed with its button)
 * and a reward video (played to the end and closed); each screen and what the game received is
 * printed by the run.
 */
public class AdsJob implements Runnable {
    @Override
    public void run() {
        AdsManagerHelper ads = AdsManagerHelper.getInstance();
        // Waits up to 30 s for both ads, then goes on either way and prints whether each is ready.
        AppDriver.runUntil(() -> ads.isInterstitialReady("") && ads.isVideoReady(), 30000);
        System.out.println("   interstitial ready " + ads.isInterstitialReady("") + ", video ready " + ads.isVideoReady());

        ads.showBanner(1, false, 0);
        AppDriver.run(3000);
        System.out.println("   on screen after showBanner: " + AppDriver.screenTexts());

        ads.showInterstitial("ads_job");
        AppDriver.run(1000);
        System.out.println("   on screen after showInterstitial: " + AppDriver.screenTexts());
        AppDriver.tap("Close");
        AppDriver.run(500);

        ads.showVideo(1);
        VideoAct act = AppDriver.follow(VideoAct.class, 10000);
        if (act == null) {
            System.out.println("   no video screen opened");
            return;
        }
        // Expects the VideoView as the first child of the content's first child. Any other layout
        // breaks the casts.
        ViewGroup frame = (ViewGroup) ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
        ShadowVideoView player = shadowOf((VideoView) frame.getChildAt(0));
        System.out.println("   video screen plays " + player.getVideoPath());
        // Robolectric's VideoView does not play anything, so the job fires prepared and completion
        // itself. The MediaPlayer passed is null.
        player.getOnPreparedListener().onPrepared(null);
        player.getOnCompletionListener().onCompletion(null);
        AppDriver.run(500);
        System.out.println("   on screen at the video's end: " + AppDriver.screenTexts());
        AppDriver.tap("Close");
        AppDriver.run(1000);
    }
}
