/*
 * Connection states passed to NetStateChangeObserver: NETWORK_NO means disconnected, and every
 * other value means connected.
 */
package com.valronor.academic.model;

/**
 * 网络类型
 */
public enum NetworkType {
    NETWORK_WIFI,
    NETWORK_MOBILE,
    NETWORK_UNKNOWN,
    NETWORK_NO
}
