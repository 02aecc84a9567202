/*
 * Single shared visibility scope named "protected"; the private constructor allows no other
 * instance.
 */
package access;

import descriptors.VisibilityScope;

public final class ProtectedAccess extends VisibilityScope {
    public static final ProtectedAccess INSTANCE = new ProtectedAccess();

    private ProtectedAccess() {
        super("protected");
    }
}
