/*
 * Inherits the interstitial fields, countDown included, and adds the hot-start flag that only the
 * three-argument constructor sets.
 */
package config;

/**
 * 开屏广告位配置；hotSplash 为 1 时是热启动开屏
 */
public class SplashConfig extends AdzConfig {
    public int hotSplash;

    public SplashConfig() {
    }

    public SplashConfig(int adzType, String adzCode, int hotSplash) {
        super(adzType, adzCode);
        this.hotSplash = hotSplash;
    }
}
