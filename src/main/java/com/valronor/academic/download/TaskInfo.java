/*
 * Holds one download's state. DownLoadManager fills in the id, URL and file name, flips the
 * downloading flag, and updates the byte counts while the body streams in.
 */
package com.valronor.academic.download;

/**
 * 下载任务信息：任务id、文件名、地址、是否正在下载，以及文件大小和已下载大小（字节）
 */
public class TaskInfo {

    private String taskID;
    private String fileName;
    private String url;
    private boolean onDownloading;
    private long fileSize;
    private long downFileSize;

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isOnDownloading() {
        return onDownloading;
    }

    public void setOnDownloading(boolean onDownloading) {
        this.onDownloading = onDownloading;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDownFileSize() {
        return downFileSize;
    }

    public void setDownFileSize(long downFileSize) {
        this.downFileSize = downFileSize;
    }

    /** 下载进度，0 到 100 */
    public int getProgress() {
        // Integer division truncates: 2500 of 10000 bytes gives 25. A size of zero or below gives
        // 0 instead of dividing by zero.
        return fileSize <= 0 ? 0 : (int) (downFileSize * 100 / fileSize);
    }
}
