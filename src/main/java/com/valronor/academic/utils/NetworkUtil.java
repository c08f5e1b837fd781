/*
 * Maps the system's active network onto NetworkType. A missing connectivity service, no active
 * network, or a network that is not connected all give NETWORK_NO; otherwise the network's type
 * chooses Wi-Fi, mobile or unknown.
 */
package com.valronor.academic.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valronor.academic.model.NetworkType;

/**
 * 网络工具类
 */
public class NetworkUtil {

    /**
     * 获取当前网络类型
     */
    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is only connecting or suspended fails isConnected, so it
        // counts as NETWORK_NO.
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NO;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetworkType.NETWORK_MOBILE;
            // Any other connected type, such as Ethernet or a VPN, lands here.
            default:
                return NetworkType.NETWORK_UNKNOWN;
        }
    }
}
