/*
 * Moves a view up when the soft keyboard covers part of the window and moves it back when the
 * keyboard is gone, by animating its translationY. attach stores the window's decor view and
 * routes both keyboard events to shiftView. It also adds a layout listener that keeps the target
 * visible only while it is the last child of its parent. release detaches the keyboard helper.
 */
package account.login;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import com.common.game.SoftKeyboardHelper;

/**
 * 监听键盘状态
 */
public class SoftKeyboardShifter {
    private SoftKeyboardHelper keyboardHelper;
    private Rect visibleRect;
    private ObjectAnimator animator;
    /**
     * Full decor view height. shiftView reads it lazily if it was still 0 at attach time, before
     * layout.
     */
    private int rootHeight;
    /**
     * Last offset applied. It is kept after moving back, so a nonzero value records that a shift
     * has happened.
     */
    private int offset;
    private View decorView;

    private void shiftView(View view) {
        if (rootHeight ==0){
            rootHeight= decorView.getHeight();
        }


        decorView.getWindowVisibleDisplayFrame(visibleRect);
        // A visible bottom above the full height means the keyboard covers the lower part of the
        // window.
        if (rootHeight>visibleRect.bottom){

            Rect visibleRect2 = new Rect();
            view.getLocalVisibleRect(visibleRect2);
            int height = view.getHeight();

            // If the view is centered in the root, its bottom sits at rootHeight/2 + height/2, so
            // this lifts that edge to 20px above the visible bottom. Example: root 2000, visible
            // bottom 1200 and view 600 give 1200 - 1300 - 20 = -120.
            offset =  visibleRect.bottom -(height/2+rootHeight/2)-20;
            // One animator is reused for the same view. Later shifts change only its end value.
            if (animator==null){
                animator = ObjectAnimator.ofFloat(view, "translationY", offset);
                animator.setDuration(200);
            }else {
               animator.setFloatValues(offset);
            }
            animator.start();
        }else{
            if (offset!=0){
                if (animator!=null){
                    animator.setFloatValues(0);
                    animator.start();
                }
            }
        }
    }

    public void attach(final View target){
        Context context2 = target.getContext();
        // Only Activity contexts are handled. With any other context, nothing is wired up and
        // shiftView is never called.
        if (context2 instanceof Activity){
            Activity context = (Activity) context2;
            decorView = context.getWindow().getDecorView();

            rootHeight=decorView.getHeight();
            visibleRect = new Rect();

            keyboardHelper=new SoftKeyboardHelper((Activity)target.getContext());
            keyboardHelper.attach();
            keyboardHelper.setOnKeyboardStatusChangeListener(new SoftKeyboardHelper.KeyboardStatusListener(){
                @Override
                public void onKeyboardShown(int height) {
                    //获取当前界面可视部分
                    shiftView(target);
                }

                @Override
                public void onKeyboardHidden(int height) {
                    shiftView(target);
                }
            });

            target.getRootView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewParent parent = target.getParent();
                    if (parent==null) return;
                    // The parent is cast to ViewGroup. The target shows only when it was added
                    // last, so any view added after it hides it.
                    int childCount = ((ViewGroup) target.getParent()).getChildCount();
                    View children = ((ViewGroup) target.getParent()).getChildAt(childCount - 1);
                    if (children!=target){
                        target.setVisibility(View.INVISIBLE);
                    }else{
                        target.setVisibility(View.VISIBLE);
                    }

                }
            });
        }
    }

    public void release(){
        if (keyboardHelper!=null) {
            keyboardHelper.detach();
        }
    }


}
