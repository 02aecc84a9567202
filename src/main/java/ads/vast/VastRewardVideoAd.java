/*
 * Turns a VAST document URL into a playable rewarded or interstitial video: load() parses the
 * document with VastResponseParser, the success callback starts a background download of the media
 * file into the app files directory, and the download result sets videoPath and loaded and
 * notifies the load listener. start() registers a VideoReportSubscriber wrapping the event
 * listener on VideoEventBus, then gathers the click, error and tracking URLs from the same parser
 * into a Bundle and launches VideoAct. setEventListener must come before start(), and start()
 * needs a finished load because it reads the parser and videoPath. destroy() sets a flag that
 * stops a late parse result from downloading, deletes the file, stops parsing, unregisters the
 * subscriber and cancels a running download.
 */
package ads.vast;

import eventbus.VideoEventBus;
import app.xml.model.VastClickTracker;
import app.xml.model.VastMediaFile;
import app.xml.model.VastTrackingEvent;
import ortb.OrtbLogger;
import app.videoreport.VideoReportSubscriber;
import constant.AdConstants;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.adv.ortb.video.VideoAct;
import com.common.common.UserApp;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

// VAST 视频广告负责下载并展示 VAST 广告的视频
public class VastRewardVideoAd {

    /**
     * Cast to Activity when launching the video screen, so start() needs an Activity here.
     */
    private Context context;
    /**
     * Replaced on every load(); each DownloadTask keeps its own copy.
     */
    private VastAdLoadListener listener;
    private String url;
    private VastResponseParser vastParser;
    private DownloadTask downloadTask;
    private String videoPath;
    private int videoDuration;
    private int adType;
    private boolean loaded;
    private int platId;
    private boolean destroyed;
    private String localFileName;
    /**
     * Counts load() calls; canLoadMore allows a third only while this is below 2.
     */
    private int loadCount;
    private VastAdShowListener eventListener;
    private VideoReportSubscriber progressCallback;

    public VastRewardVideoAd(Context context, String url, int type, int platId) {
        this.context = context;
        this.url = url;
        this.adType = type;
        this.platId = platId;
    }

    /**
     * Example: after two load() calls loadCount is 2, so this returns false even before destroy.
     */
    public boolean canLoadMore(){
        if(destroyed){
            return false;
        }
        return loadCount < 2;
    }

    private void logMessage(String str) {
        OrtbLogger.log("VideoView", str);
    }

    /**
     * Each call builds a fresh parser that replaces the previous one, so destroy() and start()
     * only see the latest.
     */
    public void load(VastAdLoadListener listener) {
        loadCount ++;
        this.listener = listener;
        vastParser = new VastResponseParser(new VastResponseParser.VastCallback() {
            @Override
            public void onSuccess(String xml) {
                // A parse result arriving after destroy() starts no download.
                if(destroyed){
                    return;
                }
                startDownload(vastParser.getMediaUrl());
            }

            @Override
            public void onError(String type, String msg) {
                logMessage("errorType: " + type + "errorMsg: " + msg);
                // The error type is reported to stats before the listener hears of the failure.
                VideoStats.reportVideoErrorType(adType, type);
                VastRewardVideoAd.this.listener.onAdFail();
            }
        });
        VideoStats.reportRotateState(adType, "VAST_PARSER");
        vastParser.parseXml(url);
    }

    private void startDownload(String fileUrl){
        // Must be set before the task runs, because getLocalFilePath reads it both in the
        // background step and in onPostExecute.
        localFileName = buildLocalFileName(fileUrl);
        VideoStats.reportRotateState(adType, "VIDEO_DOWNLOAD");
        // The task gets the current listener, so a later load() swapping the field cannot redirect
        // this result.
        downloadTask = new DownloadTask(listener, fileUrl);
        downloadTask.execute();
    }
    /**
     * 构建视频文件在本地存的文件名
     */
    private String buildLocalFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String ext = getExtension(url);
        // Example: platId 3, adType 4 and a URL ending in clip.mp4 give 3video.mp4; any other
        // adType gives 3inter.mp4.
        String typeName = adType == AdConstants.ADS_TYPE_VIDEO ? "video" : "inter";

        return platId + typeName + "." + ext;
    }

    public String getExtension(String url){
        // Takes the text after the last dot in the URL, so a.webm?x=1 gives webm?x=1. A URL with
        // no dot after its last slash gives mp4.
        int index = url.lastIndexOf(".");
        if(index > url.lastIndexOf("/")){
            return url.substring(index + 1);
        }
        return "mp4";
    }

    /**
     * Returns seconds; the file's metadata gives milliseconds, so 15500 becomes 15. An exception
     * here reaches doInBackground's catch, which deletes the file and reports failure.
     */
    private int readDuration() {
        //优先使用VAST中标示的duration时长，如果VAST没有指定时长，那么使用本地视频长度
        int duration = vastParser.getDuration();
        if (duration <= 0) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(getLocalFilePath());
            duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
        }
        return duration;
    }

    private String getLocalFilePath() {
        // The name depends only on platId, type and extension, so a new download for the same slot
        // overwrites the previous file.
        return UserApp.curApp().getFilesDir().getAbsolutePath() + File.separator + localFileName;
    }

    private class DownloadTask extends AsyncTask {

        private VastAdLoadListener listener;
        private String url;

        public DownloadTask(VastAdLoadListener listener, String url) {
            this.listener = listener;
            this.url = url;
        }

        /**
         * The varargs argument is ignored; the source URL comes from the task's field, and the
         * Boolean result goes to onPostExecute.
         */
        @Override
        public Boolean doInBackground(Object[] url) {

            String localPath = getLocalFilePath();
            OutputStream os = null;
            InputStream is = null;
            File file = new File(localPath);
            try {
                // A stale file from an earlier load is removed so the new copy starts empty.
                if(file.exists()){
                    //老的缓存删除
                    logMessage(" \u5220\u9664\u65e7\u89c6\u9891 ");
                    file.delete();
                }

                file.createNewFile();
                //下载url对应的视频
                URL sourceUrl;
                sourceUrl = new URL(this.url);  //将string类型的url转化为URL类型
                is = sourceUrl.openConnection().getInputStream();
                // Copies in 1 KB chunks until read returns -1 at end of stream.
                byte[] buffer = new byte[1024];
                os = new FileOutputStream(file);
                int len = -1;
                while((len = is.read(buffer)) != -1){
                    os.write(buffer,0,len);
                }
                //落盘成功才设置广告展示可用
                logMessage("\u5904\u7406\u89c6\u9891\u5e7f\u544a end ");

                // Duration is read only after the whole body has been written, so the retriever
                // can fall back to the local file.
                videoDuration = readDuration();
                return true;
            } catch (Exception e) {
                // A partial file is removed so no truncated video is left for a later start().
                if(file.exists()){
                    file.delete();
                }
                logMessage("\u5904\u7406\u89c6\u9891\u5e7f\u544a\u9519\u8bef\uff1a " + e.getMessage());
                return false;
            } finally {
                // Both streams are closed on every path; a close error is only logged and does not
                // change the returned result.
                try {
                    if( is != null ){
                        is.close();
                    }
                    if( os != null ){
                        os.close();
                    }
                } catch (Exception e2) {
                    logMessage("IO\u6d41\u5173\u95ed\u9519\u8bef " + e2.getMessage());
                }
            }
        }

        @Override
        public void onPostExecute(Object o) {
            // Runs on the main thread, so the load listener is called there.
            boolean isSuccess = (boolean) o;

            if(isSuccess){
                //保存视频文件路径，为本地文件路径
                String path = getLocalFilePath();
                videoPath = path;
                // loaded and videoPath are set only here, on success; destroy() deletes the file
                // only when videoPath is set.
                loaded = true;
                this.listener.onAdLoad();
            }else{

                // Reports the media URL that failed.
                VideoStats.reportVideoError(adType, "VIDEO_DOWNLOAD_ERROR", url);
                this.listener.onAdFail();
            }
        }
    }


    /**
     * The subscriber is built from eventListener at this moment, so setEventListener after start()
     * has no effect on this playback.
     */
    public void start() {
        progressCallback = new VideoReportSubscriber(eventListener);
        VideoEventBus.getInstance().register(progressCallback);
        openVideoActivity();
    }

    public boolean isLoaded(){
        return loaded;
    }

    public void destroy() {
        destroyed = true;
        if (videoPath != null) {
            File file = new File(videoPath);
            if (file.exists()) {
                file.delete();
            }
        }
        if (vastParser != null) {
            vastParser.stopParsing();
        }
        // Unregisters only when start() registered the subscriber.
        if (VideoEventBus.getInstance().isRegistered(progressCallback)){
            VideoEventBus.getInstance().unregister(progressCallback);
        }
        // Only a download still running is cancelled with interruption and counted as a timeout.
        if(downloadTask != null && downloadTask.getStatus() == AsyncTask.Status.RUNNING){
            VideoStats.reportVideoErrorType(adType, "VIDEO_DOWNLOAD_TIMEOUT");
            downloadTask.cancel(true);
        }
    }

    private void openVideoActivity() {
        // endImageUrl holds getAdId().
        String endImageUrl = vastParser.getAdId();
        String endImageTrack = vastParser.getCreativeViewUrl();
        String clickPath = vastParser.getClickUrl();
        ArrayList<VastClickTracker> clickTrackers = vastParser.getClickTrackers();
        ArrayList<String> clickTrackingUrls = new ArrayList<>();
        for (VastClickTracker eee : clickTrackers) {
            clickTrackingUrls.add(eee.getUrl());
        }

        String errorUrl = vastParser.getErrorUrl();
        ArrayList<VastMediaFile> mediaFileList = vastParser.getMediaFiles();
        ArrayList<VastTrackingEvent> trackingEvents = vastParser.getTrackingEvents();
        ArrayList<String> startTrackingUrls = new ArrayList<>();
        ArrayList<String> firstQTrackingUrls = new ArrayList<>();
        ArrayList<String> midTrackingUrls = new ArrayList<>();
        ArrayList<String> thirdQTrackingUrls = new ArrayList<>();
        ArrayList<String> completeTrackingUrls = new ArrayList<>();
        if (!TextUtils.isEmpty(endImageTrack)) {
            completeTrackingUrls.add(endImageTrack);
        }
        // Each media file URL goes into the start list ahead of any start-event URLs.
        for (VastMediaFile e : mediaFileList) {
            startTrackingUrls.add(e.getUrl());
        }
        for (VastTrackingEvent e : trackingEvents) {
            switch (e.getType()) {
                case "start":
                    startTrackingUrls.add(e.getUrl());
                    break;
                case "firstQuartile":
                    firstQTrackingUrls.add(e.getUrl());
                    break;
                case "midpoint":
                    midTrackingUrls.add(e.getUrl());
                    break;
                case "thirdQuartile":
                    thirdQTrackingUrls.add(e.getUrl());
                    break;
                // Every other event type, such as complete, goes to the complete list after the
                // creativeView URL added above.
                default:
                    completeTrackingUrls.add(e.getUrl());
                    break;

            }
        }
        Bundle params = new Bundle();
        params.putString("videoPath", this.videoPath);
        params.putString("clickPath", clickPath);
        params.putInt("videoDuration", this.videoDuration);
        params.putString("endImageUrl", endImageUrl);
        params.putString("endImageTrack", endImageTrack);
        //  点击链接
        params.putStringArrayList("clickTrackingUrls", clickTrackingUrls);
        params.putStringArrayList("startTrackingUrls", startTrackingUrls);
        params.putStringArrayList("firstQTrackingUrls", firstQTrackingUrls);
        params.putStringArrayList("midTrackingUrls", midTrackingUrls);
        params.putStringArrayList("thirdQTrackingUrls", thirdQTrackingUrls);
        params.putStringArrayList("completeTrackingUrls", completeTrackingUrls);

        //ad type
        params.putInt("adType", adType);
        // 视频错误地址
        params.putString("errorUrl", errorUrl);

        Intent intent = new Intent(context, VideoAct.class);
        intent.putExtras(params);

        // The cast throws ClassCastException if the constructor got a non-Activity context.
        startActivitySafely((Activity) context, intent);
    }

    public void setEventListener(VastAdShowListener listener){
        this.eventListener = listener;
    }

    /**
     * A null intent returns silently; otherwise the activity is started directly after logging the
     * call.
     */
    public static void startActivitySafely(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
