/*
 * Read-only search hit holding an id, a title and a list of image strings; the list is null, not
 * empty, when not supplied.
 */
package com.valronor.academic.model.search;

import java.util.List;

/**
 * 图文检索到的文章（IMAGE_TEXT type "4" 返回的 data[]）
 */
public class ImageSearchBean {
    private int id;//文章id
    private String title;
    private List<String> images;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getImages() {
        return images;
    }
}
