/*
 * Single shared visibility scope named "protected static"; the private constructor keeps INSTANCE
 * the only one.
 */
package access;

import descriptors.VisibilityScope;

public final class ProtectedStaticAccess extends VisibilityScope {
    public static final ProtectedStaticAccess INSTANCE = new ProtectedStaticAccess();

    private ProtectedStaticAccess() {
        super("protected static");
    }
}
