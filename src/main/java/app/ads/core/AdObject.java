/*
 * Empty root interface that AdComponent and AdLogger both extend.
 */
package app.ads.core;

public interface AdObject {
}
