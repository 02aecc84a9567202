package popup;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.common.R;
import com.common.common.announcement.net.AnnouncementGetInfoResponse;

import app.announcement.AnnouncementTracker;

/**
 * The announcement popup: the body the subclass gives, and a close button that reports the close.
 */
public abstract class AnnouncementDialog extends Dialog {
    protected final Activity activity;
    protected AnnouncementGetInfoResponse response;

    public AnnouncementDialog(Activity activity, int styleId) {
        super(activity, styleId);
        this.activity = activity;
        setCancelable(false);
    }

    public void setResponse(AnnouncementGetInfoResponse response) {
        this.response = response;
    }

    protected AnnouncementGetInfoResponse.AnnouncementInfoDTO info() {
        return response.getData().getAnnouncementInfoDTO();
    }

    /** The announcement itself, above the close button. */
    protected abstract View createBody();

    @Override
    public void show() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        String title = info().getTitle();
        if (title != null && !title.isEmpty()) {
            TextView titleView = new TextView(activity);
            titleView.setText(title);
            titleView.setTextColor(Color.BLACK);
            titleView.setTextSize(18);
            titleView.setGravity(Gravity.CENTER);
            root.addView(titleView);
        }
        root.addView(createBody());
        Button close = new Button(activity);
        close.setText(activity.getString(R.string.announcement_close));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnnouncementTracker.reportClose(info().getCloseType());
                dismiss();
            }
        });
        root.addView(close);
        setContentView(root);
        super.show();
    }
}
