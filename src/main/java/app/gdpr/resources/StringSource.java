/*
 * Index-keyed lookup of non-null strings, titles and enabled flags.
 */
package app.gdpr.resources;

import org.jetbrains.annotations.NotNull;

public interface StringSource {
    @NotNull String getString(int index);

    @NotNull String getTitle(int index);

    boolean isEnabled(int index);
}
