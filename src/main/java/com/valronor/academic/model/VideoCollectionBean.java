/*
 * Read-only list entry with a type string, a title, a cover_image and three numeric ids (video_id,
 * collec_id, video_user_id). The ids default to 0 when absent, so a real 0 cannot be told apart
 * from a missing one.
 */
package com.valronor.academic.model;

/**
 * 视频集（type "1"）或广告（type "2"），VIDEO_LIST 返回的 data.list[] / data.video[]
 */
public class VideoCollectionBean {
    private int id;
    private String type;
    private String title;
    private String cover_image;
    private int video_id;
    private int collec_id;
    private int video_user_id;

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getCover_image() {
        return cover_image;
    }

    public int getVideo_id() {
        return video_id;
    }

    public int getCollec_id() {
        return collec_id;
    }

    public int getVideo_user_id() {
        return video_user_id;
    }
}
