/*
 * Shows an age check dialog at most once and keeps the answer in preferences under IS_AGE_ABOVE_13
 * as "0" (unset), "1" (13 or over) or "2" (under 13). showAge shows the dialog only when the
 * caller's code matches the online "age_control" value and no answer is stored yet. It then builds
 * the dialog on the UI thread, stores and reports the choice, and passes it on to the caller's
 * callback. In every other case the callback gets the stored answer at once, with false as its
 * second argument.
 */
package app.dialog;

import android.app.Activity;
import android.text.TextUtils;


import com.common.common.OnlineConfig;
import com.common.common.utils.AdTagEncoder;
import com.common.common.utils.LogUtils;
import com.common.common.utils.PrefsStore;
import com.common.common.utils.ReportUtil;
import com.common.route.age.AgeProvider;
import com.common.route.age.ShowAgeCallBack;

import java.util.HashMap;
import java.util.Map;

public class AgeDialogHandler implements AgeProvider {

    //发送针对弹窗事件的触发事件
    private void sendAgeEvent(String type) {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("type", type);
        ReportUtil.logEventWithMapDefault("age_dialog", args);
    }

    /*
     * 是否未设置或者>=13
     * 0 尚未设置, 1 大于13, 2 小于13
     * */
    @Override
    public boolean getAgeVaule() {
        String ageValue = PrefsStore.getInstance().getString2("IS_AGE_ABOVE_13", "0");
        // Only an unset "0", "above" or "1" counts as allowed, so "2" or any other stored string
        // gives false.
        return TextUtils.equals("0", ageValue) || TextUtils.equals("above", ageValue) || TextUtils.equals("1", ageValue);
    }

    /*是否未设置*/
    public boolean isAgeUnset() {
        String ageValue = PrefsStore.getInstance().getString2("IS_AGE_ABOVE_13", "0");
        return "0".equals(ageValue);
    }

    //当前用户未设置、则展示弹窗
    @Override
    public void showAge(Activity currentAtivity, String acode, ShowAgeCallBack callback) {
        // With no online value configCode is null, and TextUtils.equals then matches only when
        // acode is null too.
        String configCode = AdTagEncoder.stringOrDefault(OnlineConfig.getOnlineConfigParams("age_control"), null);
        if (TextUtils.equals(acode, configCode) && isAgeUnset()) {
            sendAgeEvent("age_dialog_show");
            LogUtils.devDebug("年龄弹窗展示");
            // The dialog is built on the UI thread, so the callback on this path runs later and
            // not before showAge returns.
            currentAtivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AgeDialogBuilder builder = new AgeDialogBuilder(currentAtivity);
                    builder.show(new ShowAgeCallBack() {
                        @Override
                        public void ageFinish(Boolean isOVer13, Boolean isModoase) {
                            LogUtils.devDebug("年龄弹窗展示结束，年龄大于13：" + isOVer13 + "\n");
                            if (isOVer13) {
                                PrefsStore.getInstance().putString2("IS_AGE_ABOVE_13", "1");
                                sendAgeEvent("age_above_click");
                            } else {
                                PrefsStore.getInstance().putString2("IS_AGE_ABOVE_13", "2");
                                sendAgeEvent("age_below_click");
                            }
                            // A null callback is allowed; the answer is still stored and reported.
                            if (callback != null) {
                                callback.ageFinish(isOVer13, isModoase);
                            }
                        }
                    });
                }
            });
        } else {
            if (callback != null) {
                // The skipped path reports the stored answer and always passes false as the second
                // flag.
                callback.ageFinish(getAgeVaule(), false);
            }
        }

    }


}
