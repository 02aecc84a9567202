/*
 * Adds only constructors to AdConfig2; BannerController requires this type.
 */
package config;

/**
 * 横幅广告位配置
 */
public class AdPlatConfig2 extends AdConfig2 {
    public AdPlatConfig2() {
    }

    public AdPlatConfig2(int adzType, String adzCode) {
        super(adzType, adzCode);
    }
}
