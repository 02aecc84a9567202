package login;

import android.app.Activity;
import android.view.View;

import app.login2.StatusView;
import com.common.common.UserAppHelper;


public class LoginViewBase {
    private Activity getActivity() {
        Activity activity = UserAppHelper.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return activity;
    }

    /**
     * Tags with no view, or with a view that is not a StatusView, are skipped. Nothing happens
     * without a live activity.
     */
    public void closePagesByTag(String... resNames) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        for (String resName : resNames) {
            View view = decorView.findViewWithTag(resName);
            if (view instanceof StatusView) {
                StatusView pageView = (StatusView) view;
                pageView.finish();
            }
        }
    }
}
