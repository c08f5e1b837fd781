/*
 * Read-only notice entry with an id, a title and an addtime string, filled reflectively since
 * there are no setters.
 */
package com.valronor.academic.model;

/**
 * 通知公告，NOTICE type 1 返回的 data[]
 */
public class NoticeBean {

    private int id;
    private String title;
    private String addtime;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAddtime() {
        return addtime;
    }
}
