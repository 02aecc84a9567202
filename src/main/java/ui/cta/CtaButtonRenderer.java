/*
 * Renders a call-to-action element: it creates a CtaButton, runs the parent's binding, then sets
 * the button text from the style's content. If the content is missing, it uses a fixed fallback
 * label.
 */
package ui.cta;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.explorestack.iab.utils.IabElementStyle;

import widget.CtaButton;

public class CtaButtonRenderer extends ElementRenderer<CtaButton> {

    public CtaButtonRenderer(@Nullable View.OnClickListener clickListener) {
        super(clickListener);
    }

    @Override
    @NonNull
    public CtaButton createView(@NonNull Context context, @NonNull IabElementStyle style) {
        return new CtaButton(context);
    }

    @Override
    public void bind(@NonNull Context context, @NonNull CtaButton view, @NonNull IabElementStyle style) {
        super.bind(context, view, style);
        String content = style.getContent();
        // TextUtils.isEmpty is true for both null and "", so either case shows the fallback label.
        if (TextUtils.isEmpty(content)) {
            content = "Learn more";
        }
        view.setText(content);
    }

    @Override
    @NonNull
    public IabElementStyle getDefaultStyle(@NonNull Context context,
                                           @Nullable IabElementStyle defaultStyle) {
        // The defaultStyle argument is ignored, so this always returns the fixed CTA default
        // whatever the caller passes.
        return IabDefaultStyles.DEFAULT_CTA;
    }
}
