/*
 * Runs a callback once all watched views have a layout. watch cancels any earlier task and returns
 * a new one that the caller must start. start sets a countdown to the number of views and
 * registers checkLayout through ViewUtils. A view with a positive width or height counts down at
 * once, and the others count down at their next pre-draw. When the countdown reaches zero the
 * callback runs and is cleared.
 */
package app.ui.widget;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cta.ViewUtils;

public class LayoutWaiter {

    static public class ViewsReadyTask {
        public final @NonNull View[] views;
        public int pending;

        public ViewsReadyTask(@NonNull View[] views) {
            this.views = views;
        }

        public @Nullable Runnable onReady;

        public void start(@NonNull Runnable onReady) {
            this.onReady = onReady;
            // With no views nothing ever counts down, so onReady never runs.
            pending = views.length;

            ViewUtils.addLayoutListener(checkLayout);
        }

        /**
         * Clearing onReady means pre-draw listeners already attached still count down but run
         * nothing.
         */
        public void cancel() {
            ViewUtils.removeLayoutListener(checkLayout);
            onReady = null;
        }

        public final Runnable checkLayout = new Runnable() {
            @Override
            public void run() {
                for (View view : views) {
                    // 尚无尺寸的 view 在下一次绘制前才计为就绪
                    if (view.getHeight() <= 0 && view.getWidth() <=0 ) {
                        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                view.getViewTreeObserver().removeOnPreDrawListener(this);
                                onViewReady();
                                return true;
                            }
                        });
                    } else {
                        onViewReady();
                    }
                }
            }
        };

        public void onViewReady() {
            // The callback runs only on the decrement that reaches exactly zero and is cleared
            // right after, so it fires at most once per start.
            if (--pending == 0 && onReady != null) {
                onReady.run();
                onReady = null;
            }
        }
    }

    public @Nullable ViewsReadyTask task;
    public void cancel() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    public ViewsReadyTask watch(@NonNull View... views) {
        cancel();
        task = new ViewsReadyTask(views);
        return task;
    }

}
