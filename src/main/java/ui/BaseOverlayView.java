/*
 * Dims the top activity with a touch-blocking mask and lifts a bound target view above the soft
 * keyboard. The constructor adds the mask to the top activity's content unless a view with the
 * mask tag already exists, and records whether the screen was portrait. bindTarget then captures
 * the decor view, starts a SoftKeyboardHelper whose show and hide events both run
 * adjustForKeyboard, and registers a layout listener that keeps the target visible only while it
 * is its parent's last child. dismiss undoes these steps and needs bindTarget to have run first.
 */
package ui;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.common.common.UserAppHelper;
import com.common.common.OnlineConfig;
import com.common.common.utils.DisplayUtil;
import com.common.game.SoftKeyboardHelper;

/**
 * 浮层
 */
public class BaseOverlayView extends FrameLayout {
    /**
     * 导航栏高度
     */
    private int navBarHeight = 0;
    /**
     * 母布局
     */
    private View decorView;
    /**
     * 软键盘监听
     */
    private SoftKeyboardHelper keyboardHelper;
    /**
     * 遮罩层
     */
    private FrameLayout maskLayout;
    /**
     * 窗口可见区域
     */
    private Rect visibleFrame;
    /**
     * decorView高度
     */
    private int decorHeight;
    /**
     * 动画
     */
    private ObjectAnimator animator;
    /**
     * 键盘弹出时的偏移量
     */
    private int keyboardOffset;
    /**
     * 遮罩得tag
     */
    private String maskTag = "LOGIN_NO_TOUCH_TAG";
    /**
     * 构造时是否为竖屏
     */
    private boolean attached;
    /**
     * 布局监听
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * 构造器
     */
    public BaseOverlayView(@NonNull Context context) {
        super(context);
        getNavigationBarHeight();
        addMask();
        // Despite its name, attached holds whether the screen was portrait at construction; the
        // layout listener does nothing unless it is true.
        attached = isPortrait();
    }

    public static void notifyKeyboardChanged(BaseOverlayView view, View target) {
        view.adjustForKeyboard(target);
    }

    public static boolean isAttached(BaseOverlayView view) {
        return view.attached;
    }

    /**
     * 获取底部导航栏高度
     */
    private void getNavigationBarHeight() {
        Resources resources = getResources();
        // Looks up the framework navigation bar dimension by name; an id of 0 means the resource
        // is absent, so the height falls back to 0.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        navBarHeight = resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }


    /**
     * Returning true consumes every touch on the mask, so taps never reach the views below it;
     * each touch also hides the keyboard.
     */
    private boolean onMaskTouch(View v, MotionEvent event) {
        //隐藏键盘
        OnlineConfig.hideKeyboard(BaseOverlayView.this);
        return true;
    }

    /**
     * 添加遮罩
     */
    @SuppressLint("ClickableViewAccessibility")
    private void addMask() {
        Activity activity = UserAppHelper.getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        // The mask is shared through its tag: when one already exists, no new mask is added and
        // maskLayout stays null, so this instance's dismiss leaves that mask in place.
        View mask = decorView.findViewWithTag(maskTag);
        if (mask == null) {
            maskLayout = new FrameLayout(activity);
            maskLayout.setTag(maskTag);
            // 半透明黑色背景
            maskLayout.setBackgroundColor(Color.argb(160, 0, 0, 0));
            maskLayout.setOnTouchListener(this::onMaskTouch);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // addContentView stacks the mask above the existing content; views added later, such
            // as the dialog in LoginDialogView.show, sit above the mask.
            activity.addContentView(maskLayout, layoutParams);
        }
    }

    /**
     * 适配键盘
     */
    private void adjustForKeyboard(View target) {
        // getHeight is 0 until the decor view is laid out, so a 0 read in bindTarget is retried
        // here.
        if (decorHeight == 0) {
            decorHeight = decorView.getHeight();
        }
        decorView.getWindowVisibleDisplayFrame(visibleFrame);
        // 可获取键盘弹出后剩余的高度
        int visibleHeight = visibleFrame.bottom;
        // The visible frame's bottom drops below the decor height when the keyboard covers part of
        // the window.
        if (decorHeight > visibleHeight) {
            Rect temp = new Rect();
            target.getLocalVisibleRect(temp);
            int height = target.getHeight();
            // height/2 + decorHeight/2 is the bottom edge of a target centred in the decor view;
            // e.g. decor 2000, visible bottom 1200 and target 600 give offset 1300 and
            // keyboardOffset 1200 - 1300 - 15 = -115, so the target moves up 115 px to sit 15 px
            // above the keyboard.
            int offset = height / 2 + decorHeight / 2;
            // 移动距离
            keyboardOffset = visibleHeight - offset - 15;
            if (animator == null) {
                // Built once for the first target passed in; later calls only change the end
                // value, so it keeps animating that first target.
                animator = ObjectAnimator.ofFloat(target, "translationY", keyboardOffset);
                animator.setDuration(200);
            } else {
                animator.setFloatValues(keyboardOffset);
            }
            animator.start();
        } else {
            // With the keyboard gone, an applied offset is animated back to 0; keyboardOffset
            // itself keeps its last value.
            if (keyboardOffset != 0 && animator != null) {
                animator.setFloatValues(0);
                animator.start();
            }
        }
    }

    /**
     * 绑定对应的UI
     */
    public void bindTarget(View target) {
        Context context = getContext();
        // With a non-Activity context, decorView, visibleFrame and keyboardHelper stay null, and
        // adjustForKeyboard and dismiss both use them.
        if (context instanceof Activity) {
            decorView = ((Activity) context).getWindow().getDecorView();
            decorHeight = decorView.getHeight();
            visibleFrame = new Rect();

            keyboardHelper = new SoftKeyboardHelper((Activity) getContext());
            keyboardHelper.attach();
            keyboardHelper.setOnKeyboardStatusChangeListener(new SoftKeyboardHelper.KeyboardStatusListener() {
                @Override
                public void onKeyboardHidden(int height) {
                    BaseOverlayView.notifyKeyboardChanged(BaseOverlayView.this, target);
                }

                @Override
                public void onKeyboardShown(int height) {
                    BaseOverlayView.notifyKeyboardChanged(BaseOverlayView.this, target);
                }
            });

            getRootView().getViewTreeObserver().addOnGlobalLayoutListener(
                    layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (!isAttached(BaseOverlayView.this)) {
                                return;
                            }
                            ViewParent parent = target.getParent();
                            if (parent == null) {
                                return;
                            }
                            // Only the last child, which is drawn on top, stays visible; a target
                            // covered by a later-added sibling turns INVISIBLE until it is on top
                            // again.
                            int childCount = ((ViewGroup) parent).getChildCount();
                            View view = ((ViewGroup) target.getParent())
                                    .getChildAt(childCount - 1);
                            if (view != target) {
                                target.setVisibility(INVISIBLE);
                            } else {
                                target.setVisibility(VISIBLE);
                            }
                        }
                    }
            );
        }
    }

    /**
     * 获取当前屏幕方向
     */
    public int getScreenOrientation() {
        Context context = getContext();
        if (context == null) {
            return Configuration.ORIENTATION_PORTRAIT;
        }
        return getContext().getResources().getConfiguration().orientation;
    }

    /**
     * 当前所处屏幕方向是否是竖屏
     */
    public boolean isPortrait() {
        return getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 隐藏
     */
    public void dismiss() {
        if (maskLayout != null) {
            ViewGroup parent = (ViewGroup) maskLayout.getParent();
            if (parent != null) {
                parent.removeView(maskLayout);
            }
        }
        // Reruns the keyboard check, so once the visible frame reaches the decor height again, an
        // applied offset is animated back to 0.
        adjustForKeyboard(BaseOverlayView.this);
        if (layoutListener != null) {
            getRootView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
        // keyboardHelper is set only in bindTarget, so dismiss must follow a bindTarget call that
        // was made with an Activity context.
        keyboardHelper.detach();
    }

    /**
     * dp转px
     */
    public int dpToPx(float dp) {
        return DisplayUtil.dpToPx(getContext(), dp);
    }
}
