/*
 * Common view of a GIF item: a source-type constant, its URL and its dimension array.
 */
package com.melbera.camera.gif.bean;

public interface IGifBean {
    int TYPE_NET = 1;
    int TYPE_LOCAL = 2;

    int getType();

    String getGifUrl();

    int[] getDims();
}
