package account.login;

import android.os.Build;

import com.common.common.AppCore;
import com.common.common.AppType;
import com.common.common.net.NetConfig;
import com.common.common.utils.AppInfoHelper;
import com.common.common.utils.ChannelUtil;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.DisplayUtil;
import com.common.common.utils.InstallInfo;
import com.common.common.utils.UnionIdUtils;
import com.common.newstatistic.StatisticHelper;

import java.util.HashMap;
import java.util.Map;

public class StatParams {

    private static StatParams instance;
    private HashMap<String, Object> commonParams = new HashMap<>();

    public static StatParams getInstance() {
        if (instance == null) {
            synchronized (StatParams.class) {
                if (instance == null) {
                    instance = new StatParams();
                }
            }
        }
        return instance;
    }

    public String getBaseUrl() {
        String urlBase = NetConfig.getInstance().getUrl("userlogin");
        LoginManager.logLogin(" getBaseUrl:"+urlBase);
        return urlBase;
    }

    public HashMap<String, Object> getCommonParams() {

        if (commonParams.containsKey("chnl2Flag")) {
            return commonParams;
        }

        String id = "";
        if (AppType.SDK.equals(AppCore.getAppName())) {
            id = UnionIdUtils.getId(AppCore.getApplication());
        } else {
            id = UnionIdUtils.getInstance().getUmengAppKey();
        }

        commonParams.put("dbtId", id);
        commonParams.put("deviceId", DevicesUtils.getDeviceId(false));
        commonParams.put("pkg", DisplayUtil.readPackageName(AppCore.getApplication()));
        commonParams.put("fstInstVer", InstallInfo.getInstance().getInstallVersion(AppCore.getApplication()));
        commonParams.put("appVer", AppInfoHelper.getInstance().getVersionName(AppCore.getApplication()));
        commonParams.put("chnl", ChannelUtil.getInstance().getChannel());
        commonParams.put("oriChnl", ChannelUtil.getInstance().getBaseChannel());
        commonParams.put("osVer", String.valueOf(Build.VERSION.SDK_INT));
        commonParams.put("deviceType", 1);
        Map<String, Object> deviceInfo = StatisticHelper.getInstance(AppCore.getApplication()).getDeviceInfo();
        commonParams.put("deviceModel", (String) deviceInfo.get("_brand"));
        commonParams.put("lang", DevicesUtils.getLocaleString(AppCore.getApplication()));
        commonParams.put("chnlFlag", ChannelUtil.getInstance().getChannelFlag());
        commonParams.put("chnlCountry", ChannelUtil.getInstance().getCountry());
        commonParams.put("chnlAzb", ChannelUtil.getInstance().getChannelAzb());
        commonParams.put("chnlAb", ChannelUtil.getInstance().getChannelId());
        commonParams.put("chnl2Flag", ChannelUtil.getInstance().getStoredChannel2());

        return commonParams;
    }
}
