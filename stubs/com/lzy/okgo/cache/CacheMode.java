// Stand-in for the OkGo HTTP library: how a request uses the response cache.
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
