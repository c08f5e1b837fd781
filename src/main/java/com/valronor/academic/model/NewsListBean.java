/*
 * Wraps a single nested ProposalBean holding an id and a title. proposal stays null when not
 * supplied, so callers check it before reading.
 */
package com.valronor.academic.model;

/**
 * 消息列表，NEWS type 3 返回的 data[]
 */
public class NewsListBean {

    private ProposalBean proposal;

    public ProposalBean getProposal() {
        return proposal;
    }

    public static class ProposalBean {
        private int id;
        private String title;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
