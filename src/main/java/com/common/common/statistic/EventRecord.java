/*
 * Holder for an id, a class, a name, a boolean flag and a tag, each set once as a public final
 * field in the constructor.
 */
package com.common.common.statistic;

public class EventRecord {
    public final int id;
    public final Class<?> clazz;
    public final String name;
    public final boolean flag;
    public final String tag;

    public EventRecord(int id, Class<?> clz, String n, boolean f, String t) {
        this.id = id;
        this.clazz = clz;
        this.name = n;
        this.flag = f;
        this.tag = t;
    }
}
