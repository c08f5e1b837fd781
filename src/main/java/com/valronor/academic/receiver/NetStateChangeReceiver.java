/*
 * Keeps one receiver instance registered on the application context, counted up and down by
 * registerReceiver and unRegisterReceiver. It forwards real connectivity changes to a static
 * observer list. An observer that unregisters has the last known type recorded. On re-registering
 * it is told once about any change it missed.
 */
package com.valronor.academic.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.valronor.academic.model.NetworkType;
import com.valronor.academic.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 网络状态变化广播：把断网和联网告诉已注册的观察者
 */
public class NetStateChangeReceiver extends BroadcastReceiver {

    private static final NetStateChangeReceiver INSTANCE = new NetStateChangeReceiver();

    /**
     * Holds observers strongly; each one stays until unRegisterObserver removes it.
     */
    private static final List<NetStateChangeObserver> observers = new ArrayList<>();

    /** 最近一次广播的网络类型；页面注销观察者时记下它，重新注册时据此补告离开期间错过的变化 */
    private static NetworkType lastType;
    /**
     * Weak keys let an observer that never re-registers be dropped once nothing else references
     * it.
     */
    private static final Map<NetStateChangeObserver, NetworkType> away = new WeakHashMap<>();

    /** 每个页面在onCreate注册一次：广播只在Application上注册一次，最后一个页面注销时才注销 */
    private static Context registeredContext;
    private static int registerCount = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Skips the sticky broadcast delivered at registration, so observers hear only changes
        // that happen after that point.
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) || isInitialStickyBroadcast()) {
            return;
        }
        lastType = NetworkUtil.getNetworkType(context);
        // Iterates over a copy, so an observer can register or unregister inside its callback
        // without a ConcurrentModificationException.
        for (NetStateChangeObserver observer : new ArrayList<>(observers)) {
            dispatch(observer, lastType);
        }
    }

    private static void dispatch(NetStateChangeObserver observer, NetworkType networkType) {
        if (networkType == NetworkType.NETWORK_NO) {
            observer.onNetDisconnected();
        } else {
            observer.onNetConnected(networkType);
        }
    }

    public static void registerReceiver(Context context) {
        Context app = context.getApplicationContext();
        // Example: three pages register, giving one system registration and a count of 3. After
        // three unRegisterReceiver calls the count reaches 0 and the receiver is removed.
        if (app != registeredContext) {
            registeredContext = app;
            registerCount = 0;
            app.registerReceiver(INSTANCE, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        registerCount++;
    }

    public static void unRegisterReceiver(Context context) {
        if (registeredContext != null && --registerCount == 0) {
            registeredContext.unregisterReceiver(INSTANCE);
            registeredContext = null;
        }
    }

    public static void registerObserver(NetStateChangeObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
            // Example: an observer unregisters while lastType is NETWORK_WIFI, then NETWORK_NO
            // arrives. On re-registering, the removed WIFI differs from lastType, so
            // onNetDisconnected is called. Equal types send nothing.
            if (away.containsKey(observer) && away.remove(observer) != lastType) {
                dispatch(observer, lastType);
            }
        }
    }

    public static void unRegisterObserver(NetStateChangeObserver observer) {
        if (observers.remove(observer)) {
            away.put(observer, lastType);
        }
    }
}
