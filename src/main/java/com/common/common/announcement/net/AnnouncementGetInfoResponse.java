/*
 * Reply model of the announcement lookup, nested three levels deep: the response holds Data, Data
 * holds the AnnouncementInfoDTO, and that holds the image addresses. There are no setters, so the
 * fields are filled by reading the reply into the object, and any level the reply leaves out stays
 * null, so callers check each getter in turn. toString prints code, msg and a short form of the
 * announcement for logs.
 */
package com.common.common.announcement.net;

/**
 * Reply of /AnnouncementServ/announcement/getInfo: the announcement to show, if any.
 */
public class AnnouncementGetInfoResponse extends NetResultBean {
    private Data data;

    public Data getData() {
        return data;
    }

    @Override
    public String toString() {
        return "AnnouncementGetInfoResponse{code=" + getCode() + ", msg=" + getMsg() + ", data=" + data + "}";
    }

    public static class Data {
        private AnnouncementInfoDTO announcementInfoDTO;

        public AnnouncementInfoDTO getAnnouncementInfoDTO() {
            return announcementInfoDTO;
        }

        @Override
        public String toString() {
            // String.valueOf yields "null" when the reply carries no announcement, instead of
            // throwing.
            return String.valueOf(announcementInfoDTO);
        }
    }

    /**
     * announcementType 1 text, 2 image; announcementFrequencyType 1 every time, 2 once, 3 once a
     * day; closeType 1 when the announcement tells of a stopped service.
     */
    public static class AnnouncementInfoDTO {
        private int id;
        private int announcementType;
        private int announcementFrequencyType;
        private int closeType;
        private String title;
        private String content;
        private AnnouncementImgDTO announcementImgDTO;

        public int getId() {
            return id;
        }

        public int getAnnouncementType() {
            return announcementType;
        }

        public int getAnnouncementFrequencyType() {
            return announcementFrequencyType;
        }

        public int getCloseType() {
            return closeType;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public AnnouncementImgDTO getAnnouncementImgDTO() {
            return announcementImgDTO;
        }

        @Override
        public String toString() {
            // Content, closeType and the image are left out so that log lines stay short.
            return "{id=" + id + ", type=" + announcementType + ", frequency=" + announcementFrequencyType + ", title=" + title + "}";
        }
    }

    /**
     * One picture address for portrait and one for landscape; either can be null when the reply
     * omits it.
     */
    public static class AnnouncementImgDTO {
        private String verticalScreenPicture;
        private String horizontalScreenPicture;

        public String getVerticalScreenPicture() {
            return verticalScreenPicture;
        }

        public String getHorizontalScreenPicture() {
            return horizontalScreenPicture;
        }
    }
}
