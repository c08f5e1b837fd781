/*
 * Nested read-only model made of a user (reusing VideoInfoBean.UserBean), the current VideoBean, a
 * ColleBean with its own video list, and a RecommendBean list. Three different classes are named
 * VideoBean in this file. Which one a reference means depends on its enclosing class, so qualified
 * names matter when editing. Only RecommendBean and its VideoBean are Serializable; the other
 * classes here cannot go through Java serialization.
 */
package com.valronor.academic.model;

import java.io.Serializable;
import java.util.List;

/**
 * 视频集详情，VIDEO_LIST type 4 返回的 data
 */
public class VideoCollectionInfoBean {
    /**
     * Shares VideoInfoBean's user type, so any change to that class changes this shape too.
     */
    private VideoInfoBean.UserBean user;
    private VideoBean video;
    private ColleBean colle;
    private List<RecommendBean> recommend;

    public VideoInfoBean.UserBean getUser() {
        return user;
    }

    public VideoBean getVideo() {
        return video;
    }

    public ColleBean getColle() {
        return colle;
    }

    public List<RecommendBean> getRecommend() {
        return recommend;
    }

    /**
     * 当前播放的视频
     */
    public static class VideoBean {
        private String title;
        private String time;
        private String video;
        private int fabulous_count;
        /**
         * fabulous and collec are booleans paired with the fabulous_count and collec_count totals.
         * VideoInfoBean names the same pairs the other way round: int fabulous with boolean
         * fabulous_type.
         */
        private boolean fabulous;
        private int collec_count;
        private boolean collec;
        private List<String> ppt;

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }

        public String getVideo() {
            return video;
        }

        public int getFabulous_count() {
            return fabulous_count;
        }

        public boolean isFabulous() {
            return fabulous;
        }

        public int getCollec_count() {
            return collec_count;
        }

        public boolean isCollec() {
            return collec;
        }

        public List<String> getPpt() {
            return ppt;
        }
    }

    /**
     * 视频集及其中的视频
     */
    public static class ColleBean {
        private String title;
        /**
         * count arrives as its own number and is not derived from video.size(), so the two can
         * disagree.
         */
        private int count;
        private int video_doctor_id;
        private List<VideoBean> video;

        public String getTitle() {
            return title;
        }

        public int getCount() {
            return count;
        }

        public int getVideo_doctor_id() {
            return video_doctor_id;
        }

        public List<VideoBean> getVideo() {
            return video;
        }

        public static class VideoBean {
            /**
             * Integer id: a missing id is null, not 0.
             */
            private Integer id;
            private String title;

            public Integer getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }
        }
    }

    /**
     * 推荐的视频集，经 Bundle 传给 RecommendFragment
     */
    public static class RecommendBean implements Serializable {
        /**
         * Refers to RecommendBean.VideoBean, the Serializable one holding only an id. If it were
         * not Serializable, serializing a RecommendBean with a non-null video would fail with
         * NotSerializableException.
         */
        private VideoBean video;
        private Integer collec_id;
        private Integer video_doctor_id;
        private String title;
        private String cover_image;

        public VideoBean getVideo() {
            return video;
        }

        public Integer getCollec_id() {
            return collec_id;
        }

        public Integer getVideo_doctor_id() {
            return video_doctor_id;
        }

        public String getTitle() {
            return title;
        }

        public String getCover_image() {
            return cover_image;
        }

        public static class VideoBean implements Serializable {
            private Integer id;

            public Integer getId() {
                return id;
            }
        }
    }
}
