/*
 * Contract for an object that may expose a Location, or null when it has none.
 */
package location;

import org.jetbrains.annotations.Nullable;

public interface LocationHolder {
    @Nullable
    public Location getLocation();
}
