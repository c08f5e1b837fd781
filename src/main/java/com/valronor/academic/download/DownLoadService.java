/*
 * An Android Service whose only job is to make sure the shared DownLoadManager exists. The manager
 * is held in a static field, so activities reach it through the static getter whether or not the
 * service has started.
 */
package com.valronor.academic.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 下载服务：应用启动时开启，持有全局唯一的下载管理器
 */
public class DownLoadService extends Service {

    /**
     * Static, so the manager outlives this Service object and every caller of getDownLoadManager
     * gets the same instance.
     */
    private static DownLoadManager downLoadManager;

    /** 服务尚未创建时（界面先于服务启动）也返回同一个管理器 */
    public static DownLoadManager getDownLoadManager() {
        if (downLoadManager == null) {
            downLoadManager = new DownLoadManager();
        }
        return downLoadManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Creates the manager early if no screen has done so yet.
        getDownLoadManager();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only; clients cannot bind to it.
        return null;
    }
}
