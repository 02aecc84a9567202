/*
 * Empty interface extending AdLogger, and through it AdObject, adding no methods.
 */
package app.ads.core;

public interface AdView extends AdLogger {
}
