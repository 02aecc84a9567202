/*
 * Opens a non-null Session from non-null member information.
 */
package app.session;

import org.jetbrains.annotations.NotNull;

import members.MemberInfo;

public interface SessionFactory {
    @NotNull
    Session openSession(@NotNull MemberInfo info);
}
