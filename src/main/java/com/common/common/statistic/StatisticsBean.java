/*
 * A plain holder for one statistics event: ten private fields, each with a getter and setter that
 * only read or write it, with no defaults, checks or copying. Every field is a String or a boxed
 * number, so any of them is null until its setter runs.
 */
package com.common.common.statistic;

/**
 * 一条统计事件，对应表 STATISTICS_BEAN 的一行
 */
public class StatisticsBean {
    private String uuid;
    private String event;
    private String label;
    /**
     * Boxed, so unboxing getTimes() into an int before setTimes was called throws
     * NullPointerException; the same holds for the other Integer and Long fields.
     */
    private Integer times;
    private Long du;
    private String date;
    private Long tstamp;
    private Integer status;
    private String upid;
    private String ver;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Integer getTimes() {
        return times;
    }

    public void setTimes(Integer times) {
        this.times = times;
    }

    public Long getDu() {
        return du;
    }

    public void setDu(Long du) {
        this.du = du;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Long getTstamp() {
        return tstamp;
    }

    public void setTstamp(Long tstamp) {
        this.tstamp = tstamp;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getUpid() {
        return upid;
    }

    public void setUpid(String upid) {
        this.upid = upid;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }
}
