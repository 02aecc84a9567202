/*
 * Declares one callback that hands an implementer a non-null IAB element style.
 */
package ui.cta;

import androidx.annotation.NonNull;

import com.explorestack.iab.utils.IabElementStyle;

public interface StyleReceiver {

    void setStyle(@NonNull IabElementStyle style);
}
