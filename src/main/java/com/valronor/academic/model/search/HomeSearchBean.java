/*
 * Read-only search hit with an id, a title and a cover_image. A missing id reads as 0 because the
 * field is a primitive int.
 */
package com.valronor.academic.model.search;

/**
 * 首页检索到的视频（VIDEO type "4" 返回的 data[]）
 */
public class HomeSearchBean {
    private int id;//视频id
    private String title;
    private String cover_image;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover_image() {
        return cover_image;
    }
}
