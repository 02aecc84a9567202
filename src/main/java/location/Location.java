/*
 * Contract for an object that has a non-null position and a non-null name.
 */
package location;

import kotlin.reflect.jvm.internal.impl.incremental.components.Position;

import org.jetbrains.annotations.NotNull;

public interface Location {
    @NotNull
    public Position getPosition();

    @NotNull
    public String getName();
}
