package com.common.common.announcement.cache;

/**
 * When an announcement was last shown (pref announcement_cache, keyed by its id).
 */
public class AnnouncementCacheBean {
    /**
     * id and type are only written; showTime is the only field read back.
     */
    private int id;
    private int type;
    /**
     * When the announcement last showed, used for the once and once-a-day frequencies.
     */
    private long showTime;

    public void setId(int id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getShowTime() {
        return showTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }
}
