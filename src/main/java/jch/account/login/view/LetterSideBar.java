/*
 * Vertical A to Z index strip that draws 26 letters in equal cells and turns touches into letter
 * selections. dispatchTouchEvent maps a touch's y position to a letter index. When that index
 * changes and is in range, the listener is told, a floating dialog shows the letter, and the view
 * redraws with that letter in bold. Lifting or cancelling the touch clears the selection and hides
 * the dialog, which each constructor builds once through initDialog.
 */
package jch.account.login.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.common.common.OnlineConfig;
import com.common.common.utils.DisplayUtil;

import resource.ResourceUtil;
import com.common.common.UserAppHelper;

public class LetterSideBar extends View {
    /**
     * Index into letters of the letter under the finger, or -1 when no touch is in progress;
     * onDraw draws this entry in bold.
     */
    private int selectedIndex = -1;
    private Paint letterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] letters = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private OnLetterChangedListener listener;
    /**
     * Created by every constructor, so it exists before any touch can reach the view.
     */
    private LetterHintDialog hintDialog;
    private Context context;

    public LetterSideBar(Context context) {
        super(context);
        this.context = context;
        initDialog(null);
    }

    public LetterSideBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initDialog(attrs);
    }

    public LetterSideBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initDialog(attrs);
    }

    private void initDialog(@Nullable AttributeSet attrs) {
        hintDialog = new LetterHintDialog(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Integer division: with a height of 530 each cell is 20 px, so the letters fill only the
        // top 520 px.
        int singleHeight = height / letters.length;
        letterPaint.setColor(Color.BLACK);
        // The size is 10 dp in portrait and 8 dp otherwise, and it is read again on every draw so
        // an orientation change shows on the next redraw.
        letterPaint.setTextSize(DisplayUtil.dpToPx(context, adjustForOrientation(10)));
        letterPaint.setTypeface(Typeface.DEFAULT);

        selectedPaint.setColor(Color.BLACK);
        selectedPaint.setTextSize(DisplayUtil.dpToPx(context, adjustForOrientation(10)));
        selectedPaint.setTypeface(Typeface.DEFAULT);
        selectedPaint.setFakeBoldText(true);

        for (int i = 0; i < letters.length; i++) {
            String letter = (String) letters[i];
            // x 水平居中，y 取该字母所在格子的底边
            if (i == selectedIndex) {
                // Only the paint differs from the other branch: the selected letter uses fake bold
                // text.
                canvas.drawText(letter, width / 2f - selectedPaint.measureText(letter) / 2, i * singleHeight + singleHeight, selectedPaint);
            } else {
                canvas.drawText(letter, width / 2f - letterPaint.measureText(letter) / 2, i * singleHeight + singleHeight, letterPaint);
            }

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float y = event.getY();
        int lastIndex = selectedIndex;
        OnLetterChangedListener listener = this.listener;
        // The float ratio is scaled to 26 cells and truncated: at height 520, a touch at y = 130
        // gives 130 / 520 * 26 = 6.5, so index 6, "G". Truncation is toward zero, so y = -10 gives
        // -0.5 and still yields 0, while y at or past the height gives 26 or more and is ignored
        // below.
        int newIndex = (int) (y / getHeight() * letters.length);

        // Every action other than ACTION_UP and ACTION_CANCEL is treated as a drag that may change the letter.
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting to -1 makes the next ACTION_DOWN count as a change, so the first
                // in-range letter touched is always reported.
                selectedIndex = -1;
                invalidate();
                if (null != hintDialog) {
                    hintDialog.hide();
                }
                break;
            default:
                // Comparing with the previous index makes the listener fire once per letter
                // crossed, not once per move event.
                if (lastIndex != newIndex) {
                    // 超出范围不做处理
                    if (newIndex >= 0 && newIndex < letters.length) {
                        if (null != listener) {
                            listener.onLetterChanged(letters[newIndex]);
                        }
                        if (null != hintDialog) {
                            hintDialog.setHint(letters[newIndex]);
                        }
                        selectedIndex = newIndex;
                        invalidate();
                    }
                }
                break;
        }
        // Consuming every event, including ACTION_DOWN, keeps the rest of the gesture coming to
        // this view.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnLetterChangedListener listener) {
        this.listener = listener;

    }

    /**
     * Takes 2 off the dp size when OnlineConfig reports the current top activity as not portrait.
     */
    private int adjustForOrientation(int size) {
        // The top activity comes from UserAppHelper.
        Activity activity = UserAppHelper.getTopActivity();

        if (!OnlineConfig.isPortrait(activity)) {
            return size - 2;
        } else {
            return size;

        }

    }

    /**
     * Non-static inner class, so its constructor can reach the enclosing bar's context through
     * LetterSideBar.this.
     */
    public class LetterHintDialog {
        private RelativeLayout container;
        private TextView textView;
        private Dialog dialog;

        public LetterHintDialog(Context context) {
            int themeId = ResourceUtil.getResId("style", "dialog");
            dialog = new Dialog(context, themeId);
            container = new RelativeLayout(context);
            textView = new TextView(context);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            container.addView(textView, layoutParams);

            container.setBackgroundResource(ResourceUtil.getResId("drawable", "login_shape_round_bg_gray"));
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            // A transparent window background leaves only the container's rounded gray drawable
            // visible.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            Window window = dialog.getWindow();
            View decorView = window.getDecorView();
            // Zero decor padding lets the 60 dp window size set below apply to the content itself.
            decorView.setPadding(0, 0, 0, 0);

            WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
            wlp.width = DisplayUtil.dpToPx(getOwnerContext(LetterSideBar.this), 60);
            wlp.height = DisplayUtil.dpToPx(getOwnerContext(LetterSideBar.this), 60);
            // This is set after setGravity(Gravity.BOTTOM) above, so the window ends up centered.
            wlp.gravity = Gravity.CENTER;
            window.setAttributes(wlp);
            dialog.setContentView(container);

        }

        public void setHint (String hint){
            if (textView != null) {
                textView.setText(hint);
            }
            if (dialog != null) {
                // setHint is called for each new letter during a drag; showing the dialog only
                // when it is hidden keeps one dialog on screen and only swaps its text.
                if (!dialog.isShowing()) {
                    dialog.show();
                }

            }
        }

        public void hide () {
            if (dialog != null) {
                // hide runs on every up or cancel, even when no letter was selected, so this check
                // dismisses only a dialog that is visible.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

        }

    }

    /**
     * Static accessor for a bar's private context, which LetterHintDialog uses to size its window
     * in dp.
     */
    public static Context getOwnerContext(LetterSideBar hint) {
        return hint.context;
    }

    /**
     * Called with the letter string each time the touch moves onto a different letter that is in
     * range.
     */
    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }
}
