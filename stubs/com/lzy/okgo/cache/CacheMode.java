// Stand-in for OkGo 3's CacheMode; the stand-in caches nothing, so every mode goes to the network.
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
