// Stand-in for the Sketch image library: why a request failed.
package me.xiaopan.sketch.request;

public enum ErrorCause {
    DOWNLOAD_EXCEPTION
}
