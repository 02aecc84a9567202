/*
 * Lets a member expose its java.lang.reflect modifier bits. ModifierChecks reads those bits
 * through java.lang.reflect.Modifier to answer abstract, static, final and visibility questions.
 * Each check calls getModifiers once and tests the bits it needs.
 */
package reflect;

import access.PackageAccess;
import access.ProtectedAccess;
import access.ProtectedStaticAccess;
import descriptors.AccessLevels;
import descriptors.VisibilityScope;

import java.lang.reflect.Modifier;

import org.jetbrains.annotations.NotNull;

import structure.BaseMember;

public interface HasModifiers extends BaseMember {

    int getModifiers();

    static public final class ModifierChecks {

        static public boolean isAbstract(@NotNull HasModifiers member) {
            return Modifier.isAbstract(member.getModifiers());
        }

        // Maps the reflection modifiers to a visibility scope.
        @NotNull
        public static VisibilityScope visibility(@NotNull HasModifiers member) {
            int modifiers = member.getModifiers();

            // Bits are tested in the order public, private, protected, with package access as the
            // fallback. A protected member is further split on static: protected|static gives
            // ProtectedStaticAccess, plain protected gives ProtectedAccess, and no access bits
            // give PackageAccess.
            return Modifier.isPublic(modifiers)
                    ? AccessLevels.PublicAccess.INSTANCE
                    : Modifier.isPrivate(modifiers)
                            ? AccessLevels.PrivateAccess.INSTANCE
                            : Modifier.isProtected(modifiers)
                                ? (Modifier.isStatic(modifiers)
                                    ? ProtectedStaticAccess.INSTANCE
                                    : ProtectedAccess.INSTANCE)
                                : PackageAccess.INSTANCE;
        }

        public static boolean isStatic(@NotNull HasModifiers member) {
            return Modifier.isStatic(member.getModifiers());
        }

        public static boolean isFinal(@NotNull HasModifiers member) {
            return Modifier.isFinal(member.getModifiers());
        }
    }
}
