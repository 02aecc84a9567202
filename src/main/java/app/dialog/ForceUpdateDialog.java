/*
 * Shows a full-screen, non-cancellable dialog built from the force_update_dialog layout with a
 * transparent background. onCreate sets the content and window and then calls bindViews, which
 * needs the inflated views. The update button calls the stored dismiss listener directly and
 * leaves the dialog on screen. The close button is shown or hidden from the online value
 * "UpgradeColse", and it dismisses the dialog, which makes the base Dialog call the same listener.
 * The update button needs setOnDismissListener to have been called first, because the stored
 * listener is null until then.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.common.common.OnlineConfig;
import com.common.common.utils.AdTagEncoder;
import com.common.force.update.R;

public class ForceUpdateDialog extends Dialog {
    public Context context;

    public ForceUpdateDialog(@NonNull Context context) {
        super(context, R.style.TransparentDialog);
        this.context = context;
    }

    public LinearLayout updateButton;
    public ImageView closeButton;
    /**
     * Copy of the listener given to setOnDismissListener, kept so the update button can call it
     * without dismissing.
     */
    public OnDismissListener dismissListener;

    /**
     * Must run after setContentView, because every findViewById here looks up views of the
     * inflated layout.
     */
    private void bindViews() {
        updateButton = findViewById(R.id.fore_update_update);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes a throwaway DialogInterface whose cancel and dismiss do nothing, so the
                // listener cannot close the dialog through its argument.
                dismissListener.onDismiss(new DialogInterface() {
                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void dismiss() {

                    }
                });
            }
        });

        closeButton = findViewById(R.id.age_iv_close);

        String online = OnlineConfig.getOnlineConfigParams("UpgradeColse");
        // The raw config value goes through AdTagEncoder.stringOrDefault with null as the fallback
        // before the check below.
        String encoderOnline = AdTagEncoder.stringOrDefault(online, null);

        // The close button shows only when the config value is exactly "1". An empty value or any
        // other value hides it.
        if (!TextUtils.isEmpty(encoderOnline) && "1".equals(encoderOnline)) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the update button, this really dismisses, and the base Dialog then calls
                // the listener registered in setOnDismissListener.
                dismiss();
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.force_update_dialog);
        setCanceledOnTouchOutside(false);
        // Together with the line above, neither a touch outside the dialog nor the back key closes
        // it.
        setCancelable(false);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // -1 is MATCH_PARENT, so the window fills the screen in both directions.
            window.setLayout(-1, -1);
            // The flag value and the mask are both 1024, so only that bit is changed.
            window.setFlags(1024, 1024); // 设置全屏标志
            window.setGravity(Gravity.CENTER);
        }

        bindViews();
    }

    /**
     * The update button calls the listener itself, and the base dialog calls it on dismiss().
     */
    @Override
    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        this.dismissListener = listener;
        super.setOnDismissListener(listener);
    }

}
