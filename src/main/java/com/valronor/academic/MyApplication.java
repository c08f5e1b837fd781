/*
 * Sets up the process once at application start. It stores the application context in a static
 * field, starts X5 web core initialisation, sets the global dialog style, silences the ijk player
 * log, and tries to start the download service. startUseService starts a given service in
 * foreground mode on Android 8 and later, and as a plain service before that.
 */
package com.valronor.academic;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.valronor.academic.download.DownLoadService;
import com.kongzue.dialog.util.DialogSettings;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.tencent.smtt.sdk.QbSdk;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class MyApplication extends Application {
    /**
     * Assigned at the start of onCreate and returned by getContext.
     */
    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // Set before initX5Environment is called below.
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            // The X5 initialisation reports its outcome asynchronously through these callbacks,
            // which only log it.
            @Override
            public void onViewInitFinished(boolean x5Loaded) {
                // x5內核初始化完成的回调，为true表示x5内核加载成功
                Log.e("snow", "x5初始化结果====" + x5Loaded);
            }
            @Override
            public void onCoreInitFinished() {
                Log.e("snow", "========onCoreInitFinished===");
            }
        };
        //x5内核初始化接口
        QbSdk.initX5Environment(this,  cb);

        //全局初始化
        DialogSettings.init();
        //对话框风格
        DialogSettings.style = DialogSettings.STYLE.STYLE_IOS;
        //点击屏幕外是否取消消息框
        DialogSettings.cancelable = false;

        //关闭ijk播放器日志
        IjkPlayerManager.setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT);
        try {
            startService(new Intent(this,DownLoadService.class));
        } catch (IllegalStateException e) {
            // Android 8+ refuses a service start from a process launched in the background; the
            // download manager is then made on first use (DownLoadService.getDownLoadManager).
        }
    }

    public static Context getContext(){
        return mContext;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        stopService(new Intent(this,DownLoadService.class));
    }

    /**
     * On API 26 and later, startForegroundService requires the started service to call
     * startForeground soon after starting; earlier versions use plain startService.
     */
    public static void startUseService(Context context, Class service) {
        Intent intent = new Intent(context, service);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

}
