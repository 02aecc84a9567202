package app.ui;

/**
 * Produces a value on demand; the agent activity passes its super call in one, and the template
 * decides when to run it.
 */
public interface ValueProvider<T> {
    /**
     * Computed only when called, so the caller decides whether and when it runs.
     */
    T getValue();
}
