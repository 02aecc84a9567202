package context;

import types.KotlinType;

/**
 * A receiver of the given type; original is the receiver it was made from, or itself.
 */
public abstract class ReceiverContext implements ReceiverOwner {
    private final KotlinType type;
    private final ReceiverOwner original;

    protected ReceiverContext(KotlinType type, ReceiverOwner original) {
        this.type = type;
        // A null original makes the receiver its own original, so getOriginal never returns null.
        this.original = original != null ? original : this;
    }

    @Override
    public KotlinType getType() {
        return type;
    }

    public ReceiverOwner getOriginal() {
        return original;
    }
}
