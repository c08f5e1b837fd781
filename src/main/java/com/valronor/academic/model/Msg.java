/*
 * Immutable chat message: all four fields are set once in the constructor and only read
 * afterwards.
 */
package com.valronor.academic.model;

/**
 * 聊天消息，type 1 为自己发送，0 为对方发送
 */
public class Msg {

    /**
     * Only the sent value has a named constant; compare getType() against it rather than against a
     * literal.
     */
    public static final int TYPE_SENT = 1;

    private String content;
    private int type;
    private String time;
    private String imagesUrl;

    public Msg(String content, int type, String time, String imagesUrl) {
        this.content = content;
        this.type = type;
        this.time = time;
        this.imagesUrl = imagesUrl;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public String getTime() {
        return time;
    }

    public String getImagesUrl() {
        return imagesUrl;
    }
}
