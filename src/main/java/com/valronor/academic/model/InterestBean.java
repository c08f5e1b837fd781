/*
 * Two-level tree of choices: each InterestBean has an id, a title and a list of SonBean children.
 * SonBean equality uses the id alone and ignores title, so copies from separate parses match in
 * lists and sets.
 */
package com.valronor.academic.model;

import java.util.List;

/**
 * 兴趣领域（INTEREST type 1），son 为其下的小类；INTEREST type 3 返回已选的小类
 */
public class InterestBean {
    private int id;
    private String title;
    private List<SonBean> son;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<SonBean> getSon() {
        return son;
    }

    public static class SonBean {
        private int id;
        private String title;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        /**
         * 两次解析得到的同一小类按id视为同一个（已选列表的移除依赖于此）
         */
        @Override
        public boolean equals(Object o) {
            return o instanceof SonBean && ((SonBean) o).id == id;
        }

        @Override
        public int hashCode() {
            // Returns the id so hash-based collections agree with equals: two SonBeans with id 7
            // land in the same bucket and count as one.
            return id;
        }

        public static class SonBeanInfo {
        }
    }
}
