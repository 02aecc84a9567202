/*
 * Fetches a remote announcement, decides from a locally stored show history whether it may be
 * displayed, and shows a text dialog or an image dialog. The flow starts in
 * initInGameFirstSceneLoadEnd, which fetches only when the online switch is on. On success it
 * calls canShowAnnouncement and then showAnnouncementDialog. The show history is a JSON map from
 * announcement id to AnnouncementCacheBean, stored under the "announcement_cache" preference.
 * saveAnnouncementInfo writes it, and getCacheMap reads it back for the once-ever and once-per-day
 * checks.
 */
package app.diagnostics;

import com.common.common.UserAppHelper;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;

import com.common.common.announcement.cache.AnnouncementCacheBean;
import com.common.common.announcement.net.AnnouncementGetInfoResponse;
import com.common.common.utils.AdTagEncoder;
import com.common.common.utils.LogUtils;
import com.common.common.utils.PrefsStore;
import com.common.route.announcement.AnnouncementProvider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.announcement.AnnouncementNetUtil;
import app.announcement.ResultCallback;
import app.announcement.AnnouncementTracker;
import popup.AnnouncementDialog;
import popup.ImageAnnouncementDialog;
import popup.TextAnnouncementDialog;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * @Describe 公告
 */
public class AnnouncementProviderImpl implements AnnouncementProvider {

    /**
     * Online-config key. The feature runs only when its value parses to exactly 1; a missing or
     * unparsable value falls back to 0 and disables it.
     */
    private static String announcementSwitchKey = "enable_announcement";


    @Override
    public void initInGameFirstSceneLoadEnd(Context context) {
        boolean enableDbtPerformance = AdTagEncoder.parseInt(com.common.common.OnlineConfig.getOnlineConfigParams(announcementSwitchKey),0) ==1;
        logMessage("initInGameFirstSceneLoadEnd enableDbtPerformance = " + enableDbtPerformance);
        if(enableDbtPerformance){
            // The request is sent only when the switch is on. A failed request is logged and
            // nothing else happens, so no dialog appears and the show history stays unchanged.
            AnnouncementNetUtil.fetchAnnouncement(context,new ResultCallback<AnnouncementGetInfoResponse>() {

                @Override
                public void onSuccess(AnnouncementGetInfoResponse announcementGetInfoResponse) {
                    logMessage("onSuccess---response:"+announcementGetInfoResponse.toString());
                    // The request-success report is sent before the display checks, so it counts
                    // every successful fetch, including announcements that are then filtered out.
                    AnnouncementTracker.reportRequestSuccess();
                    if (canShowAnnouncement(announcementGetInfoResponse)) {
                        showAnnouncementDialog(announcementGetInfoResponse);
                    }
                }

                @Override
                public void onFailed(String code, String errorMsg) {
                    logMessage("onFailed---code:"+code+",errorMsg:"+errorMsg);
                }
            });
        }
    }





    /**
     * Shows the dialog for a response that already passed canShowAnnouncement, after repeating its
     * null checks on the response, data and info object. The info's announcementType picks the
     * dialog: 1 shows text at once, 2 loads an image first, and any other value shows nothing.
     */
    public void showAnnouncementDialog(AnnouncementGetInfoResponse response){
        logMessage("showAnnouncementDialog---response:"+response);
        if(response == null) {
            return;
        }
        if(response.getData() == null) {
            return;
        }
        if(response.getData().getAnnouncementInfoDTO() == null) {
            return;
        }
        // The history is recorded here, before the dialog type is looked at. Any later frequency
        // check therefore treats this id as shown, from this moment on.
        saveAnnouncementInfo(response);

        int announcementType = response.getData().getAnnouncementInfoDTO().getAnnouncementType();
        Activity activity = (Activity) UserAppHelper.getTopActivity();
        // Resolves the "policy_dialog_style" theme by name at runtime. Android's getIdentifier
        // returns 0 when no such style exists in the app package.
        int resourceId = activity.getResources().getIdentifier("policy_dialog_style", "style", activity.getPackageName());
        if (announcementType == 1) {
            AnnouncementTracker.reportShow();
            AnnouncementDialog dialog = new TextAnnouncementDialog(activity, resourceId);
            dialog.setResponse(response);
            dialog.show();
        }
        else if(announcementType == 2) {
            // The image path comes from getImagePath, and the announcement id is passed as a
            // string. The show report and the dialog happen only in the success callback, which
            // receives the loaded image path.
            AnnouncementNetUtil.loadImage(activity,getImagePath(activity,response),response.getData().getAnnouncementInfoDTO().getId()+"",new ResultCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    logMessage("onSuccess:"+s);
                    AnnouncementTracker.reportShow();
                    ImageAnnouncementDialog dialog = new ImageAnnouncementDialog(activity, resourceId);
                    dialog.setResponse(response);
                    dialog.setImagePath(s);
                    dialog.show();
                }

                @Override
                public void onFailed(String code, String errorMsg) {
                    logMessage("onFailed---code:"+code+",errorMsg:"+errorMsg);
                }

            });
        }
    }

    /**
     * Maps announcementFrequencyType to a decision. 1 allows every time, 2 allows only if the id
     * has never been saved, and 3 allows only if the id was not saved today. Any other value, or a
     * null response, data or info, returns false.
     */
    public boolean canShowAnnouncement(AnnouncementGetInfoResponse response){
        logMessage("canShowAnnouncement---response:"+response);
        if(response == null) {
            logMessage("canShowAnnouncement---result:"+false);
            return false;
        }
        if(response.getData() == null) {
            logMessage("canShowAnnouncement---result:"+false);
            return false;
        }
        if(response.getData().getAnnouncementInfoDTO() == null) {
            logMessage("canShowAnnouncement---result:"+false);
            return false;
        }
        boolean result = false;

        int announcementFrequencyType = response.getData().getAnnouncementInfoDTO().getAnnouncementFrequencyType();
        int announcementId = response.getData().getAnnouncementInfoDTO().getId();
        switch (announcementFrequencyType){
            case 1:
                result = true;
                break;
            case 2:
                result = !isAlreadyShown(announcementId);
                break;
            case 3:
                // Example: id 7 saved yesterday gives isShownToday false, so result true. A second
                // check on the same day finds today's showTime, so result false.
                result = !isShownToday(announcementId);
                break;
        }
        logMessage("canShowAnnouncement---result:"+result);
        return result;
    }

    /**
     * Picks the picture by screen shape. A square screen (width equal to height) counts as
     * portrait and gets the vertical picture.
     */
    private String getImagePath(Activity activity,AnnouncementGetInfoResponse response){
        logMessage("getImagePath");
        DisplayMetrics metric = activity.getResources().getDisplayMetrics();
        int width = metric.widthPixels;
        int height = metric.heightPixels;
        String result = "";
        if(width <= height){
            result = response.getData().getAnnouncementInfoDTO().getAnnouncementImgDTO().getVerticalScreenPicture();
        }else{
            result = response.getData().getAnnouncementInfoDTO().getAnnouncementImgDTO().getHorizontalScreenPicture();
        }
        logMessage("getImagePath---result:"+result);
        return result;
    }




    /**
     * Reads the whole stored map, then adds or replaces the entry for this id with its frequency
     * type and the current time in milliseconds. The map is written back as one JSON string. An id
     * keeps only its latest show time; for example, id 42 is stored under key "42".
     */
    public void saveAnnouncementInfo(AnnouncementGetInfoResponse response){
        logMessage("saveAnnouncementInfo---response:"+response);
        AnnouncementCacheBean bean = new AnnouncementCacheBean();
        int id = response.getData().getAnnouncementInfoDTO().getId();
        bean.setId(id);
        bean.setType(response.getData().getAnnouncementInfoDTO().getAnnouncementFrequencyType());
        bean.setShowTime(System.currentTimeMillis());
        Map<String, AnnouncementCacheBean> oldCache = getCacheMap();
        oldCache.put(id+"",bean);
        Gson gson = new Gson();
        String cache = gson.toJson(oldCache);
        logMessage("saveCache---cache:"+cache);
        PrefsStore.getInstance().putString("announcement_cache",cache);
    }

    /**
     * Only the presence of the id's key matters here; the stored time and type are ignored.
     */
    private boolean isAlreadyShown(int id){
        logMessage("alreadyShow---id:"+id);
        boolean result = getCacheMap().containsKey(""+id);
        logMessage("alreadyShow---result:"+result);
        return result;
    }

    private boolean isShownToday(int id){
        logMessage("todayAlreadyShow---id:"+id);
        Map<String, AnnouncementCacheBean> oldCache = getCacheMap();
        AnnouncementCacheBean announcementCacheBean = oldCache.get(id+"");
        // When the id has no entry, 0 (the epoch) is checked. It is never today, so unseen ids
        // count as not shown.
        boolean result = DateUtils.isToday(announcementCacheBean!=null?announcementCacheBean.getShowTime():0);
        logMessage("todayAlreadyShow---result:"+result);
        return result;
    }

    /**
     * Returns a new empty HashMap when nothing is stored. Otherwise it returns the map Gson builds
     * from the stored JSON, keyed by the id as a string.
     */
    private Map<String, AnnouncementCacheBean> getCacheMap(){
        logMessage("getCacheMap");
        Map<String, AnnouncementCacheBean> map = new HashMap<>();
        String cache = PrefsStore.getInstance().getString("announcement_cache", "");
        logMessage("getCache---cache"+cache);
        if(!TextUtils.isEmpty(cache)){
            Type type = new TypeToken<Map<String,AnnouncementCacheBean>>(){}.getType();
            Gson gson = new Gson();
            map = gson.fromJson(cache, type);
        }
        logMessage("getCacheMap---result:"+map);
        return map;
    }

    private void logMessage(final String message) {
        LogUtils.log("COM-AnnouncementProvider", "Imp-"+message);
    }
}
