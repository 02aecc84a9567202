/*
 * Login dialog built on BaseOverlayView: the constructor inflates the layout into itself, caps its
 * width by orientation, binds keyboard tracking and a close button, then calls the
 * onContentCreated hook. show adds the dialog centred above the mask that the base constructor
 * added, and dismiss2 hides the keyboard, removes the dialog and runs the base cleanup.
 */
package ui;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.common.common.OnlineConfig;
import com.common.common.utils.DisplayUtil;

import app.login2.StatusView;
import app.login2.LoginUtils;
import account.login.LoginManager;
import com.common.common.UserAppHelper;


/**
 * 登录弹窗view
 */
public class LoginDialogView extends BaseOverlayView implements StatusView {
    /**
     * 内容布局
     */
    public ViewGroup contentView;
    private float maxWidth = -1;
    private float density = -1;
    private String tagPrefix;

    /**
     * @param context 上下文
     * @param tag     唯一标示
     * @param layout  布局
     */
    public LoginDialogView(@NonNull Context context, String tag, int layout) {
        super(context);
        // inflate with attachToRoot true returns the root, so contentView is this dialog itself
        // and is also the target bound below.
        contentView = (ViewGroup) LayoutInflater.from(getContext()).inflate(layout, this, true);
        // The cap is fixed at construction: 360 dp in portrait and 380 dp in landscape; a later
        // rotation does not change it.
        maxWidth = DisplayUtil.dpToPx(context, isPortrait() ? 360 : 380);
        tagPrefix = String.format("%s --- ", tag);
        setTag(tag);
        bindTarget(contentView);
        bindCloseButton();
        // Called last, so subclasses get the inflated content with keyboard tracking and close
        // handling already bound.
        onContentCreated(contentView);
    }

    public void onContentCreated(ViewGroup contentView) {

    }

    /**
     * 绑定关闭按钮
     */
    private void bindCloseButton() {
        // Layouts without a view tagged login_close_iv get no close handling.
        View view = contentView.findViewWithTag("login_close_iv");
        if (view == null) {
            return;
        }
        // 点击时清除
        view.setOnClickListener(v -> onCloseClicked(v));
    }

    /**
     * 点击
     */
    private void onCloseClicked(View view) {
        // Unlike finish, a close click also calls onDismissed.
        dismiss2();
        onDismissed();
    }

    /**
     * 收到状态时显示
     */
    @Override
    public void setStatus(String status) {
        show();
    }

    /**
     * 展示
     */
    public void show() {
        Activity activity = UserAppHelper.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        activity.addContentView(this, layoutParams);
    }

    /**
     * 隐藏
     */
    @Override
    public void finish() {
        dismiss2();
    }

    /**
     * 获取最大宽度
     */
    public float getMaxWidth() {
        return maxWidth;
    }

    /**
     * 关闭按钮点击后回调
     */
    public void onDismissed() {
    }

    /**
     * 日志
     */
    public void log(String msg) {
        LoginManager.logLogin(tagPrefix + msg);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        float maxDialogWidth = getMaxWidth();
        // Clamps the offered width and keeps its mode; e.g. at density 3 in portrait, a 1440 px
        // width becomes 1080 px (360 dp), while 900 px is left unchanged.
        if (width > maxDialogWidth) {
            width = (int) maxDialogWidth;
        }
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, widthMode);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 隐藏键盘、移除自身并隐藏遮罩
     */
    public void dismiss2() {
        OnlineConfig.hideKeyboard(this);
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        // Runs after the dialog is removed: the base dismiss removes the mask, the layout listener
        // and the keyboard helper.
        dismiss();
    }

    /**
     * 根据登录状态确定是否显示
     */
    @Override
    public boolean isShowing() {
        return LoginUtils.isLoginBlocked(this);
    }
}
