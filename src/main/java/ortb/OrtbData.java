package ortb;

/**
 * OpenRTB 数据
 */
public class OrtbData {

    /** 地址拆成不带查询串的部分与查询串 */
    public static class UrlParts {
        public String baseUrl;
        public String query;
    }
}
