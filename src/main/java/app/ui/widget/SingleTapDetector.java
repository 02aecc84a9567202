/*
 * Gesture detector that records only whether a single tap has happened since the last reset. Its
 * listener sets a flag in onSingleTapUp, and the constructor turns long-press detection off.
 * Callers read isTapped after feeding touch events and call reset before the next gesture.
 */
package app.ui.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

public class SingleTapDetector extends GestureDetector {
    public static class SingleTapListener extends SimpleOnGestureListener {
        public boolean tapped = false;

        public void reset() {
            tapped = false;
        }

        public boolean isTapped() {
            return tapped;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            tapped = true;
            // The flag is the only state kept; the return value is simply the parent's.
            return super.onSingleTapUp(e);
        }
    }

    @NonNull
    public final SingleTapListener listener;

    public SingleTapDetector(@NonNull Context context) {
        this(context, new SingleTapListener());
    }

    private SingleTapDetector(Context context, @NonNull SingleTapListener listener) {
        super(context, listener);
        this.listener = listener;
        setIsLongpressEnabled(false);
    }

    public void reset() {
        listener.reset();
    }

    public boolean isTapped() {
        return listener.isTapped();
    }

}
