/*
 * Body of one statistics upload: device and channel identifiers that are set once for each
 * request, plus the batch of StatisticsBean events in data. Only appId has a getter and the rest
 * are write-only, so whatever sends the object must read its fields directly, as a
 * reflection-based JSON serializer does.
 */
package com.common.common.statistic;

import java.util.List;

/**
 * 统计上报请求：设备、渠道信息和一批事件
 */
public class RqStatisBean {
    private String uuid;
    private String appVer;
    private String oaid;
    private String proxy;
    private String adId;
    private String oriChnl;
    private String appId;
    private String pkg;
    private String chnl;
    private String devType;
    private String osVer;
    private String deviceId;
    private String adrid;
    private String imei;
    private String imsi;
    private String devsn;
    private String mac;
    private String afid;
    /**
     * fstTime and timeSp are boxed types, so an unset value stays null rather than 0, and a
     * serializer that omits nulls, as Gson does by default, leaves it out of the body.
     */
    private Integer fstTime;
    private String installVer;
    private Long timeSp;
    private List<StatisticsBean> data;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setProxy(String proxy) {
        this.proxy = proxy;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setOriChnl(String oriChnl) {
        this.oriChnl = oriChnl;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setChnl(String chnl) {
        this.chnl = chnl;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAdrid(String adrid) {
        this.adrid = adrid;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setDevsn(String devsn) {
        this.devsn = devsn;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setAfid(String afid) {
        this.afid = afid;
    }

    public void setFstTime(Integer fstTime) {
        this.fstTime = fstTime;
    }

    public void setInstallVer(String installVer) {
        this.installVer = installVer;
    }

    public void setTimeSp(Long timeSp) {
        this.timeSp = timeSp;
    }

    /**
     * The list is stored as given, not copied, so any later change the caller makes to it shows up
     * in this request.
     */
    public void setData(List<StatisticsBean> data) {
        this.data = data;
    }
}
