package com.valronor.academic.model.search;

/**
 * 热门搜索的一项（HOT status 2 返回的 data[]）
 */
public class SearchHotBean {
    private String title;//热门关键词

    public String getTitle() {
        return title;
    }
}
