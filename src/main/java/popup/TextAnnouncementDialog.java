package popup;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A text announcement.
 */
public class TextAnnouncementDialog extends AnnouncementDialog {

    public TextAnnouncementDialog(Activity activity, int styleId) {
        super(activity, styleId);
    }

    @Override
    protected View createBody() {
        TextView content = new TextView(activity);
        content.setText(info().getContent());
        content.setTextColor(Color.DKGRAY);
        content.setTextSize(15);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(content);
        return scroll;
    }
}
