/*
 * Empty interface extending AdComponent, so it is also an AdObject.
 */
package app.ads.core;

public interface AdItem extends AdComponent {

}
