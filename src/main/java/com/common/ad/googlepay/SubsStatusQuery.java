/*
 * Builds a subscription-status request from app, device and channel details and posts it to the
 * pay server's querySubStatus.do endpoint. The parsed QuerySubsResponse is then delivered to the
 * caller's callback.
 */
package com.common.ad.googlepay;

import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import android.os.Build;

import com.common.common.AppType;
import com.common.common.OnlineConfig;
import com.common.common.net.NetConfig;
import com.common.common.utils.UnionIdUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import app.payment.GameIdProvider;
import app.payment.NetLogger;
import network.RequestSender;
import network.ResponseCallback;

public class SubsStatusQuery {
    /**
     * The request holds skulist as given. Every other field is read from the current app and
     * device at call time, so the values reflect the moment of the call.
     */
    public static void querySubs(List<QuerySubsRequest.QueryItem> skulist, ResponseCallback<QuerySubsResponse> callback) {
        QuerySubsRequest request = new QuerySubsRequest();
        request.setPkg(UserApp.curApp().getPackageName());
        request.setSpList(skulist);
        // The id field is filled from a different source depending on app type. SDK builds use
        // UnionIdUtils, and all other types use UserAppHelper.getUmengAppKey().
        if (AppType.SDK.equals(UserAppHelper.getAppType())) {
            request.setDbtId(UnionIdUtils.getId(UserApp.curApp()));
        } else {
            request.setDbtId(UserAppHelper.getUmengAppKey());
        }
        request.setGameId(GameIdProvider.getAppId());
        request.setAppVer(UserAppHelper.getVersionName(UserApp.curApp()));
        request.setChnl(UserAppHelper.getChannel());
        request.setModel(UserAppHelper.getDeviceModel());
        // The OS version is sent as the numeric API level, for example "33", rather than a release
        // name.
        request.setOsVer(String.valueOf(Build.VERSION.SDK_INT));
        request.setDeviceId(UserAppHelper.getDeviceId(false));
        request.setInstVer(OnlineConfig.getInstallVersion(UserApp.curApp()));
        // The anonymous TypeToken subclass captures QuerySubsResponse as a Type so the response
        // body can be deserialized into that class. The base URL is looked up again on every call.
        RequestSender.post(request, getBaseUrl(), "/PayServer/publish/querySubStatus.do", new TypeToken<QuerySubsResponse>() {}.getType(), callback);
    }

    /**
     * Reads the URL stored under the "pay" key and logs it before returning.
     */
    public static String getBaseUrl() {
        String url = NetConfig.getInstance().getUrl("pay");
        NetLogger.logDebug("COMPayNetUtil", "PayUtil---getBaseUrl:"+url);
        return url;
    }
}
