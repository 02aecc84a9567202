/*
 * Opens, replaces and shows login pages, which are found by tag in the top activity's decor view.
 * openPage and openPageWithArg both lead to openPageWithListener, which returns null when the row
 * service is off and otherwise calls createPage. createPage calls resetPage, which finishes any
 * page already holding the tag and fetches a fresh one from RowServiceHelper, falling back to an
 * EmptyView. The enabled flag is read from RowServiceHelper at construction and again in
 * refreshEnabled, and setEnabled can override it.
 */
package login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import app.login.callback.CallbackHost;
import app.login2.AdapterAwareLoginView;
import app.login2.DialogView;
import app.login2.StatusView;
import app.proxy.MainThreadProxy;
import app.rowservice.RowServiceHelper;
import ui.EmptyView;
import com.common.common.UserAppHelper;


public class LoginPageManager extends LoginViewBase {

    private boolean enabled = false;

    public LoginPageManager() {
        enabled = RowServiceHelper.isServiceAvailable();
    }

    private Activity getActivity() {
        // The top activity comes from UserAppHelper. A finishing activity counts as none, so
        // callers skip UI work.
        Activity activity = UserAppHelper.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return activity;
    }

    public void refreshEnabled() {
        enabled = RowServiceHelper.isServiceAvailable();
    }

    public StatusView openPage(String resName) {
        return openPageWithArg(resName, "");
    }

    public StatusView createPage(String resName) {
        StatusView mainView = this.resetPage(resName);
        // Proxies the page through its most specific interface, so callers can still test for and
        // cast to DialogView or AdapterAwareLoginView.
        if (mainView instanceof DialogView) {
            return MainThreadProxy.createProxy((DialogView) mainView, DialogView.class);
        } else if (mainView instanceof AdapterAwareLoginView) {
            return MainThreadProxy.createProxy((AdapterAwareLoginView) mainView, AdapterAwareLoginView.class);
        } else {
            return MainThreadProxy.createProxy(mainView, StatusView.class);
        }
    }

    public StatusView openPageWithListener(String resName, String arg, CallbackHost host) {
        if (!enabled) {
            if (host != null) {
                // With the service off, the host is told through onNoUiMiss and no page is built.
                host.onNoUiMiss();
            }
            return null;
        }
        StatusView mainView = createPage(resName);
        if (host != null && mainView instanceof DialogView) {
            ((DialogView) mainView).setDismissListener(host);
        }
        // The arg is handed to the page as its status.
        if (mainView != null) {
            mainView.setStatus(arg);
        }
        return mainView;
    }

    public void showPageByTag(final String tag) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View child = activity.getWindow().getDecorView().findViewWithTag(tag);
                // Only a StatusView that is not already showing is made visible; runOnUiThread
                // keeps this view change on the UI thread.
                if (child instanceof StatusView && !((StatusView) child).isShowing()) {
                    child.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public StatusView openPageWithArg(String resName, String arg) {
        return openPageWithListener(resName, arg, null);
    }

    public StatusView resetPage(String resName) {
        final Activity activity = getActivity();
        if (activity == null) {
            return null;
        }

        // A null or empty name is looked up under the "empty_login_tag" tag, but the name itself
        // is still passed to getLoginView.
        View finishView = activity.getWindow().getDecorView().findViewWithTag((TextUtils.isEmpty(resName) ? "empty_login_tag" : resName));
        if (finishView instanceof StatusView) {
            ((StatusView) finishView).finish();
        }

        StatusView result = RowServiceHelper.getLoginView(activity, resName);

        // EmptyView keeps the result non-null whenever a live activity exists.
        if (result == null) {
            return new EmptyView(activity);
        }

        return result;
    }

}
