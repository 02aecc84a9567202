/*
 * Empty interface extending AdObject; AdDebugLogger and AdView extend it.
 */
package app.ads.core;

public interface AdLogger extends AdObject {
}
