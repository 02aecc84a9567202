/*
 * Request bean with five string fields set through setters. toString turns it into JSON with Gson,
 * and because none of the fields are primitives, any field never set is left out under Gson's
 * defaults.
 */
package com.common.pay;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Request of the test-device report.
 */
public class TestDeviceRequest implements Serializable {
    private String dbtId;
    private String deviceId;
    private String appVer;
    private String pkg;
    private String oaid;

    public void setDbtId(String dbtId) {
        this.dbtId = dbtId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
