/*
 * Serializable, so it can travel in a Bundle or Intent. Its fields use boxed and reference types,
 * so an absent id reads as null, not 0.
 */
package com.valronor.academic.model;

import java.io.Serializable;

/**
 * 关注的人（关注列表 data.user[]），作为 FOLLOW_PEOPLE_VIDEO_LIST 传给关注人视频列表
 */
public class FollowBean implements Serializable {
    /**
     * Boxed Integer: code that unboxes it must handle null.
     */
    private Integer id;
    private String status;
    private String images;
    private String title;

    public Integer getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getImages() {
        return images;
    }

    public String getTitle() {
        return title;
    }
}
