/*
 * Read-only detail model holding the video's own fields, a publisher UserBean, page images in ppt
 * and a list of CommentBean entries. Each comment carries its own UserBean. Counts are ints paired
 * with boolean *_type flags, and all values are set only reflectively.
 */
package com.valronor.academic.model;

import java.util.List;

/**
 * 视频详情，VIDEO type 5 返回的 data，经 ConfigURL.VIDEO_INFO 传给 VideoInfoActivity
 */
public class VideoInfoBean {

    private UserBean user;
    private int id;
    private String title;
    private String time;
    private String video;
    private String cover_image;
    /**
     * PPT 每一页的图片地址
     */
    private List<String> ppt;
    /**
     * Paired with fabulous_type; no method keeps the count and the flag in step.
     */
    private int fabulous;
    private boolean fabulous_type;
    private int collec;
    private boolean collec_type;
    /**
     * null when no comment list is supplied, not an empty list.
     */
    private List<CommentBean> comment;

    public UserBean getUser() {
        return user;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getVideo() {
        return video;
    }

    public String getCover_image() {
        return cover_image;
    }

    public List<String> getPpt() {
        return ppt;
    }

    public int getFabulous() {
        return fabulous;
    }

    public boolean isFabulous_type() {
        return fabulous_type;
    }

    public int getCollec() {
        return collec;
    }

    public boolean isCollec_type() {
        return collec_type;
    }

    public List<CommentBean> getComment() {
        return comment;
    }

    /**
     * 发布人
     */
    public static class UserBean {
        /**
         * The Integer id is null when absent. status is an int here but a String in
         * VideoModel.UserBean and HomePageBean.DoctorBean, so these shapes are not
         * interchangeable.
         */
        private Integer id;
        private int status;
        private String images;
        private String title;
        private int fans;
        private boolean follow;

        public Integer getId() {
            return id;
        }

        public int getStatus() {
            return status;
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

        public boolean isFollow() {
            return follow;
        }
    }

    /**
     * 评论，COMMENT type 1 的 data[] 也是这个结构
     */
    public static class CommentBean {
        private String text;
        private String time;
        /**
         * Reuses the publisher UserBean type for each commenter, so every comment carries id,
         * status, images, title, fans and follow.
         */
        private UserBean user;

        public String getText() {
            return text;
        }

        public String getTime() {
            return time;
        }

        public UserBean getUser() {
            return user;
        }
    }
}
