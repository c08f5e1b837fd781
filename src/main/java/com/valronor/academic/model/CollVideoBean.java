/*
 * Read-only record of one video with id, title, cover image URL and time, exposed through getters
 * only.
 */
package com.valronor.academic.model;

/**
 * 观看历史和收藏的视频，HISTORY type 1 返回的 data[]
 */
public class CollVideoBean {

    /**
     * Primitive int, so an absent id reads as 0.
     */
    private int id;
    private String title;
    private String cover_image;
    private String time;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover_image() {
        return cover_image;
    }

    public String getTime() {
        return time;
    }
}
