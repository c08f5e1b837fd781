/*
 * Read-only message entry with text, addtime and a nested doctor holding an id and an image URL.
 * There are no setters, so values exist only where the fields are filled directly.
 */
package com.valronor.academic.model;

/**
 * 消息详情，NEWS type 1 返回的 data[]
 */
public class ChatInfoBean {

    private String text;
    private String addtime;
    private DoctorBean doctor;

    public String getText() {
        return text;
    }

    public String getAddtime() {
        return addtime;
    }

    public DoctorBean getDoctor() {
        return doctor;
    }

    /**
     * Sender nested in each message; id is a primitive int, so a missing value reads as 0.
     */
    public static class DoctorBean {
        private int id;
        private String images;

        public int getId() {
            return id;
        }

        public String getImages() {
            return images;
        }
    }
}
