/*
 * Empty marker interface extended by AdCallbackListener, AdEventCallback and AdLoadListener2.
 */
package app.ads.core;

public interface AdCallbackBase {
}
