/*
 * Feed-item model that, unlike most classes here, is partly mutable. follow, collec_type,
 * fabulous_type, collec and fabulous have setters, so an item's state can be changed in place
 * after loading. The identity and content fields stay read-only.
 */
package com.valronor.academic.model;

/**
 * 首页视频列表的一项（VIDEO data[] / data.video[]），type "1" 视频，"2" 广告
 */
public class VideoModel {
    private int id;
    private String type;
    private String title;
    private String pusher_id;
    private String time;
    private String cover_image;
    private String video;
    /**
     * C_type is a separate string from type, and its getter is getC_type, keeping the capital
     * letter.
     */
    private String C_type;
    private boolean follow;
    /**
     * collec_type pairs with the collec count, and fabulous_type pairs with fabulous; each setter
     * changes only its own field.
     */
    private boolean collec_type;
    private boolean fabulous_type;
    private int collec;
    /**
     * comment has a getter but no setter, so collec and fabulous are the only counts that can be
     * changed in place.
     */
    private int comment;
    private int fabulous;
    private int collect_id;
    private int video_doctor_id;
    private UserBean user;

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

    public String getTime() {
        return time;
    }

    public String getCover_image() {
        return cover_image;
    }

    public String getVideo() {
        return video;
    }

    public String getC_type() {
        return C_type;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public boolean isCollec_type() {
        return collec_type;
    }

    public void setCollec_type(boolean collec_type) {
        this.collec_type = collec_type;
    }

    public boolean isFabulous_type() {
        return fabulous_type;
    }

    public void setFabulous_type(boolean fabulous_type) {
        this.fabulous_type = fabulous_type;
    }

    public int getCollec() {
        return collec;
    }

    public void setCollec(int collec) {
        this.collec = collec;
    }

    public int getComment() {
        return comment;
    }

    public int getFabulous() {
        return fabulous;
    }

    public void setFabulous(int fabulous) {
        this.fabulous = fabulous;
    }

    public int getCollect_id() {
        return collect_id;
    }

    public int getVideo_doctor_id() {
        return video_doctor_id;
    }

    public UserBean getUser() {
        return user;
    }

    /**
     * 发布人
     */
    public static class UserBean {
        /**
         * Publisher details with an int id and a String status, unlike VideoInfoBean.UserBean,
         * which has an Integer id and an int status.
         */
        private int id;
        private String status;
        private String images;
        private String title;

        public int getId() {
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
}
