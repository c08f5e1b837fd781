/*
 * Plain holder for one locally stored video's sequence number, name, file path and time. Setters
 * fill it, and only the name has a getter.
 */
package com.valronor.academic;

/**
 * 本地已缓存视频：序号、名称、文件路径、时间
 */
public class DownloadInfo {

    private int id;
    private String name;
    private String address;
    private long time;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
