/*
 * Empty marker interface at the root of the event callback interfaces.
 */
package app.event;

public interface Callback {
}
