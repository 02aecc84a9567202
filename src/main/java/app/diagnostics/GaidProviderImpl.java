/*
 * Fetches the advertising ID through Google Play services and caches it in PrefsStore under an
 * "IDS_INFO_FETCHED_" key. It hands the ID out only after privacy consent. initGaid loads the
 * cached value first, then does the blocking lookup, so it belongs off the main thread.
 * storeCachedId writes to storage and updates the field only when the ID differs from the stored
 * one.
 */
package app.diagnostics;

import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import android.text.TextUtils;

import com.common.common.utils.LogUtils;
import com.common.common.utils.PrefsStore;
import com.common.route.gaid.GaidProvider;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class GaidProviderImpl implements GaidProvider {

    private String tag = "GaidProviderImp";

    private String gaid;

    @Override
    public String getGAID() {
        // Without consent this returns null, even if a value is cached.
        if (privacy.PrivacyDialog.isPrivacyGranted()) {
            return gaid;
        }
        return null;
    }

    @Override
    public void initGaid() {
        // Loading the cache first means a failed lookup still leaves the last known id available.
        gaid = loadCachedId("gaid");
        try {
            UserAppHelper.logInfo(tag, "开始获取GAID");
            long s = System.currentTimeMillis();
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(UserApp.curApp());
            String gaid = adInfo.getId();
            // When the fetched id equals the stored one, nothing is written and the field keeps
            // its cached value.
            storeCachedId("gaid", gaid);
            com.common.common.statistic.NDStatisticHelper.reportIfConditionMet("gaid", gaid);
            LogUtils.logD(tag, "获取GAID完成，GAID:" + adInfo.getId() + ", limitAdTrackingEnabled:" + adInfo.isLimitAdTrackingEnabled() + ",耗时:" + (System.currentTimeMillis() - s));
        } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
            e.printStackTrace();
            UserAppHelper.logInfo(tag, "获取GAID异常");
        }
    }

    public static String loadCachedId(String idKey) {
        if (!TextUtils.isEmpty(idKey)) {
            // For example, the key "gaid" reads the preference "IDS_INFO_FETCHED_gaid".
            String idSpKey = "IDS_INFO_FETCHED_" + idKey;
            String cachedId = PrefsStore.getInstance()
                    .getString(UserApp.curApp(), idSpKey, null);
            return cachedId;
        }
        return null;
    }

    public void storeCachedId(String idKey, String id) {
        // A null id or an empty key does nothing.
        if (id != null && !TextUtils.isEmpty(idKey)) {
            String idSpKey = "IDS_INFO_FETCHED_" + idKey;
            String lastId = PrefsStore
                    .getInstance().getString(UserApp.curApp(), idSpKey, null);
            // An empty or different previous value triggers both the field update and the write.
            if (TextUtils.isEmpty(lastId) || !lastId.equals(id)) {
                LogUtils.log("满足" + idKey + "存储条件");
                gaid = id;
                PrefsStore.getInstance().putString(UserApp.curApp(), idSpKey, id);
            }
        }
    }

}
