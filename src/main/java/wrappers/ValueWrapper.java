/*
 * Abstract base that hands its wrapped value straight to RegionHelper's constructor.
 */
package wrappers;

public abstract class ValueWrapper<T> extends RegionHelper<T> {
    protected ValueWrapper(T t) {
        super(t);
    }
}
