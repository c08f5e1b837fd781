/*
 * Immutable item: image, title and desc are set once in the constructor. image is an int, not a
 * string like the image fields elsewhere.
 */
package com.valronor.academic.model;

/**
 * 会员权益：图标、标题、说明
 */
public class VipRightsBean {

    private int image;
    private String title;
    private String desc;

    public VipRightsBean(int image, String title, String desc) {
        this.image = image;
        this.title = title;
        this.desc = desc;
    }

    public int getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}
