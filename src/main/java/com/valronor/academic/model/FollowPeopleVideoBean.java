/*
 * Record for one video of a followed person: video URL, cover, title, comment count, the fabulous
 * count and the fabulous_type flag. Only fabulous and fabulous_type have setters, so these two can
 * be changed in place on the shown item without building a new object.
 */
package com.valronor.academic.model;

/**
 * 关注的人的视频（VIDEO type 6 返回的 data.video[]）
 */
public class FollowPeopleVideoBean {
    /**
     * Boxed Integer, so a missing id is null, unlike the primitive counters, which default to 0
     * and false.
     */
    private Integer id;
    private String video;
    private String cover_image;
    private String title;
    private int comment;
    private int fabulous;
    private boolean fabulous_type;

    public Integer getId() {
        return id;
    }

    public String getVideo() {
        return video;
    }

    public String getCover_image() {
        return cover_image;
    }

    public String getTitle() {
        return title;
    }

    public int getComment() {
        return comment;
    }

    public int getFabulous() {
        return fabulous;
    }

    /**
     * This setter does not touch fabulous_type; a caller that changes one of the two values sets
     * the other to match.
     */
    public void setFabulous(int fabulous) {
        this.fabulous = fabulous;
    }

    public boolean isFabulous_type() {
        return fabulous_type;
    }

    public void setFabulous_type(boolean fabulous_type) {
        this.fabulous_type = fabulous_type;
    }
}
