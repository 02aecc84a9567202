package app.event;

/**
 * Empty marker interface; a report callback that adds no methods.
 */
public interface StatusCallback extends ReportCallback {
}
