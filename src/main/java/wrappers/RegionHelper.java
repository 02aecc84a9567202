package wrappers;

/**
 * Holds the value its subclasses wrap.
 */
public abstract class RegionHelper<T> {
    private final T value;

    protected RegionHelper(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
