package com.common.ad.googlepay;

import android.os.Build;

import com.common.common.AppType;
import com.common.common.CommonUtil;
import com.common.common.OnlineConfig;
import com.common.common.net.NetConfig;
import com.common.common.utils.UnionIdUtils;
import com.google.gson.reflect.TypeToken;

import netrequest.RequestSender;
import netrequest.ResponseCallback;

import java.util.List;

import sdkbase.GameIdProvider;
import sdkbase.LogHelper;

/**
 * Builds a subscription status request from device and app fields and posts it to the pay server.
 * The result arrives asynchronously through callback.
 */
public class SubsStatusQuery {
    public static void querySubs(List<QuerySubsRequest.QueryItem> skulist, ResponseCallback<QuerySubsResponse> callback) {
        QuerySubsRequest request = new QuerySubsRequest();
        request.setPkg(CommonUtil.getAppContext().getPackageName());
        request.setSpList(skulist);
        // The id field is filled from a different source depending on app type. SDK builds use
        // UnionIdUtils, and all other types use CommonUtil.getDbtId().
        if (AppType.SDK.equals(CommonUtil.getAppType())) {
            request.setDbtId(UnionIdUtils.getId(CommonUtil.getAppContext()));
        } else {
            request.setDbtId(CommonUtil.getDbtId());
        }
        request.setGameId(GameIdProvider.getGameId());
        request.setAppVer(CommonUtil.getAppVersion(CommonUtil.getAppContext()));
        request.setChnl(CommonUtil.getChannel());
        request.setModel(CommonUtil.getModel());
        // The OS version is sent as the API level number, for example "33", not as the release
        // name.
        request.setOsVer(String.valueOf(Build.VERSION.SDK_INT));
        request.setDeviceId(CommonUtil.getDeviceId(false));
        request.setInstVer(OnlineConfig.getInstallVersion(CommonUtil.getAppContext()));
        // An anonymous TypeToken subclass keeps the generic type, so the response can be
        // deserialized as QuerySubsResponse.
        RequestSender.sendRequest(request, getBaseUrl(), "/PayServer/publish/querySubStatus.do", new TypeToken<QuerySubsResponse>() {}.getType(), callback);
    }

    /**
     * The base URL is looked up under the "pay" key on every call, so config changes take effect
     * on the next request.
     */
    public static String getBaseUrl() {
        String url = NetConfig.getInstance().getServerUrl("pay");
        LogHelper.log("COMPayNetUtil", "PayUtil---getBaseUrl:"+url);
        return url;
    }
}
