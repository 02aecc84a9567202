package dialog;

import android.graphics.Color;

/**
 * Theme colour of the GDPR dialogs, set from the GDPR_Control online config.
 */
public class DialogTheme {
    public static String themeColor = "#4159EB";

    public static int color() {
        return Color.parseColor(themeColor);
    }
}
