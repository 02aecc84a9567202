/*
 * Empty interface with no methods and no supertypes declared.
 */
package app.ads.core;

public interface AdSdk {

}
