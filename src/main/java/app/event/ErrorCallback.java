/*
 * Empty marker interface for error callbacks, directly under Callback.
 */
package app.event;

public interface ErrorCallback extends Callback {
}
