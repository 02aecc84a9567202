/*
 * Abstract base that hands its wrapped value straight to RegionHelper's constructor.
 */
package wrappers;

public abstract class ReferenceWrapper<T> extends RegionHelper<T> {
    protected ReferenceWrapper(T t) {
        super(t);
    }
}
