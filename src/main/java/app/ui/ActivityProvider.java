package app.ui;

/**
 * The object that provides the agent activity to ActManager.
 */
public interface ActivityProvider {
}
