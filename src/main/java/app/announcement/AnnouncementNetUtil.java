/*
 * Builds the announcement info request and posts it through NetUtil, and fetches announcement
 * images from the cdn base URL into the app's external files directory. Both base URLs are read
 * from NetConfig on every call. loadImage names the local file after the URL and reuses that file
 * when it exists; otherwise it hands the download to ImageDownloadTask on a new thread. In both
 * cases the callback runs through the Activity's runOnUiThread, so context has to be an Activity
 * or the cast fails.
 */
package app.announcement;

import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import android.app.Activity;
import android.content.Context;

import com.common.common.AppType;
import com.common.common.ConstantReader;
import com.common.common.announcement.net.AnnouncementGetInfoRequest;
import com.common.common.announcement.net.AnnouncementGetInfoResponse;
import com.common.common.net.NetConfig;
import com.common.common.utils.AppInfoHelper;
import com.common.common.utils.ChannelUtil;
import com.common.common.utils.LocaleUtils;
import com.common.common.utils.LogUtils;
import com.common.common.utils.UnionIdUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;

public class AnnouncementNetUtil {
    private static String tag = "AnnouncementNetUtil";

    private static String getAnnouncementBaseUrl() {
        String baseUrl = NetConfig.getInstance().getUrl("announcement");
        log("getBaseUrl:" + baseUrl);
        return baseUrl;
    }


    /*
        公告获取接口
     */
    public static void fetchAnnouncement(Context context, ResultCallback<AnnouncementGetInfoResponse> callback) {
        AnnouncementGetInfoRequest request = new AnnouncementGetInfoRequest();
        // State 1 is sent when the IsBuildTest constant is true. Otherwise state 2 is sent,
        // including when the constant is absent, since the default is false.
        if (ConstantReader.getBooleanConstant("IsBuildTest", false)) {
            request.setAnnouncementState(1);
        } else {
            request.setAnnouncementState(2);
        }
        request.setChannelCode(ChannelUtil.getInstance().getChannel());
        request.setCtime(System.currentTimeMillis());
        // The dbtId comes from UnionIdUtils when the app name equals AppType.SDK, and from
        // getUmengAppKey otherwise.
        if (AppType.SDK.equals(UserAppHelper.getAppName())) {
            request.setDbtId(UnionIdUtils.getId(UserApp.curApp()));
        } else {
            request.setDbtId(UserAppHelper.getUmengAppKey());
        }
        request.setLanguageCode(LocaleUtils.getInstance().getLanguageCode(UserApp.curApp()));
        request.setVersionNo(AppInfoHelper.getInstance().getVersionNo(context));
        NetUtil.postRequest(request, getAnnouncementBaseUrl(), "/AnnouncementServ/announcement/getInfo", new TypeToken<AnnouncementGetInfoResponse>() {
        }.getType(), "", "", callback);
    }

    private static void log(String str) {
        LogUtils.debug(tag, tag + "---" + str);
    }


    public static void loadImage(Context context, String rawUrl, String defaultName, final ResultCallback<String> callback) {
        final String url = getImageBaseUrl() + rawUrl;
        final long requestTime = System.currentTimeMillis();
        // Only the last path segment decides the name, so two URLs ending in the same file name
        // share one local .png file.
        final String imageName = getImageName(url, defaultName);
        final File cacheDir = context.getExternalFilesDir(null);
        final File imageFile = new File(cacheDir, imageName + ".png");
        // Existence alone counts as a cache hit; the file's content and age are not checked.
        if (!imageFile.exists()) {
            // defaultName also becomes the task's id, which appears in its failure message.
            new Thread(new ImageDownloadTask(url, context, imageName, requestTime, callback,defaultName)).start();
        }else {
            LogUtils.debug("COM-AnnouncementProvider", "gap:" + (System.currentTimeMillis() - requestTime));
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        // The callback gets the bare image name, not a path; the file lives at the
                        // external files dir plus name plus .png.
                        callback.onSuccess(imageName);
                    }
                }
            });
        }
    }

    public static String getImageName(final String url, String defaultName) {
        String imgName = defaultName;
        log("getImgName---path:" + url);
        // With no slash, defaultName is returned unchanged. For example, .../img/banner.jpg gives
        // banner, and .../img/pic.v2.webp gives pic because it is cut at the first dot.
        if (url.contains("/")) {
            String[] split = url.split("/");
            // A URL made only of slashes splits to an empty array and keeps defaultName. A segment
            // starting with a dot has dot index 0, so it stays whole.
            if (split != null && split.length > 0) {
                imgName = split[split.length - 1];
                // .jpg and .png are removed wherever they appear, not only at the end, so
                // x.png.jpg becomes x.
                if (imgName.contains(".jpg") || imgName.contains(".png")) {
                    imgName = imgName.replace(".jpg", "").replace(".png", "");
                } else if (imgName.contains(".")) {
                    int dot = imgName.indexOf(".");
                    if (dot > 0) {
                        imgName = imgName.substring(0, dot);
                    }
                }
            }
        }
        log("getImgName---result:" + imgName);
        return imgName;
    }

    private static String getImageBaseUrl() {
        String baseUrl = NetConfig.getInstance().getUrl("cdn");
        log("getImgBaseUrl:" + baseUrl);
        return baseUrl;
    }


}
