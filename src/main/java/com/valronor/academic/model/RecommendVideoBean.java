/*
 * Title and cover_image pair with getters only; both stay null if not supplied.
 */
package com.valronor.academic.model;

/**
 * 未关注任何人时推荐的视频（RECOMMEND data.looking[]）
 */
public class RecommendVideoBean {
    private String title;
    private String cover_image;

    public String getTitle() {
        return title;
    }

    public String getCover_image() {
        return cover_image;
    }
}
