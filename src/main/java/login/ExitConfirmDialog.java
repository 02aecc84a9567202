/*
 * Builds a modal exit prompt from plain views and lays it over the content of the activity that
 * UserAppHelper reports as on top. setStatus or showExit first adds a dimming mask, then adds this
 * panel to the activity's content frame. It then fills the panel with a title, a message, a close
 * control and two buttons. The PhoneCallback stored by setDismissListener is the state the button
 * handlers share: the left button notifies onDisMiss and ends the process, and the right one
 * notifies onConfirm and removes the panel. dismiss detaches both the panel and the mask from
 * wherever each is attached.
 */
package login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.common.utils.DisplayUtil;
import resource.ResourceUtil;
import account.login.LoginManager;
import app.login.callback.CallbackHost;
import app.login.callback.PhoneCallback;
import app.login2.DialogView;
import com.common.common.UserAppHelper;

public class ExitConfirmDialog extends RelativeLayout implements DialogView{

    /**
     * Overlay created by addMask, kept so dismiss can detach it along with the panel; it is null
     * until the first show.
     */
    private RelativeLayout mask;
    /**
     * Set through setDismissListener and may stay null, so every handler checks it before calling
     * it.
     */
    private PhoneCallback callback;

   /**
    * Padding is zeroed so the margins given to children are measured from the panel's own edges.
    */
   public ExitConfirmDialog(Context context, String tag) {
        super(context);
        setPadding(0, 0, 0, 0);
        setTag(tag);
    }

   /**
    * Static entry point the click handlers use to reach the private dismiss.
    */
   public static void closeDialog(ExitConfirmDialog dialog) {
       dialog.dismiss();
    }

    /**
     * Each removal has its own parent check, so calling this before any show, or when the panel or
     * mask is already detached, does nothing for that view; the children added by showExit stay
     * inside the panel.
     */
    private void dismiss() {
        ViewGroup parent;
        parent = (ViewGroup) this.getParent();
        if (null != parent) {

            parent.removeView(this);
        }

        if (null != mask) {
            parent = (ViewGroup) mask.getParent();
            if (null != parent) {
                parent.removeView(mask);
            }
        }
    }

  // Semi-transparent overlay that swallows all touches behind the dialog.
  @SuppressLint("ClickableViewAccessibility")
  private void addMask(Activity context) {

        // The mask fills the content frame and returns true for every touch, so taps outside the
        // panel never reach the activity's views; an alpha of 160 out of 255 darkens the screen by
        // about 63 percent.
        mask = new RelativeLayout(context);
        mask.setBackgroundColor(Color.argb(160, 0, 0, 0));
        mask.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
              return true;
            }
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // addContentView places the view in the activity's content FrameLayout, which is why
        // FrameLayout params are used; showExit calls this before adding the panel, so the panel
        // is drawn above the mask.
        context.addContentView(mask, lp);
    }

    /**
     * The close control is a wrapper RelativeLayout pinned to the panel's top-right corner; the
     * icon inside is made non-clickable and non-focusable so taps fall through to the wrapper's
     * listener.
     */
    private void addCloseButton(Activity activity) {
        RelativeLayout close = new RelativeLayout(activity);
        LayoutParams lp =new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
       lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        this.addView(close, lp);

        ImageView closeImg = new ImageView(activity);
        closeImg.setClickable(false);
        closeImg.setFocusable(false);
        closeImg.setBackgroundResource(ResourceUtil.getResId("drawable", "login_closebtn"));
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp1.width = DisplayUtil.dpToPx(activity, 20);
        lp1.height = DisplayUtil.dpToPx(activity, 20);
        // The wrapper wraps its content including these margins, so a 20dp icon with 20dp top and
        // right margins gives a touch target of about 40dp by 40dp.
        lp1.setMargins(0, DisplayUtil.dpToPx(activity, 20), DisplayUtil.dpToPx(activity, 20), 0);
        lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
        close.addView(closeImg, lp1);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

              // Only removes the views; no callback is notified from the close control.
              closeDialog(ExitConfirmDialog.this);
            }
        });
    }

    /**
     * Static accessor the anonymous listeners use, so the callback is read at click time rather
     * than when the listener is built.
     */
    public static PhoneCallback getCallback(ExitConfirmDialog dialog) {
        return dialog.callback;
    }
    @Override
    public void finish() {

    }

    @Override
    public boolean isShowing() {
        return false;
    }

    @Override
    public void setStatus(String status) {
       // The status text is ignored; every call builds and shows the prompt.
       showExit();
    }

   public void showExit() {
        Activity context;
        context = UserAppHelper.getTopActivity();
        // With no top activity, or one that is finishing, the method returns before anything is
        // added, so no mask is left behind.
        if (null == context || context.isFinishing()) {
            return;
        }

        addMask(context);

        setBackgroundResource(ResourceUtil.getResId("drawable", "login_shape_round_bg_white"));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        // Fixed 332dp by 230dp panel centred in the content frame; the child margins below are
        // sized for these dimensions.
        lp.width = DisplayUtil.dpToPx(context, 332);
        lp.height = DisplayUtil.dpToPx(context, 230);
        lp.gravity = Gravity.CENTER;
        context.addContentView(this, lp);

       addCloseButton(context);
       TextView textView=new TextView(context);
       textView.setText(LoginManager.getInstance().getStringRes("jh_zx_ts_title"));
       textView.setTextColor(Color.BLACK);
       textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
       textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
       LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
       // The title sits 28dp from the top and the message 72dp, which leaves room for the 18sp
       // bold title between them.
       lp1.setMargins(0,DisplayUtil.dpToPx(context,28),0,0);
       lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
       addView(textView,lp1);

       TextView content=new TextView(context);
       content.setText(LoginManager.getInstance().getStringRes("jh_zx_ts_check"));
       content.setId(100022);
       content.setTextColor(Color.parseColor("#4c4e55"));
       content.setGravity(Gravity.CENTER_HORIZONTAL);
       content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
       lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
       lp1.setMargins(0,DisplayUtil.dpToPx(context,72),0,0);
       addView(content,lp1);

       final Button exit = new Button(context);
       exit.setPadding(0, 0, 0, 0);
       exit.setBackgroundResource(ResourceUtil.getResId("drawable", "login_shape_round_bg_gray"));
       // A view keeps only one click listener, so this one is replaced when the next listener is
       // set on the same button.
       exit.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               System.exit(0);
           }
       });

       exit.setText(LoginManager.getInstance().getStringRes("jh_zx_ts_exit"));
       exit.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginManager.getInstance().getDimenPx("jh_text_14"));
       exit.setGravity(Gravity.CENTER);
       exit.setTextColor(Color.parseColor("#95979D"));

       exit.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // onDisMiss has to run before System.exit(0), because the process ends at that
               // call.
               if(null!= ExitConfirmDialog.getCallback(ExitConfirmDialog.this)){
                   ExitConfirmDialog.getCallback(ExitConfirmDialog.this).onDisMiss();
               }
               System.exit(0);
               ExitConfirmDialog.closeDialog(ExitConfirmDialog.this);
           }
       });

       lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

       lp1.width = DisplayUtil.dpToPx(context, 138);
       lp1.height = DisplayUtil.dpToPx(context, 45);
       lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

       lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
       // Both buttons are 138dp wide, with a 20dp left margin here and a 21dp right margin on the
       // other: 20 + 138 + 138 + 21 = 317 of the 332dp panel, leaving a 15dp gap between them.
       // Both sit 29dp above the bottom edge.
       lp1.setMargins(DisplayUtil.dpToPx(context, 20), 0, 0, DisplayUtil.dpToPx(context, 29));
       addView(exit, lp1);

       final Button onther = new Button(context);// 确定
       onther.setPadding(0, 0, 0, 0);
       onther.setBackgroundResource(ResourceUtil.getResId("drawable", "login_shape_round_bg_blue"));
       onther.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // The right button calls onConfirm when a callback is set, then removes the panel
               // and mask while the process keeps running.
               if (null != getCallback(ExitConfirmDialog.this))
               {
                   getCallback(ExitConfirmDialog.this).onConfirm();
               }
              ExitConfirmDialog.closeDialog(ExitConfirmDialog.this);
           }
       });

       onther.setText(LoginManager.getInstance().getStringRes("jh_zx_ts_other"));
       onther.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoginManager.getInstance().getDimenPx("jh_text_14"));
       onther.setGravity(Gravity.CENTER);
       onther.setTextColor(Color.WHITE);

       lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

       lp1.width = DisplayUtil.dpToPx(context, 138);
       lp1.height = DisplayUtil.dpToPx(context, 45);
       lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
       lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
       lp1.setMargins(0,0,DisplayUtil.dpToPx(context,21),DisplayUtil.dpToPx(context,29));
       addView(onther,lp1);

    }

    @Override
    public void setDismissListener(CallbackHost Hostcallback) {
        // A host that is not a PhoneCallback makes this cast throw ClassCastException; a null host
        // is stored as null, and the handlers then skip notification.
        this.callback = (PhoneCallback) Hostcallback;
    }
}
