/*
 * Holds paired dp and pixel rectangles for size, inset, margin and padding, with the density read
 * once from the context. Each update method stores new dp bounds only when they differ from the
 * current ones. It then recomputes the pixel copy through ViewUtils.scaleByDensity and returns
 * whether anything changed, so callers can skip relayout on false.
 */
package app.ui.widget;

import android.content.Context;
import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import cta.ViewUtils;

public class DisplayRects {
    public final float density;

    @NonNull public final Rect sizeRect;
    @NonNull public final Rect sizePxRect;

    @NonNull public final Rect insetRect;
    @NonNull public final Rect insetPxRect;

    @NonNull public final Rect marginRect;
    @NonNull public final Rect marginPxRect;

    @NonNull public final Rect paddingRect;
    @NonNull public final Rect paddingPxRect;

    public DisplayRects(@NonNull Context context) {
        density = context.getResources().getDisplayMetrics().density;

        sizeRect = new Rect();
        sizePxRect = new Rect();

        insetRect = new Rect();
        insetPxRect = new Rect();

        marginRect = new Rect();
        marginPxRect = new Rect();

        paddingRect = new Rect();
        paddingPxRect = new Rect();
    }

    @VisibleForTesting
    public void toPx(Rect rect, Rect px) {
        // Scales each edge separately, so the pixel width is the scaled right edge minus the
        // scaled left edge.
        px.set(ViewUtils.scaleByDensity(rect.left, density),
                ViewUtils.scaleByDensity(rect.top, density),
                ViewUtils.scaleByDensity(rect.right, density),
                ViewUtils.scaleByDensity(rect.bottom, density));
    }

    /**
     * Takes left, top, width and height but stores right and bottom. For example, (10, 20, 100,
     * 50) is stored as dp (10, 20, 110, 70), and the pixel rect is then scaled edge by edge from
     * those four values.
     */
    public final boolean updateRect(Rect dp, Rect px, int left, int top, int width, int height) {
        boolean modified = (dp.left != left
                || dp.top != top
                || dp.right != left + width
                || dp.bottom != top + height);

        if (modified) {
            dp.set(left, top, left + width, top + height);
            toPx(dp, px);
        }
        return modified;
    }

    @NonNull
    public Rect getPaddingPxRect() {
        return paddingPxRect;
    }

    @NonNull
    public Rect getPaddingRect() {
        return paddingRect;
    }

    @NonNull
    public Rect getInsetPx() {
        return insetPxRect;
    }

    @NonNull
    public Rect getMarginPx() {
        return marginPxRect;
    }

    @NonNull
    public Rect getSizePx() {
        return sizePxRect;
    }

    public boolean updatePadding(int left, int top, int width, int height) {
        return updateRect(paddingRect, paddingPxRect, left, top, width, height);
    }

    public boolean updateMargin(int left, int top, int width, int height) {
        return updateRect(marginRect, marginPxRect, left, top, width, height);
    }

    public boolean updateInset(int left, int top, int width, int height) {
        return updateRect(insetRect, insetPxRect, left, top, width, height);
    }

    /**
     * Compares only width and height and always anchors the rect at 0,0. On a fresh object,
     * updateSize(0, 0) reports no change, so the pixel rect stays empty.
     */
    public boolean updateSize(int width, int height) {
        if (sizeRect.width() != width || sizeRect.height() != height) {
            sizeRect.set(0, 0, width, height);
            toPx(sizeRect, sizePxRect);
            return true;
        }
        return false;
    }
}
