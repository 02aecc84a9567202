package app.ui;

import android.util.TypedValue;
import android.widget.TextView;

/**
 * Applies a text size, in sp, to a view.
 */
public class TextStyler {

    public static void applyStyle(float textSize, TextView textView) {
        if (textView != null) {
            // SP sizes scale with the user's font size setting. A null view is ignored.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
    }
}
