package gson.config.bean.local;

import java.io.Serializable;

/**
 * 广告轮换（rotaId）的 AB 测试标记
 */
public class AdzTag implements Serializable {
    public int rotaId;
    public String rotaTest = "";
    public String groupTest = "";

    public String getRotaTest() {
        return rotaTest;
    }

    public String getGroupTest() {
        return groupTest;
    }
}
