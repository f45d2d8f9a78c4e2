// Stand-in for the Sketch image library: why a request was cancelled.
package me.xiaopan.sketch.request;

public enum CancelCause {
    BE_CANCELLED
}
