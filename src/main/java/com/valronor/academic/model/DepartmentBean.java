/*
 * Read-only id and title pair for one department entry.
 */
package com.valronor.academic.model;

/**
 * 科室（CLASS type 2）
 */
public class DepartmentBean {
    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
