/*
 * Empty interface extending AdCallbackBase and adding no methods of its own.
 */
package app.ads.core;

public interface AdCallbackListener extends AdCallbackBase {
}
