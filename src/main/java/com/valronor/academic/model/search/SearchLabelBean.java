/*
 * Read-only id and title pair; the id defaults to 0 when not supplied.
 */
package com.valronor.academic.model.search;

/**
 * 搜索标签（LABEL type 2 返回的 data[]），点击时按id筛选
 */
public class SearchLabelBean {
    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
