/*
 * Builds an age-selection overlay entirely in code and attaches it on top of an activity's
 * content. The constructor only creates the views, and show() must then be called once: it styles
 * them, assembles the tree, wires the two option clicks, adds the overlay with addContentView and
 * finally sizes the panel for the current orientation. A tap on either option locks both options,
 * marks the chosen one and fades the panel out. When the fade ends, the overlay is removed and the
 * callback gets the choice. Every view and resource lookup goes through an activity held by a soft
 * reference.
 */
package app.dialog;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.age.option.R;
import com.common.common.utils.DisplayUtil;
import com.common.route.age.ShowAgeCallBack;

import java.lang.ref.SoftReference;

public class AgeDialogBuilder {
    /**
     * Backdrop colour that show() paints over the whole screen behind the panel.
     */
    private static final int overlayColor = Color.parseColor("#804F5251");
    // 常用颜色定义
    private static final int colorWhite = Color.parseColor("#FFFFFFFF");
    /**
     * A soft reference, so the builder does not keep the activity alive; every lookup goes through
     * getActivity().
     */
    private final SoftReference<Activity> activityRef;
    /**
     * The full-screen overlay that show() adds to the activity and that the fade-out removes
     * again.
     */
    public final LinearLayout rootLayout;
    /**
     * The panel with the title, the description and both options; it is faded out and its width is
     * set by updateLayoutParams.
     */
    public final LinearLayout dialogContainer;
    public final LinearLayout aboveOptionLayout;
    public final LinearLayout belowOptionLayout;
    public final TextView titleView;
    public final TextView descriptionView;
    public final TextView aboveOptionText;
    public final TextView belowOptionText;
    /**
     * An extra line under the below option, kept GONE unless the tapped below option's text turns
     * out too wide.
     */
    public final TextView splitOptionText;
    /**
     * A horizontal row with the below check icon and text; its measured width decides whether the
     * label is split.
     */
    public final LinearLayout belowTextContainer;
    private static final int colorGreen = Color.parseColor("#FF50B258");
    private static final int colorDarkText = Color.parseColor("#FF333333");
    public final ImageView aboveCheckIcon;
    public final ImageView belowCheckIcon;

    /**
     * Creates every view with the activity but sets no style or content; show() does that.
     */
    public AgeDialogBuilder(Activity activity) {
        activityRef = new SoftReference<>(activity);
        rootLayout = new LinearLayout(getActivity());
        dialogContainer = new LinearLayout(getActivity());
        aboveOptionLayout = new LinearLayout(getActivity());
        belowOptionLayout = new LinearLayout(getActivity());
        belowTextContainer=new LinearLayout(getActivity());
        titleView = new TextView(getActivity());
        descriptionView = new TextView(getActivity());
        aboveOptionText = new TextView(getActivity());
        belowOptionText = new TextView(getActivity());
        splitOptionText = new TextView(getActivity());
        aboveCheckIcon = new ImageView(getActivity());
        belowCheckIcon = new ImageView(getActivity());
    }

    /**
     * Converts dp to pixels for the current activity, e.g. for the 30dp and 36dp option margins.
     */
    private int dp(int dp) {
        return DisplayUtil.dpToPx(getActivity(), dp);
    }

    /**
     * Attaches a 200 ms fade from full opacity to zero to the panel. When it ends, the overlay is
     * taken out of its parent, or only emptied if its parent is not a ViewGroup, and then the
     * callback gets the choice with true as its second argument.
     */
    private void animateOut(ShowAgeCallBack ageCallback, Boolean aboveClick) {
        if (rootLayout == null || dialogContainer == null) return;
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(200);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removing the overlay from its parent also ends the clickable backdrop that
                // blocked touches to the activity.
                ViewParent viewParent = rootLayout.getParent();
                if (viewParent instanceof ViewGroup) {
                    ((ViewGroup) viewParent).removeView(rootLayout);
                } else {
                    rootLayout.removeAllViews();
                }
                if (ageCallback != null) ageCallback.ageFinish(aboveClick, true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // setAttribute is not used; setAnimation attaches the fade to the panel instead of calling
        // startAnimation.
        dialogContainer.setAnimation(alphaAnimation);
    }

    /**
     * Each option first makes both options unclickable, so a second tap cannot start another fade
     * or call the callback a second time.
     */
    private void setupClickListeners(ShowAgeCallBack ageCallback) {
        aboveOptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                belowOptionLayout.setClickable(false);
                aboveOptionLayout.setClickable(false);
                // The chosen option switches to the darker background and white text and shows its
                // check icon, while the other option stays as styled.
                aboveOptionLayout.setBackgroundResource(R.drawable.bg_deep_radius_23);
                aboveOptionText.setTextColor(getColorWhite());
                aboveCheckIcon.setVisibility(View.VISIBLE);
                // The above option reports true as the choice.
                hideWithCallback(AgeDialogBuilder.this, ageCallback, true);
            }
        });

        belowOptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aboveOptionLayout.setClickable(false);
                belowOptionLayout.setClickable(false);
                belowOptionLayout.setBackgroundResource(R.drawable.bg_deep_radius_23);
                // Puts the combined label back before measuring, so the width check below always
                // starts from the long text.
                belowOptionText.setText(getActivityOf(AgeDialogBuilder.this).getResources().getText(R.string.age_below_combine));
                belowOptionText.setTextColor(getColorWhite());
                belowCheckIcon.setVisibility(View.VISIBLE);
                // The listener waits for the layout pass that follows the new text and icon. It
                // removes itself at once, so the width check runs a single time.
                belowTextContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        belowTextContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        // 获取最终宽度
                        double outerWidth = belowOptionLayout.getWidth();
                        double innerWidth = belowTextContainer.getWidth();
                        Log.e("TAG", "onGlobalLayout: 外部宽度:"+ outerWidth);
                        Log.e("TAG", "onGlobalLayout: 文字宽度:"+ innerWidth);
                        // Splits the label when the text row is wider than 80% of the option. For
                        // example, with a 500px option a 420px row is above 400 and shows the
                        // split line with the shorter 14sp text and a 15dp icon, while a 380px row
                        // stays combined.
                        if (innerWidth > outerWidth * 0.8) {
                            splitOptionText.setVisibility(View.VISIBLE);
                            belowOptionText.setText(R.string.age_below);
                            belowOptionText.setTextSize(14);
                            belowCheckIcon.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dpToPx(getActivityOf(AgeDialogBuilder.this),15f),DisplayUtil.dpToPx(getActivityOf(AgeDialogBuilder.this),15f)));
                        }
                    }
                });
                // The below option reports false. The fade is attached at once, without waiting
                // for the width check.
                hideWithCallback(AgeDialogBuilder.this, ageCallback, false);
            }
        });
    }

    /**
     * Sets the view tree. The order of addView fixes the vertical order in the panel as title,
     * description, above option, below option. Inside the below option the icon-and-text row sits
     * above the split line.
     */
    private void addViews() {
        rootLayout.addView(dialogContainer);
        aboveOptionLayout.addView(aboveCheckIcon);
        aboveOptionLayout.addView(aboveOptionText);

        belowTextContainer.addView(belowCheckIcon);
        belowTextContainer.addView(belowOptionText);
        belowOptionLayout.addView(belowTextContainer);
        belowOptionLayout.addView(splitOptionText);

        dialogContainer.addView(titleView);
        dialogContainer.addView(descriptionView);
        dialogContainer.addView(aboveOptionLayout);
        dialogContainer.addView(belowOptionLayout);
    }

    /**
     * In landscape the panel width is the larger of 70% of the screen width and 500dp, and in
     * portrait it fills the width. At density 3, where 500dp is 1500px, a 2400px screen gives
     * 1680px and a 1920px screen gives 1500px. show() calls this after attaching the overlay, and
     * it replaces the panel's layout params.
     */
    private void updateLayoutParams() {
        if (!isPortrait(getActivity())) {
            int screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
            int dialogWidth = (int) (screenWidth * 0.7);
            int minimumWidthInPixels = DisplayUtil.dpToPx(getActivity(), 500f);
            int finalWidth = dialogWidth > minimumWidthInPixels ? dialogWidth : minimumWidthInPixels;
            dialogContainer.setLayoutParams(new LinearLayout.LayoutParams(finalWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            dialogContainer.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    // 使用 int 类型的颜色值
    public static int getColorWhite() {
        return colorWhite;
    }


    /**
     * Stacks the panel's children vertically, centres them and gives the panel the background with
     * rounded top corners.
     */
    private void styleContainer() {
        dialogContainer.setOrientation(LinearLayout.VERTICAL);
        dialogContainer.setGravity(Gravity.CENTER);
        dialogContainer.setBackgroundResource(R.drawable.bg_white_radius_top__23);
    }

    /**
     * The above option is a horizontal row with its icon and text centred, 30dp side margins, 36dp
     * above and 16dp below. The below option is vertical so its split line can fall under its text
     * row, with 30dp margins at the sides and bottom. Both options start on the light background
     * that a click replaces.
     */
    private void styleOptions() {
        LinearLayout.LayoutParams optionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        optionParams.setMargins(dp(30), dp(36), dp(30), dp(16));

        aboveOptionLayout.setOrientation(LinearLayout.HORIZONTAL);
        aboveOptionLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        aboveOptionLayout.setLayoutParams(optionParams);
        aboveOptionLayout.setPadding(0, dp(12), 0, dp(12));
        aboveOptionLayout.setBackgroundResource(R.drawable.bg_light_radius_23);

        LinearLayout.LayoutParams belowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        belowParams.setMargins(dp(30), 0, dp(30), dp(30));

        belowOptionLayout.setOrientation(LinearLayout.VERTICAL);
        belowOptionLayout.setLayoutParams(belowParams);
        belowOptionLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        belowOptionLayout.setPadding(0, dp(12), 0, dp(12));
        belowOptionLayout.setBackgroundResource(R.drawable.bg_light_radius_23);
        belowTextContainer.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        belowTextContainer.setLayoutParams(textParams);
        belowTextContainer.setGravity(Gravity.CENTER);

    }


    /**
     * Returns the activity's configuration orientation, and treats a null activity as portrait.
     */
    public int getOrientation(Activity activity) {
        if (activity == null) {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        Configuration configuration = activity.getResources().getConfiguration();
        return configuration.orientation;
    }

    /**
     * Returns whatever the soft reference holds, which becomes null once the activity has been
     * reclaimed.
     */
    private Activity getActivity() {
        if (activityRef == null) {
            throw new RuntimeException("年龄弹窗获取Activity失败");
        }
        return activityRef.get();
    }


    /**
     * Sets every string, size and colour. Both option labels start green on the light background
     * and turn white on a click. The check icons and the split line start hidden.
     */
    private void styleTexts() {
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.setMargins(0, dp(20), 0, dp(36));

        titleView.setText(getActivity().getResources().getText(R.string.age_select_name));
        titleView.setTextSize(20);
        titleView.setTextColor(colorDarkText);
        titleView.setLayoutParams(textParams);
        titleView.setTypeface(null, Typeface.BOLD);

        descriptionView.setText(getActivity().getResources().getText(R.string.age_description));
        descriptionView.setTextSize(16);
        descriptionView.setTextColor(colorDarkText);
        descriptionView.setGravity(Gravity.CENTER_HORIZONTAL);
        descriptionView.setPadding(dp(16), 0, dp(16), 0);

        aboveOptionText.setText(getActivity().getResources().getText(R.string.age_above));
        aboveOptionText.setTextSize(16);
        aboveOptionText.setTextColor(colorGreen);
        aboveOptionText.setPadding(dp(8), 0, 0, 0);
        aboveOptionText.setTypeface(null, Typeface.BOLD);

        // The below option starts with the combined label, the same text its click handler sets
        // before measuring.
        belowOptionText.setText(getActivity().getResources().getText(R.string.age_below_combine));
        belowOptionText.setTextSize(16);
        belowOptionText.setPadding(dp(8),0,0,0);
        belowOptionText.setTextColor(colorGreen);
        belowOptionText.setTypeface(null, Typeface.BOLD);

        splitOptionText.setText(getActivity().getResources().getText(R.string.age_below_split));
        splitOptionText.setTextSize(12);
        splitOptionText.setTextColor(colorWhite);
        splitOptionText.setTypeface(null,Typeface.BOLD);
        splitOptionText.setVisibility(View.GONE);
        splitOptionText.setGravity(Gravity.CENTER_HORIZONTAL);
        splitOptionText.setLayoutParams(new LinearLayout.LayoutParams((LinearLayout.LayoutParams.MATCH_PARENT),(LinearLayout.LayoutParams.WRAP_CONTENT)));

        aboveCheckIcon.setBackgroundResource(R.mipmap.age_opt_check);
        belowCheckIcon.setBackgroundResource(R.mipmap.age_opt_check);
        aboveCheckIcon.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dpToPx(getActivity(), 20f),DisplayUtil.dpToPx(getActivity(), 20f)));
        belowCheckIcon.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dpToPx(getActivity(), 20f),DisplayUtil.dpToPx(getActivity(), 20f)));
        aboveCheckIcon.setVisibility(View.GONE);
        belowCheckIcon.setVisibility(View.GONE);

    }


    /**
     * The order matters: views are styled before they are assembled, and listeners are wired
     * before the overlay is attached. The width is set last because it replaces the panel's layout
     * params. The backdrop is clickable so taps outside the panel do not reach the activity, and
     * bottom gravity places the panel at the bottom of the screen.
     */
    public void show(ShowAgeCallBack ageCallback) {
        LinearLayout.LayoutParams rootLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        rootLayout.setBackgroundColor(overlayColor);
        rootLayout.setClickable(true);

        styleContainer();
        styleOptions();
        styleTexts();

        addViews();
        setupClickListeners(ageCallback);
        getActivity().addContentView(rootLayout, rootLayoutParams);
        updateLayoutParams();
    }

    /**
     * Static entry used by the click handlers; it only starts the fade, and the callback fires
     * when the fade ends.
     */
    public static void hideWithCallback(AgeDialogBuilder ageDialogBuilder, ShowAgeCallBack callback, Boolean aboveClick) {
        ageDialogBuilder.animateOut(callback, aboveClick);
    }

    public static Activity getActivityOf(AgeDialogBuilder builder) {
        return builder.getActivity();
    }

    /**
     * Compares the configuration orientation with the portrait screen-orientation constant.
     */
    public boolean isPortrait(Activity activity) {
        return getOrientation(activity) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

}
