/*
 * Descriptor whose getConfig must return non-null member information.
 */
package app.session;

import descriptors.BaseDescriptor;

import org.jetbrains.annotations.NotNull;

import members.MemberInfo;

public interface Session extends BaseDescriptor {
    @NotNull
    MemberInfo getConfig();
}
