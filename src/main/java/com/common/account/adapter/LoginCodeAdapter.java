/*
 * Runs one code-based account flow for the LoginFormat it is built with, as login, bind or account
 * change. login, bind and unBind record the mode in jumpType and open the input page, or submit at
 * once when the login UI is off; the page is given this adapter and later reaches sendCode and
 * submit. submit routes its result by the jumpType stored at that moment, and close reports only
 * bind and change flows. The last entry call sets the mode, so a flow started later replaces the
 * one in progress.
 */
package com.common.account.adapter;

import com.common.account.bean.LoginResultBean;
import com.common.account.utils.LoginFormat;

import account.login.LoginManager;
import app.login.LoginManager2;
import app.login.callback.LoginCallback;
import app.login.callback.PhoneCallback;
import app.login2.AdapterAwareLoginView;
import app.login2.BaseLoginAdapter;
import app.login2.LoginController;
import app.login2.StatusView;

/**
 * Phone or email login: the page asks for the account, the server sends a code to it
 * (unionPassword) and the account logs in, is bound or replaces the old one with that code.
 */
public abstract class LoginCodeAdapter extends BaseLoginAdapter implements LoginController {
    private final LoginFormat format;
    private int jumpType = 0; // 登录0 绑定1 更换2
    /**
     * Account passed to the last unBind; submit's change reports pass it as the account being
     * replaced.
     */
    private String oldAccount = "";

    protected LoginCodeAdapter(LoginFormat format) {
        this.format = format;
    }

    @Override
    public String loginType() {
        return format.getLoginType();
    }

    @Override
    public int getType() {
        return format.getType();
    }

    @Override
    public int getSubType() {
        return format.getSubType();
    }

    private boolean isPhone() {
        return format == LoginFormat.PHONE;
    }

    private String pageTag() {
        return isPhone() ? "phone_login_tag" : "email_login_tag";
    }

    // Without the login UI the account and code come from the game and are sent at once.
    private void openPage(String account, String code) {
        if (!LoginManager2.getInstance().isLoginUiEnabled()) {
            submit(account, code);
            return;
        }
        // The mode goes to the page as a string, e.g. bind opens the page with "1"; a page that is
        // an AdapterAwareLoginView is given this adapter.
        StatusView page = showView(pageTag(), String.valueOf(jumpType));
        if (page instanceof AdapterAwareLoginView) {
            ((AdapterAwareLoginView) page).setLoginAdapter(this);
        }
    }

    @Override
    public void login(String account, String code) {
        jumpType = 0;
        openPage(account, code);
    }

    @Override
    public void bind(String account, String code) {
        jumpType = 1;
        openPage(account, code);
    }

    @Override
    public void unBind(final String account, final String code, String reason) {
        // The old account is stored before any page opens so a later submit can report it.
        jumpType = 2;
        oldAccount = account;
        // Only phone changes with the UI on show a confirmation first; email changes, and phone
        // changes without UI, go straight to the input page or to submit.
        if (isPhone() && LoginManager2.getInstance().isLoginUiEnabled()) {
            showView("login_change_phone_tag", account, new PhoneCallback() {
                @Override
                public void onConfirm() {
                    openPage(account, code);
                }

                @Override
                public void onDisMiss() {
                    // Dismissing the confirmation ends the flow as a closed change, mode 2.
                    notifyClose(jumpType);
                }

                @Override
                public void onNoUiMiss() {
                    // Without UI the confirmation counts as accepted.
                    onConfirm();
                }
            });
        } else {
            openPage(account, code);
        }
    }

    @Override
    public void sendCode(String account) {
        log(" 发送验证码");
        // Every outcome closes the loading view; only a failure also shows a toast.
        getYzmFromService(account, new LoginCallback() {
            @Override
            public void onSuccess(LoginResultBean resultBean) {
                log(" 验证码已发送");
                finishView("loading_login_tag");
            }

            @Override
            public void onFail(String desc, String code) {
                log(" 验证码发送失败 code " + code + " msg " + desc);
                finishView("loading_login_tag");
                showToast(LoginManager.getInstance().getStringRes("jh_dl_fail"));
            }

            @Override
            public void offLine() {
                finishView("loading_login_tag");
            }
        });
    }

    @Override
    public void submit(String account, String code) {
        loginFromService(jumpType, account, code, new LoginCallback() {
            @Override
            public void onSuccess(LoginResultBean resultBean) {
                // Success closes both the input page and the loading view; failure and offline
                // close only the loading view and leave the page open.
                finishView(pageTag(), "loading_login_tag");
                // Login shows the success page, bind toasts and reports the result, change reports
                // the result with the old account and whether it was a phone.
                if (jumpType == 0) {
                    showSuccessStatusView(resultBean);
                } else if (jumpType == 1) {
                    showToast(LoginManager.getInstance().getStringRes("jh_bind_suc"));
                    notifyBindSuccess(resultBean);
                } else {
                    notifyChangeSuccess(resultBean, oldAccount, isPhone());
                }
            }

            @Override
            public void onFail(String desc, String code) {
                log(" 失败 code " + code + " msg " + desc);
                finishView("loading_login_tag");
                if (jumpType == 0) {
                    showFailStatusView(desc, code);
                } else if (jumpType == 1) {
                    showToast(LoginManager.getInstance().getStringRes("jh_dl_fail"));
                    notifyBindFailed(code);
                } else {
                    showToast(LoginManager.getInstance().getStringRes("jh_dl_fail"));
                    notifyChangeFailed(oldAccount, isPhone(), "0");
                }
            }

            @Override
            public void offLine() {
                finishView("loading_login_tag");
            }
        });
    }

    @Override
    public void close() {
        log(" 关闭");
        // A plain login close is not reported; bind and change closes pass their mode to
        // notifyClose.
        if (jumpType != 0) {
            notifyClose(jumpType);
        }
    }
}
