/*
 * Adds only constructors to AdConfig2, so it carries the same fields.
 */
package config;

/**
 * 视频广告位配置
 */
public class AdRequest2 extends AdConfig2 {
    public AdRequest2() {
    }

    public AdRequest2(int adzType, String adzCode) {
        super(adzType, adzCode);
    }
}
