package com.valronor.academic.model.search;

/**
 * 搜索历史的一项（SEARCH type 1 返回的 data[]）
 */
public class SearchHistoryBean {
    private String desc;//搜索过的关键词

    public String getDesc() {
        return desc;
    }
}
