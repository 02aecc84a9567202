/*
 * Empty marker interface for event callbacks, directly under Callback.
 */
package app.event;

public interface EventCallback extends Callback {
}
