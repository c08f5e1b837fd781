/*
 * Base activity for the app's screens: on create it registers the network-state receiver and adds
 * itself to ActivityCollector, and on destroy it undoes both. While resumed it also listens for
 * the app's loginout broadcast and takes network callbacks as an observer, dropping both in
 * onPause. A disconnect pauses the shared video player and shows a dialog that cannot be
 * cancelled, whose button opens the wireless settings; a reconnect dismisses that dialog if one
 * was shown.
 */
package com.valronor.academic;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.valronor.academic.model.NetworkType;
import com.valronor.academic.receiver.LoginOutBroadcastReceiver;
import com.valronor.academic.receiver.NetStateChangeObserver;
import com.valronor.academic.receiver.NetStateChangeReceiver;
import com.kongzue.dialog.v3.MessageDialog;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

public class BaseCompatActivity extends AppCompatActivity implements NetStateChangeObserver {

    protected LoginOutBroadcastReceiver localReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NetStateChangeReceiver.registerReceiver(this);//注册网络监听广播

        //加入activity集合管理
        ActivityCollector.addActivity(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.valronor.academic.loginout");
        localReceiver =  new LoginOutBroadcastReceiver();
        // A new receiver is created on each resume and unregistered in onPause, so registrations
        // stay paired; RECEIVER_NOT_EXPORTED keeps other apps from delivering this action to it.
        ContextCompat.registerReceiver(this, localReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        NetStateChangeReceiver.registerObserver(this);

    }

    @Override
    protected void onPause() {
        super.onPause();

        NetStateChangeReceiver.unRegisterObserver(this);

        unregisterReceiver(localReceiver);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        NetStateChangeReceiver.unRegisterReceiver(this);

        ActivityCollector.removeActivity(this);

    }

    MessageDialog messageDialog;

    @Override
    public void onNetDisconnected() {
        GSYVideoManager.instance().pause();
        messageDialog = MessageDialog.show(this, "网络状态提示", "没有可以使用的网络，请先设置网络！").setOkButton("设置", (baseDialog, v) -> {
            startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
            return true;
        }).setCancelable(false);
    }

    @Override
    public void onNetConnected(NetworkType networkType) {
        if (messageDialog != null){
            messageDialog.doDismiss();
        }
        // Playback restarts only when the type's name differs from NETWORK_WIFI; a Wi-Fi reconnect
        // leaves the video paused.
        if (!networkType.name().equals("NETWORK_WIFI")){
            GSYVideoManager.instance().start();
        }

    }

}
