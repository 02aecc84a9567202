/*
 * Empty interface extending AdObject; AdItem and AdSpec extend it in turn.
 */
package app.ads.core;

public interface AdComponent extends AdObject {

}
