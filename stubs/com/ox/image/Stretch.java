/*
 * Stand-in for the maker's warp library com.ox.image.Stretch (native code in the app), with the
 * members BreastView calls doing their work on the bitmap given to createWarp: mode 1 enlarges
 * the circle around the point (strength 0..1, the centre grows by up to 1 / (1 - strength)),
 * mode 0 moves the circle's content from the begin point towards the end point, fading to
 * nothing at the rim. Warps stack on one pixel buffer until releaseWarp.
 */
package com.ox.image;

import android.graphics.Bitmap;

public class Stretch {
    private int[] pixels;
    private int width;
    private int height;
    private int mode;
    private int radius;
    private int startX;
    private int startY;
    private float strength;

    /** Takes the bitmap's pixels (width x height) as the buffer the warps work on. */
    public void createWarp(Bitmap bitmap, int width, int height) {
        this.width = width;
        this.height = height;
        pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
    }

    public void beginWarp(int mode, int radius, int x, int y) {
        this.mode = mode;
        this.radius = radius;
        startX = x;
        startY = y;
    }

    public void setStrength(float strength) {
        this.strength = strength;
    }

    /** The point follows the finger; the warp is applied once, by endWarp. */
    public void updateWarp(int x, int y) {
    }

    /** Applies the warp begun by beginWarp and returns the whole buffer (width x height). */
    public int[] endWarp(int x, int y) {
        if (pixels == null || radius <= 0) {
            return pixels;
        }
        int[] src = pixels.clone();
        float r2 = (float) radius * radius;
        float moveX = x - startX;
        float moveY = y - startY;
        float move2 = moveX * moveX + moveY * moveY;
        int left = Math.max(0, startX - radius);
        int right = Math.min(width - 1, startX + radius);
        int top = Math.max(0, startY - radius);
        int bottom = Math.min(height - 1, startY + radius);
        for (int py = top; py <= bottom; py++) {
            for (int px = left; px <= right; px++) {
                float dx = px - startX;
                float dy = py - startY;
                float d2 = dx * dx + dy * dy;
                if (d2 >= r2) {
                    continue;
                }
                float sx;
                float sy;
                if (mode == 1) {
                    float t = 1f - d2 / r2;
                    float factor = 1f - strength * t * t;
                    sx = startX + dx * factor;
                    sy = startY + dy * factor;
                } else {
                    float w = (r2 - d2) / (r2 - d2 + move2);
                    w *= w;
                    sx = px - w * moveX;
                    sy = py - w * moveY;
                }
                pixels[py * width + px] = sample(src, sx, sy);
            }
        }
        return pixels;
    }

    public void releaseWarp() {
        pixels = null;
    }

    /** Bilinear sample of src at (x, y), clamped to the edges. */
    private int sample(int[] src, float x, float y) {
        x = Math.max(0, Math.min(width - 1, x));
        y = Math.max(0, Math.min(height - 1, y));
        int x0 = (int) x;
        int y0 = (int) y;
        int x1 = Math.min(width - 1, x0 + 1);
        int y1 = Math.min(height - 1, y0 + 1);
        float fx = x - x0;
        float fy = y - y0;
        int c00 = src[y0 * width + x0];
        int c10 = src[y0 * width + x1];
        int c01 = src[y1 * width + x0];
        int c11 = src[y1 * width + x1];
        int result = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            float top = ((c00 >>> shift) & 0xFF) * (1 - fx) + ((c10 >>> shift) & 0xFF) * fx;
            float bottom = ((c01 >>> shift) & 0xFF) * (1 - fx) + ((c11 >>> shift) & 0xFF) * fx;
            result |= (Math.round(top * (1 - fy) + bottom * fy) & 0xFF) << shift;
        }
        return result;
    }
}
