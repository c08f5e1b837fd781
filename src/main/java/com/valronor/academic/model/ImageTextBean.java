/*
 * Read-only list item whose type string tells readers which kind of entry it is. There are no
 * setters, so fields are filled reflectively and default to 0 or null when absent.
 */
package com.valronor.academic.model;

import java.util.List;

/**
 * 图文文章（type "1"）或图文广告（type "2"），IMAGE_TEXT 返回的 data.list[] / data.journ[]
 */
public class ImageTextBean {
    private int id;
    private String type;
    private String title;
    private String pusher_id;
    private int comment;
    private String time;
    /**
     * Several image strings per item; this stays null, not empty, when not supplied.
     */
    private List<String> images;

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getPusher_id() {
        return pusher_id;
    }

    public int getComment() {
        return comment;
    }

    public String getTime() {
        return time;
    }

    public List<String> getImages() {
        return images;
    }
}
