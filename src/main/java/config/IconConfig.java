/*
 * Adds only constructors to AdConfig2 for the icon slot.
 */
package config;

/**
 * 图标广告位配置
 */
public class IconConfig extends AdConfig2 {
    public IconConfig() {
    }

    public IconConfig(int adzType, String adzCode) {
        super(adzType, adzCode);
    }
}
