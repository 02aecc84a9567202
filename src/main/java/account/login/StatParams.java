/*
 * Singleton that supplies the base URL for the userlogin service and a map of device, app and
 * channel fields. getCommonParams fills the map on its first call and returns the same map object
 * from then on.
 */
package account.login;

import android.os.Build;

import com.common.common.AppType;
import com.common.common.net.NetConfig;
import com.common.common.utils.ChannelUtil;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.DisplayUtil;
import com.common.common.utils.InstallInfo;
import com.common.common.utils.UnionIdUtils;
import com.common.newstatistic.SystemInformation;

import java.util.HashMap;
import java.util.Map;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;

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
        // Reads the URL configured under the userlogin key and logs it.
        String urlBase = NetConfig.getInstance().getUrl("userlogin");
        LoginManager.logLogin(" getBaseUrl:"+urlBase);
        return urlBase;
    }

    public HashMap<String, Object> getCommonParams() {

        // chnl2Flag is put last, so its presence means the map is complete. HashMap keeps the key
        // even when the value is null, so the map is never rebuilt.
        if (commonParams.containsKey("chnl2Flag")) {
            return commonParams;
        }

        String id = "";
        // Where the dbtId comes from depends on whether the app name equals AppType.SDK.
        if (AppType.SDK.equals(UserAppHelper.getAppName())) {
            id = UnionIdUtils.getId(UserApp.curApp());
        } else {
            id = UnionIdUtils.getInstance().getUmengAppKey();
        }

        commonParams.put("dbtId", id);
        commonParams.put("deviceId", DevicesUtils.getDeviceId(false));
        commonParams.put("pkg", DisplayUtil.readPackageName(UserApp.curApp()));
        commonParams.put("fstInstVer", InstallInfo.getInstance().getInstallVersion(UserApp.curApp()));
        commonParams.put("appVer", UserAppHelper.getVersionName(UserApp.curApp()));
        commonParams.put("chnl", ChannelUtil.getInstance().getChannel());
        commonParams.put("oriChnl", ChannelUtil.getInstance().getBaseChannel());
        commonParams.put("osVer", String.valueOf(Build.VERSION.SDK_INT));
        // Always the constant 1.
        commonParams.put("deviceType", 1);
        Map<String, Object> deviceInfo = SystemInformation.getInstance(UserApp.curApp()).getDeviceInfo();
        // Taken from the _brand entry of the system device info. The entry is cast to String.
        commonParams.put("deviceModel", (String) deviceInfo.get("_brand"));
        commonParams.put("lang", DevicesUtils.getLocaleString(UserApp.curApp()));
        commonParams.put("chnlFlag", ChannelUtil.getInstance().getChannelFlag());
        commonParams.put("chnlCountry", ChannelUtil.getInstance().getCountry());
        commonParams.put("chnlAzb", ChannelUtil.getInstance().getAdChannelIdText());
        commonParams.put("chnlAb", ChannelUtil.getInstance().getChannelId());
        commonParams.put("chnl2Flag", ChannelUtil.getInstance().getStoredChannel2());

        // The live map is returned, so changes a caller makes appear in every later call.
        return commonParams;
    }
}
