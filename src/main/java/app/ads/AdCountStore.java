/*
 * Thread-safe per-key counters kept in a ConcurrentHashMap on a lazily created singleton; a key
 * never counted reads as 0.
 */
package app.ads;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 广告位平台的请求/展示计数，key 为 adzId_platId_type
 */
public class AdCountStore {
    private static volatile AdCountStore instance;
    private final ConcurrentHashMap<String, Integer> counts = new ConcurrentHashMap<>();

    public static AdCountStore getInstance() {
        if (instance == null) {
            synchronized (AdCountStore.class) {
                if (instance == null) {
                    instance = new AdCountStore();
                }
            }
        }
        return instance;
    }

    public int getNumCount(String key) {
        Integer count = counts.get(key);
        return count == null ? 0 : count;
    }

    public void addNumCount(String key) {
        // merge adds 1 atomically and inserts 1 for a new key, so two calls on a fresh key give 2
        // with no lost update.
        counts.merge(key, 1, Integer::sum);
    }
}
