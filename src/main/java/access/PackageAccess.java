/*
 * Singleton visibility scope that passes the name "package" to VisibilityScope.
 */
package access;

import descriptors.VisibilityScope;

public final class PackageAccess extends VisibilityScope {
    public static final PackageAccess INSTANCE = new PackageAccess();

    private PackageAccess() {
        super("package");
    }
}
