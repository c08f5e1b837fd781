/*
 * Read-only profile snapshot of text fields and counts. There are no setters, so values come only
 * from reflective filling, and absent counts read as 0.
 */
package com.valronor.academic.model;

/**
 * 个人信息，USER_PROFILE type 1 返回的 data
 */
public class UserProfile {

    private String images;//头像
    private String bacund;//背景
    private String title;//昵称
    private String real_title;//真实姓名
    /**
     * A missing value defaults to 0, which is the same as the not-set code.
     */
    private int sex;//0 未设置，1 男，2 女
    private String autograph;//签名
    private int follow;//关注
    private int fans;//粉丝
    private int fabulous;//获赞

    public String getImages() {
        return images;
    }

    public String getBacund() {
        return bacund;
    }

    public String getTitle() {
        return title;
    }

    public String getReal_title() {
        return real_title;
    }

    public int getSex() {
        return sex;
    }

    public String getAutograph() {
        return autograph;
    }

    public int getFollow() {
        return follow;
    }

    public int getFans() {
        return fans;
    }

    public int getFabulous() {
        return fabulous;
    }
}
