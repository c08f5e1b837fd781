/*
 * Read-only holder for a profile page: one DoctorBean plus lists of VideoBean and JournBean
 * entries and an untyped collection list. None of these classes has a constructor or setters. Any
 * value other than the Java defaults (0, false, null) must therefore be written into the private
 * fields reflectively, as a deserializer does. Once filled, callers only read it, and an absent
 * list stays null rather than empty.
 */
package com.valronor.academic.model;

import java.io.Serializable;
import java.util.List;

/**
 * 用户主页（HOME_PAGE 返回的 data）：用户信息、视频、咨询和合集
 */
public class HomePageBean {
    private DoctorBean doctor;
    private List<VideoBean> video;
    private List<JournBean> journ;
    /**
     * Raw List, so the element type is unchecked and readers must cast each element themselves.
     */
    private List collection;

    public DoctorBean getDoctor() {
        return doctor;
    }

    public List<VideoBean> getVideo() {
        return video;
    }

    public List<JournBean> getJourn() {
        return journ;
    }

    public List getCollection() {
        return collection;
    }

    /**
     * Static nested, so it can be created without a HomePageBean instance. Absent numeric fields
     * read as 0, and follow_type reads as false.
     */
    public static class DoctorBean {
        private int id;
        private String status;
        private String title;
        private String images;
        private String bacund;
        private String autograph;
        private int fans;
        private int follow;
        private int fabulous;
        private boolean follow_type;

        public int getId() {
            return id;
        }

        public String getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public String getImages() {
            return images;
        }

        public String getBacund() {
            return bacund;
        }

        public String getAutograph() {
            return autograph;
        }

        public int getFans() {
            return fans;
        }

        public int getFollow() {
            return follow;
        }

        public int getFabulous() {
            return fabulous;
        }

        public boolean getFollow_type() {
            return follow_type;
        }
    }

    /**
     * Serializable, unlike DoctorBean, so a single entry can go through Java serialization, such
     * as Intent or Bundle extras.
     */
    public static class VideoBean implements Serializable {
        private int id;
        private String cover_image;
        private String title;
        private String time;

        public int getId() {
            return id;
        }

        public String getCover_image() {
            return cover_image;
        }

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }
    }

    /**
     * Same four-field shape as VideoBean, but with images in place of cover_image; also
     * Serializable.
     */
    public static class JournBean implements Serializable {
        private int id;
        private String images;
        private String title;
        private String time;

        public int getId() {
            return id;
        }

        public String getImages() {
            return images;
        }

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }
    }
}
