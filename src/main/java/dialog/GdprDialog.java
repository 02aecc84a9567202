package dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Base of the GDPR dialogs: a white card built in code that the back key cannot close. A result
 * goes to the ResultListener; when it answers true the dialog closes.
 */
public abstract class GdprDialog extends Dialog {

    public interface ResultListener {
        boolean onResult(int requestCode, int returnCode);

        void onDismiss();
    }

    protected final int requestCode;
    protected final ResultListener resultListener;
    protected LinearLayout content;

    public GdprDialog(Context context, int requestCode, ResultListener resultListener) {
        super(context);
        this.requestCode = requestCode;
        this.resultListener = resultListener;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (GdprDialog.this.resultListener != null) {
                    GdprDialog.this.resultListener.onDismiss();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(dp(20), dp(20), dp(20), dp(20));
        content.setBackgroundColor(Color.WHITE);
        buildContent();
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.addView(content);
        setContentView(scrollView);
    }

    protected abstract void buildContent();

    /**
     * Hands a result to the listener and closes when it agrees.
     */
    protected void sendResult(int returnCode) {
        if (resultListener == null || resultListener.onResult(requestCode, returnCode)) {
            dismiss();
            onClosed(returnCode);
        }
    }

    protected void onClosed(int returnCode) {
    }

    protected int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    protected TextView addText(CharSequence text, int sizeSp, boolean bold) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextSize(sizeSp);
        textView.setTextColor(Color.parseColor("#333333"));
        if (bold) {
            textView.setTypeface(null, Typeface.BOLD);
        }
        textView.setPadding(0, dp(6), 0, dp(6));
        content.addView(textView);
        return textView;
    }

    /**
     * A filled button in the theme colour, or an outlined one for the secondary choice.
     */
    protected TextView addButton(int textRes, boolean primary, final int returnCode) {
        TextView button = new TextView(getContext());
        button.setText(textRes);
        button.setTextSize(16);
        button.setGravity(Gravity.CENTER);
        button.setPadding(dp(12), dp(10), dp(12), dp(10));
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(20));
        if (primary) {
            background.setColor(DialogTheme.color());
            button.setTextColor(Color.WHITE);
        } else {
            background.setColor(Color.WHITE);
            background.setStroke(dp(1), DialogTheme.color());
            button.setTextColor(DialogTheme.color());
        }
        button.setBackground(background);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendResult(returnCode);
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = dp(10);
        content.addView(button, params);
        return button;
    }

    protected TextView addLink(int textRes, final int returnCode) {
        TextView link = addText(getContext().getString(textRes), 14, false);
        link.setTextColor(DialogTheme.color());
        link.setPaintFlags(link.getPaintFlags() | android.graphics.Paint.UNDERLINE_TEXT_FLAG);
        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendResult(returnCode);
            }
        });
        return link;
    }
}
