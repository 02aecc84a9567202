/*
 * A write-only request body: the caller fills each field through its setter, and since there are
 * no getters, whatever sends the object must read the private fields directly, as a
 * reflection-based JSON serializer does, with the field names as keys.
 */
package com.common.common.announcement.net;

/**
 * Request of /AnnouncementServ/announcement/getInfo.
 */
public class AnnouncementGetInfoRequest {
    private int announcementState;
    private String channelCode;
    private long ctime;
    private String dbtId;
    private String languageCode;
    private String versionNo;

    public void setAnnouncementState(int announcementState) {
        this.announcementState = announcementState;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public void setDbtId(String dbtId) {
        this.dbtId = dbtId;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }
}
