package provider;

/**
 * Base type of every provider that ServiceManager routes: each route interface extends it.
 */
public interface PlatformBase {
}
