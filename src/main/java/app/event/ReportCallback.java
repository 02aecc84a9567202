package app.event;

/**
 * Empty marker interface narrowing EventCallback; parent of detail and status callbacks.
 */
public interface ReportCallback extends EventCallback {
}
