/*
 * Callbacks from NetStateChangeReceiver: disconnected for NETWORK_NO, and connected with the type
 * for every other value.
 */
package com.valronor.academic.receiver;

import com.valronor.academic.model.NetworkType;

/**
 * 网络状态变化观察者
 */
public interface NetStateChangeObserver {

    void onNetDisconnected();

    void onNetConnected(NetworkType networkType);
}
