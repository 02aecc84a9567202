/*
 * A plain string-keyed map of mixed values; a missing key and a stored null both read back as
 * null.
 */
package app.xml.model;

import java.util.HashMap;

/**
 * 一个节点整理出的键值
 */
public class KeyValueCache {
    private final HashMap<String, Object> values = new HashMap<>();

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }
}
