/*
 * Adds two interstitial fields; countDown starts at -1, so an unconfigured slot falls under the
 * negative-value rule.
 */
package config;

/**
 * 插屏广告位配置
 */
public class AdzConfig extends AdConfig2 {
    // 0 普通插屏，3 游戏内插屏
    public int playinters;
    // 插屏关闭按钮倒计时（秒），负数时用 5
    public double countDown = -1;

    public AdzConfig() {
    }

    public AdzConfig(int adzType, String adzCode) {
        super(adzType, adzCode);
    }
}
