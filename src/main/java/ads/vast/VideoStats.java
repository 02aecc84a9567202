package ads.vast;

import android.text.TextUtils;

import com.common.common.statistic.StatisticHelper;

import java.util.HashMap;

public class VideoStats {
    /**
     * 上报视频错误事件。
     * @param adType 广告类型标识，用于区分不同广告场景。
     * @param errorType 错误类型描述／错误码。
     * @param videoUrl 出错时相关的 URL 地址，当没有时传空字符串。
     */
    public static void reportVideoError(int adType, String errorType, String videoUrl) {
        // Up to three entries fit under the default 0.75 load factor without a resize.
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("video_ad_type", adType);
        params.put("video_error_type", errorType);
        // A null or empty URL leaves the key out, so reportVideoErrorType events carry only the ad
        // type and error type.
        if (!TextUtils.isEmpty(videoUrl)) {
            params.put("video_error_url", videoUrl);
        }
        StatisticHelper.reportEvent("ortb_video_data", params, 1);
    }


    /**
     * 仅上报错误类型的简化版接口。
     * @param adType 广告类型标识。
     * @param errorType 错误类型字符串。
     */
    public static void reportVideoErrorType(int adType, String errorType) {
        reportVideoError(adType, errorType, "");
    }

    /**
     * 上报视频流程状态事件。
     * @param adType 广告类型标识。
     * @param rotateState 流程状态描述字符串。
     */
    public static void reportRotateState(int adType, String rotateState) {
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("video_ad_type", adType);
        params.put("video_rotate_state", rotateState);
        // Uses the same event name as reportVideoError; the video_rotate_state key tells the two
        // apart.
        StatisticHelper.reportEvent("ortb_video_data", params, 1);
    }
}
