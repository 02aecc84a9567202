/*
 * Empty marker interface; a report callback that adds no methods.
 */
package app.event;

public interface DetailCallback extends ReportCallback {
}
