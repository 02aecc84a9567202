/*
 * While a full-screen ad shows, covers the current activity with a view that has no background,
 * and reports a touch on it to the listener as closing the ad. addFullScreenView posts its work to
 * the UI thread and first removes any earlier cover, so coverView holds at most one.
 * removeFullScreenView detaches the cover and clears the field.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 插屏展示时在当前页面铺一层透明蒙层，触摸蒙层即视为关闭广告
 */
public class FullScreenViewHelper {
    private final Context context;
    private View coverView;

    public FullScreenViewHelper(Context context) {
        this.context = context;
    }

    public void addFullScreenView(final FullScreenCloseListener listener) {
        // Only an Activity that is not finishing can host the cover. Otherwise nothing is added
        // and the listener never fires.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        final Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Removes the cover left by an earlier call so that repeated calls do not stack
                // views.
                removeFullScreenView();
                coverView = new View(activity);
                coverView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Fires only when the finger lifts, so one tap gives one call. Returning
                        // true consumes every touch, so views underneath get none.
                        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
                            listener.onTouchCloseAd();
                        }
                        return true;
                    }
                });
                activity.addContentView(coverView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
    }

    public void removeFullScreenView() {
        // The parent check turns a second call, or a call before the view is attached, into a
        // no-op apart from clearing the field.
        if (coverView != null && coverView.getParent() != null) {
            ((ViewGroup) coverView.getParent()).removeView(coverView);
        }
        coverView = null;
    }

    public interface FullScreenCloseListener {
        void onTouchCloseAd();
    }
}
