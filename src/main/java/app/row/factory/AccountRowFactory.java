/*
 * Maps a string tag to the login or account view it stands for. createLoginView matches the tag
 * exactly, builds that view with the given Context and passes the tag on to it. An unknown tag
 * falls back to an EmptyView, which gets only the Context. The result is therefore a view for any
 * non-null tag.
 */
package app.row.factory;

import android.content.Context;

import ui.EmptyView;

import app.login2.StatusView;
import app.login2.LoginViewFactory;

import login.BindFailView;
import login.BindPhoneView;
import login.CancellationCheckView;
import login.CancellationNoticeView;
import login.CancellationMainView;
import login.CancellationSuccessView;
import login.EmailLoginView;
import login.ExitConfirmDialog;
import login.LoggingInView;
import login.LoginMainView;
import login.LoginStatusView;
import login.LogoutDialogView;
import login.LogoutView;
import login.OtherLoginNoticeView;
import login.UnbindDialog;
import login.ActSecurityView;
import jch.account.login.view.PhoneLoginView;

public class AccountRowFactory implements LoginViewFactory {
    @Override
    public StatusView createLoginView(Context context, String tag) {
        // A switch on a String throws NullPointerException when the tag is null. Matching is
        // case-sensitive, so "Cancellation_Check_tag" and "cancellation_15_tag" must keep their
        // exact capitalisation.
        switch (tag) {
            case "Cancellation_Check_tag":
                return new CancellationCheckView(context, tag);
            case "cancellation_15_tag":
                return new LogoutDialogView(context, tag);
            case "phone_login_tag":
                return new PhoneLoginView(context, tag);
            case "bind_fail_exist_account":
                return new BindFailView(context, tag);
            case "user_security_tag":
                return new ActSecurityView(context, tag);
            case "cancellation_success_tag":
                return new CancellationSuccessView(context, tag);
            // Both "login_change_email_tag" and "email_login_tag" build an EmailLoginView; only
            // the tag passed in tells the two apart.
            case "login_change_email_tag":
                return new EmailLoginView(context, tag);
            case "login_out_tag":
                return new LogoutView(context, tag);
            case "login_offsite_tag":
                return new OtherLoginNoticeView(context, tag);
            case "email_login_tag":
                return new EmailLoginView(context, tag);
            case "login_change_phone_tag":
                return new BindPhoneView(context, tag);
            case "login_un_bind":
                return new UnbindDialog(context, tag);
            case "Cancellation_out_tag":
                return new CancellationMainView(context, tag);
            case "loading_main_tag":
                return new LoginMainView(context, tag);
            case "Cancellation_sure_tag":
                return new ExitConfirmDialog(context, tag);
            case "loading_login_tag":
                return new LoggingInView(context, tag);
            case "login_status_tag":
                return new LoginStatusView(context, tag);
            case "Cancellation_Notice_tag":
                return new CancellationNoticeView(context, tag);
            // An unmatched tag yields an EmptyView without the tag, not an exception.
            default:
                return new EmptyView(context);
        }
    }
}
