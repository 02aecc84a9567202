/*
 * Full-screen activity that plays one video from its intent extras and reports playback both to
 * tracking URLs and to VideoEventBus. onCreate reads the extras, builds a black FrameLayout
 * holding the VideoView and a Close label, and wires the player callbacks. onPrepared starts
 * playback and calls onVideoStart, which schedules progressRunnable on the main-thread handler
 * every 250 ms so checkProgress can fire the quartile trackers. Completion, click and error each
 * fire their URL lists through fire and post a VideoReportEvent. The started, completed and closed
 * flags let start, complete and close run once each. For adType 4, the Close label and the back
 * button work only after completion.
 */
package com.adv.ortb.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.adv.ortb.video.event.VideoReportEvent;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import app.ads.AdLogger;
import app.ads.AdUtils;
import eventbus.VideoEventBus;

/**
 * VAST 视频播放页：播放已下载的视频，按进度发监测，事件经 VideoEventBus 交给广告。
 * 激励视频（adType 4）播完才能关闭并发奖励，插屏视频随时可关。
 */
public class VideoAct extends Activity {
    /**
     * adType value for rewarded video: Close stays hidden until completion, and REWARD_EVENT is
     * posted after COMPLETE_EVENT.
     */
    private static final int REWARD_AD_TYPE = 4;
    /**
     * Delay in milliseconds between progress checks while the video plays.
     */
    private static final long PROGRESS_INTERVAL = 250;

    /**
     * Bound to the main looper so progressRunnable reads the VideoView on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoView videoView;
    private TextView closeView;
    private String clickPath;
    private String errorUrl;
    private int adType;
    /**
     * Fallback length in seconds from the extras, used when the player reports no duration.
     */
    private int videoDuration;
    private ArrayList<String> clickTrackingUrls;
    private ArrayList<String> startTrackingUrls;
    private ArrayList<String> firstQTrackingUrls;
    private ArrayList<String> midTrackingUrls;
    private ArrayList<String> thirdQTrackingUrls;
    private ArrayList<String> completeTrackingUrls;
    /**
     * Highest quartile (0 to 3) whose trackers have fired; checkProgress and onVideoComplete share
     * it so each quartile list fires once.
     */
    private int reportedQuartile;
    /**
     * Guards that make onVideoStart, onVideoComplete and close run only once each.
     */
    private boolean started;
    private boolean completed;
    private boolean closed;

    /**
     * Re-posts itself every PROGRESS_INTERVAL until completion; onVideoComplete, close and
     * onDestroy remove it.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            checkProgress();
            if (!completed) {
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extras bundle becomes an empty one, so every get below yields null, 0 or,
        // through list, an empty list.
        Bundle params = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        String videoPath = params.getString("videoPath");
        clickPath = params.getString("clickPath");
        errorUrl = params.getString("errorUrl");
        adType = params.getInt("adType");
        videoDuration = params.getInt("videoDuration");
        // After these calls no tracking list is null, so fire can iterate over any of them without
        // checks.
        clickTrackingUrls = list(params, "clickTrackingUrls");
        startTrackingUrls = list(params, "startTrackingUrls");
        firstQTrackingUrls = list(params, "firstQTrackingUrls");
        midTrackingUrls = list(params, "midTrackingUrls");
        thirdQTrackingUrls = list(params, "thirdQTrackingUrls");
        completeTrackingUrls = list(params, "completeTrackingUrls");

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        closeView = new TextView(this);
        closeView.setText("Close");
        closeView.setTextColor(Color.WHITE);
        closeView.setBackgroundColor(Color.DKGRAY);
        closeView.setPadding(24, 12, 24, 12);
        // Rewarded ads start with Close hidden; onVideoComplete shows it, and onBackPressed checks
        // this visibility.
        closeView.setVisibility(adType == REWARD_AD_TYPE ? View.GONE : View.VISIBLE);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        root.addView(closeView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);

        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onVideoClick();
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts only once the source is prepared; because onVideoStart is
                // guarded by started, a repeated prepare fires the start trackers only once.
                videoView.start();
                onVideoStart();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onVideoComplete();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                onVideoError("what " + what + " extra " + extra);
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        // With no path, the activity reports an error and closes at once, before any playback.
        if (TextUtils.isEmpty(videoPath)) {
            onVideoError("no video path");
        } else {
            videoView.setVideoPath(videoPath);
        }
    }

    private static ArrayList<String> list(Bundle params, String key) {
        ArrayList<String> urls = params.getStringArrayList(key);
        return urls == null ? new ArrayList<String>() : urls;
    }

    private void post(VideoReportEvent event) {
        AdLogger.LogDByDebug("VideoAct " + event);
        VideoEventBus.getInstance().post(event);
    }

    /**
     * Requests each non-empty URL on a task handed to AdUtils and reads only the response code;
     * failures are logged, not retried, and no result reaches the caller.
     */
    private void fire(List<String> urls) {
        for (final String url : urls) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            AdUtils.getInstance().startAsyncTask(new Runnable() {
                @Override
                public void run() {
                    HttpURLConnection connection = null;
                    try {
                        connection = (HttpURLConnection) new URL(url).openConnection();
                        // Ten-second connect and read limits bound how long one tracker can hold
                        // its task.
                        connection.setConnectTimeout(10000);
                        connection.setReadTimeout(10000);
                        // getResponseCode sends the request; the response body is never read.
                        connection.getResponseCode();
                    } catch (Exception e) {
                        AdLogger.LogDByDebug("VideoAct tracking fail " + url + " " + e.getMessage());
                    } finally {
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                }
            });
        }
    }

    private void onVideoStart() {
        if (started) {
            return;
        }
        started = true;
        fire(startTrackingUrls);
        post(VideoReportEvent.DISPLAY_EVENT);
        // The first progress check runs one interval after start.
        handler.postDelayed(progressRunnable, PROGRESS_INTERVAL);
    }

    /** 按播放进度发 1/4、1/2、3/4 监测，各一次 */
    private void checkProgress() {
        // The player's duration in milliseconds wins; otherwise the seconds extra is scaled, so 30
        // becomes 30000. With neither value, quartiles wait for onVideoComplete.
        int duration = videoView.getDuration() > 0 ? videoView.getDuration() : videoDuration * 1000;
        if (duration <= 0) {
            return;
        }
        // Integer quartile index: at 16000 ms of 30000, 16000*4/30000 = 2, so the first and mid
        // lists fire, in that order, if neither has fired yet.
        int quartile = videoView.getCurrentPosition() * 4 / duration;
        // The loop catches up on skipped quartiles, and the cap of 3 stops a position at the end
        // (index 4) from going past the third quarter.
        while (reportedQuartile < quartile && reportedQuartile < 3) {
            reportedQuartile++;
            if (reportedQuartile == 1) {
                fire(firstQTrackingUrls);
            } else if (reportedQuartile == 2) {
                fire(midTrackingUrls);
            } else {
                fire(thirdQTrackingUrls);
            }
        }
    }

    private void onVideoComplete() {
        if (completed) {
            return;
        }
        completed = true;
        // Polling stops before the back-fill so checkProgress cannot fire a quartile again.
        handler.removeCallbacks(progressRunnable);
        // Any quartile not yet reported, for example when no duration was known, fires now in
        // order, before the complete trackers.
        while (reportedQuartile < 3) {
            reportedQuartile++;
            fire(reportedQuartile == 1 ? firstQTrackingUrls : reportedQuartile == 2 ? midTrackingUrls : thirdQTrackingUrls);
        }
        fire(completeTrackingUrls);
        post(VideoReportEvent.COMPLETE_EVENT);
        if (adType == REWARD_AD_TYPE) {
            post(VideoReportEvent.REWARD_EVENT);
        }
        // Makes Close visible for rewarded ads, which also lets a back press close the activity.
        closeView.setVisibility(View.VISIBLE);
    }

    private void onVideoClick() {
        // Without a click URL, taps are ignored: no trackers fire and no event is posted.
        if (TextUtils.isEmpty(clickPath)) {
            return;
        }
        fire(clickTrackingUrls);
        post(VideoReportEvent.CLICK_EVENT);
        // Trackers and CLICK_EVENT go out before the view intent, so they are sent even when no
        // app can open the URL.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clickPath)));
        } catch (Exception e) {
            AdLogger.LogDByDebug("VideoAct open click url fail " + e.getMessage());
        }
    }

    private void onVideoError(String msg) {
        AdLogger.LogE("VideoAct play error " + msg);
        // errorUrl is wrapped in a one-item list so fire can send it.
        if (!TextUtils.isEmpty(errorUrl)) {
            ArrayList<String> urls = new ArrayList<>();
            urls.add(errorUrl);
            fire(urls);
        }
        post(VideoReportEvent.SHOW_ERROR_EVENT);
        // Every error ends the activity, so CLOSE_EVENT follows SHOW_ERROR_EVENT.
        close();
    }

    private void close() {
        if (closed) {
            return;
        }
        // closed is set first, so Close taps, back presses and errors together post CLOSE_EVENT
        // once.
        closed = true;
        handler.removeCallbacks(progressRunnable);
        post(VideoReportEvent.CLOSE_EVENT);
        finish();
    }

    @Override
    public void onBackPressed() {
        // A back press is ignored while Close is hidden, that is, for a rewarded ad before
        // completion.
        if (closeView.getVisibility() == View.VISIBLE) {
            close();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes pending checks when the activity is destroyed without going through close.
        handler.removeCallbacks(progressRunnable);
        super.onDestroy();
    }
}
