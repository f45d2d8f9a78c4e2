// Stand-in for the Sketch image library: where a loaded image came from.
package me.xiaopan.sketch.request;

public enum ImageFrom {
    NETWORK, DISK_CACHE, MEMORY_CACHE, LOCAL
}
