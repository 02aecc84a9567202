package match.objects.tiles.matching.puzzle.jobs;

import com.common.third.manager.InAppReview;

import match.objects.tiles.matching.puzzle.AppDriver;

/**
 * The word "review": the game asks for the Play in-app review over its screen; the Play stand-in's
 * log lines show the flow.
 */
public class ReviewJob implements Runnable {
    @Override
    public void run() {
        InAppReview.reviewToGooglePlay();
        // Gives the review flow 200 ms to run and log before the job ends.
        AppDriver.run(200);
    }
}
