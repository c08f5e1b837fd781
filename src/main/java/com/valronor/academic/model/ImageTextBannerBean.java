/*
 * Read-only pair of title and images strings; with no setters, the fields are set only
 * reflectively.
 */
package com.valronor.academic.model;

/**
 * 轮播图，图文和视频集列表返回的 data.carousel[]
 */
public class ImageTextBannerBean {
    private String title;
    private String images;

    public String getTitle() {
        return title;
    }

    public String getImages() {
        return images;
    }
}
