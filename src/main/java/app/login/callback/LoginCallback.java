/*
 * Three outcome hooks: success with a result bean, failure with description and code, and offLine.
 */
package app.login.callback;

import com.common.account.bean.LoginResultBean;

public interface LoginCallback {
    void onSuccess(LoginResultBean resultBean);
    void onFail(String desc, String code);
    void offLine();
}
