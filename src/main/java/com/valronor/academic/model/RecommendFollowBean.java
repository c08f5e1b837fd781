/*
 * Recommended-person entry where every field is read-only except follow. follow has a setter, so
 * the follow state can be updated on the existing object.
 */
package com.valronor.academic.model;

/**
 * 未关注任何人时推荐关注的人（RECOMMEND data.user[]）
 */
public class RecommendFollowBean {
    /**
     * Integer rather than int, so a missing id reads as null, and unboxing it would throw
     * NullPointerException.
     */
    private Integer id;
    private String images;
    private String title;
    private int fans;
    private String status;
    private boolean follow;

    public Integer getId() {
        return id;
    }

    public String getImages() {
        return images;
    }

    public String getTitle() {
        return title;
    }

    public int getFans() {
        return fans;
    }

    public String getStatus() {
        return status;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }
}
