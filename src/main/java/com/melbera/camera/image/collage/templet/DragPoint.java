/*
 * A drag handle for an image item, holding an x, y position in fields inherited from
 * PointOffsetCallback plus a horizontal or vertical orientation.
 */
package com.melbera.camera.image.collage.templet;

import defaultpackage.PointOffsetCallback;

/**
 * image Item drag point
 */
public class DragPoint extends PointOffsetCallback {

    public enum Orientation {
        horizontal, vertical
    }

    public Orientation orientation;// 拖拽点方向

    public DragPoint(float x, float y, Orientation orientation) {
        super();
        this.x = x;
        this.y = y;
        this.orientation = orientation;
    }
}
