/*
 * Read-only search hit whose ids are Integers, so missing values read as null. The nested
 * VideoBean carries only an id and a cover_image.
 */
package com.valronor.academic.model.search;

/**
 * 视频集检索到的一项（VIDEO_LIST type "5" 返回的 data[]）：集名、集id、作者id和集里的第一个视频
 */
public class VideoSearchBean {
    private String title;//视频集名称
    private Integer colle_id;//集id
    private Integer video_doctor_id;//视频作者id
    /**
     * Refers to the nested VideoSearchBean.VideoBean, not to the like-named classes in other
     * models.
     */
    private VideoBean video;

    public String getTitle() {
        return title;
    }

    public Integer getColle_id() {
        return colle_id;
    }

    public Integer getVideo_doctor_id() {
        return video_doctor_id;
    }

    public VideoBean getVideo() {
        return video;
    }

    public static class VideoBean {
        private Integer id;//视频id
        private String cover_image;

        public Integer getId() {
            return id;
        }

        public String getCover_image() {
            return cover_image;
        }
    }
}
