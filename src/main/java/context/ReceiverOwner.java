package context;

import types.KotlinType;

/**
 * A value that a call can be made on, with its type.
 */
public interface ReceiverOwner {
    /**
     * ReceiverContext returns the type it was constructed with.
     */
    KotlinType getType();
}
