/*
 * Detects the soft keyboard opening and closing in an activity by comparing the bottom of the
 * window's visible display frame across global layout passes. The constructor sets adjustResize,
 * attach registers the layout listener on the content view and detach removes it. A shrink larger
 * than a quarter of the screen height is taken as the keyboard and a smaller one as the navigation
 * bar; notifyStatus merges the two so the listener is told their sum. Any growth of the bottom
 * reports hidden and resets all heights and state.
 */
package com.common.game;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.common.common.UserApp;
import com.common.common.utils.DisplayUtil;

public class SoftKeyboardHelper
{

    public interface KeyboardStatusListener { // 自定义键盘状态变化监听器
        /**
         * 键盘弹出回调
         * @param keyboardHeight 键盘高度
         */
        void onKeyboardShown(int keyboardHeight);

        /**
         *  键盘隐藏回调
         * @param keyboardHeight 键盘高度
         */
        void onKeyboardHidden(int keyboardHeight);

    }

    private Activity activity;
    /**
     * Visible-frame bottom in pixels from the previous layout pass; -1 until the first pass sets a
     * baseline.
     */
    private int previousBottom = -1;

    private KeyboardStatusListener listener;
    private int keyboardHeight = 0; // 键盘高度
    private int navigationBarHeight = 0; // 导航栏高度

    private int notifyStatus = 0;//0 初始化 1 键盘弹出，但是导航栏高度还未知 2 键盘弹出及高度都准备好了

	public SoftKeyboardHelper(Activity activity) {
		this.activity = activity;
        Window window = activity.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); //adjustResize
    }

    // 添加全局布局变化监听
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            decorView.getWindowVisibleDisplayFrame(r); // 获取可视区域的大小

            int currentBottom = r.bottom;

            // The first pass only stores the baseline, so a keyboard already open at attach time
            // is not reported until the bottom changes again.
            if (previousBottom == -1){
                previousBottom = currentBottom;
                return;
            }
            // 判断键盘状态，底部变化
            if (previousBottom != currentBottom) {
                // 键盘弹出或隐藏的状态更新
                if (currentBottom < previousBottom) {
                    // 键盘弹出
                    int calKeyboardInfo = previousBottom - currentBottom;

                    // Heights are recorded only while a listener is set. Example: on a 2000-pixel
                    // screen the threshold is 500, so a shrink of 120 is stored as the navigation
                    // bar and a shrink of 800 as the keyboard.
                    if(listener != null){
                        // 通过高度判断是键盘还是导航栏
                        if(calKeyboardInfo <= DisplayUtil.getScreenHeight(activity) / 4.0f){
                            // 记录导航栏高度
                            navigationBarHeight = calKeyboardInfo;
                            notifyStatus(1, keyboardHeight, navigationBarHeight);
                        }else{
                            // 记录键盘高度
                            keyboardHeight = calKeyboardInfo;
                            notifyStatus(0, keyboardHeight, navigationBarHeight);
                        }
                    }
                } else {
                    // 键盘隐藏
                    if (listener != null) {
                        // Carries only the keyboard part, not the navigation bar height, and also
                        // fires for a growth with no show before it.
                        listener.onKeyboardHidden(keyboardHeight);
                    }
                    navigationBarHeight = 0;
                    keyboardHeight = 0;
                    notifyStatus = 0;
                }
            }

            previousBottom = currentBottom; // 更新底部位置
        }
    };



    /**
     * Type 0 is a keyboard shrink: it always reports shown with keyboard plus bar height, moving
     * to state 1 if the bar is still 0, else 2. Type 1 is a bar shrink and reports only in state
     * 1, so a bar arriving after the keyboard updates the total once, while a bar before any
     * keyboard is stored silently. Example: keyboard 800 then bar 120 gives shown(800) then
     * shown(920).
     */
    private void notifyStatus(int type, int KeyboardHeight, int navigationBarHeight){
        UserApp.LogD("COM-KeyboardHelper", "type:" +type+",KeyboardHeight:" + KeyboardHeight + ",navigationBarHeight:" + navigationBarHeight + ",mKeyBoardHeightNotifyStatus:" + notifyStatus);

        if (listener != null) {
            if(type == 0){//键盘处于打开状态
                if(navigationBarHeight == 0){
                    notifyStatus = 1;
                }else{
                    notifyStatus = 2;
                }
                listener.onKeyboardShown(KeyboardHeight + navigationBarHeight);
            }else{
                //导航栏
                if(notifyStatus == 1){
                    notifyStatus = 2;
                    listener.onKeyboardShown(KeyboardHeight + navigationBarHeight);
                }
            }
        }
    }

    /**
     * Use the same helper for detach, since the same listener object is removed there;
     * previousBottom is not reset, so a re-attach compares against the last bottom seen.
     */
    public void attach(){
        View activityRootView = activity.findViewById(android.R.id.content);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    // 清理资源的方法
    public void detach() {
        View activityRootView = activity.findViewById(android.R.id.content);
                    // Before API 16 only the older removeGlobalOnLayoutListener name exists.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        activityRootView.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
                    } else {
                        activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
                    }
    }

    /**
     * Can be set before or after attach; while it is null, shrinks are ignored but a growth still
     * resets the state.
     */
    public void setOnKeyboardStatusChangeListener(KeyboardStatusListener listener) {
        this.listener = listener;
    }
}
