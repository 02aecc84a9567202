package com.common.ui.customAlert;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.common.gdpr.R;

import dialog.DialogTheme;

/**
 * Checkbox-style image that toggles its checked state on each click. It swaps between two images
 * and tints the checked one with the dialog theme color.
 */
public class CustomImageView extends ImageView {

    public CustomImageView(Context context) {
        super(context);
        updateImage();
        // Installs the click toggle even when no listener is given. Passing null keeps toggling
        // but reports changes to no one.
        setOnCheckStateChange(null);

    }

    public CustomImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        updateImage();
        setOnCheckStateChange(null);
    }

    public CustomImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        updateImage();
        setOnCheckStateChange(null);
    }

    private boolean checked = false;

    private OnCheckStateListener checkListener;

    /**
     * Reads the theme color on every call, so a change to DialogTheme.themeColor appears on the
     * next toggle. A non-empty value must be a format accepted by Color.parseColor, or it throws.
     */
    private void updateImage() {
        String accentColor = DialogTheme.themeColor;

        if (checked) {
            setImageResource(R.mipmap.gdpr_pic_002);
            if (!TextUtils.isEmpty(accentColor)) {
                setColorFilter(Color.parseColor(accentColor), PorterDuff.Mode.SRC_ATOP);

            }
        } else {
            setImageResource(R.mipmap.gdpr_pic_003);
            if (!TextUtils.isEmpty(accentColor)) {
                // Removes the tint from the checked state. This is skipped when no theme color is
                // set, because then no tint was applied.
                clearColorFilter();
            }
        }
    }

    /**
     * Sets the state without notifying the listener; only clicks notify.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        updateImage();
    }

    public void setOnCheckStateChange(OnCheckStateListener listener) {
        this.checkListener = listener;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state flips before the listener call, so the listener receives the new
                // value.
                checked = !checked;
                if (listener != null) {
                    listener.onCheckStateChanged(checked);
                }
                updateImage();
            }
        });
    }

    public interface OnCheckStateListener {
        void onCheckStateChanged(boolean isChecked);
    }

}
