package app.row.compare;

import descriptors.SourceDescriptor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Transforms a {@link SourceDescriptor} into another one.
 *
 */
public interface DescriptorTransformer {

    /**
     * @return the transformed result, or null if there is none.
     */
    @Nullable
    SourceDescriptor transform(@NotNull SourceDescriptor source);

}
