/*
 * Id and title pair where only the title is writable, so entries can be renamed. An instance made
 * with new keeps id 0, since id has no setter.
 */
package com.valronor.academic.model;

/**
 * 类目/疾病种类（CLASS type 1 顶级类目、type 3 病种），也用于本地的"关注""推荐"两个tab
 */
public class DiseaseTypeBean {
    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
