/*
 * Blurs a bitmap's RGB channels with the stack blur approximation of a Gaussian. A horizontal pass
 * writes each pixel's averaged channels into separate red, green and blue arrays. A vertical pass
 * over those arrays then writes the final colors back into the pixel buffer and keeps each pixel's
 * alpha. Both passes slide a triangular window of length 2·radius+1 along a row or column and
 * update running sums in constant time per pixel, instead of re-summing the window.
 */
package defaultpackage;

import android.graphics.Bitmap;

import java.lang.reflect.Array;

public class StackBlur {

    /**
     * 对图片做 stack blur 模糊。radius 小于 1 时返回 null，出错时返回传入的原图。
     */
    public static Bitmap blur(Bitmap source, int radius, boolean reuseSource) {
        Bitmap bitmap = source;
        try {
            // With reuseSource false the work happens on a copy and source is left as it is; with
            // true the source bitmap itself is rewritten.
            if (!reuseSource) {
                bitmap = source.copy(source.getConfig(), true);
            }
            if (radius < 1) {
                return null;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int pixelCount = width * height;
            int[] pixels = new int[pixelCount];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            int maxX = width - 1;
            int maxY = height - 1;
            // Window length: radius 2 gives div 5, with weights 1, 2, 3, 2, 1 from radiusPlusOne -
            // |i|.
            int div = radius + radius + 1;
            int[] reds = new int[pixelCount];
            int[] greens = new int[pixelCount];
            int[] blues = new int[pixelCount];
            int[] edgeOffsets = new int[Math.max(width, height)];
            // halfDiv equals radius+1, so divSum, (radius+1)², is the total window weight; for
            // radius 2 it is 9.
            int halfDiv = (div + 1) >> 1;
            int divSum = halfDiv * halfDiv;
            // The lookup table replaces division: a weighted sum is at most 255·divSum, which is
            // below tableSize, so divTable[sum] is the average. With radius 2, a sum of 900 maps
            // to 100.
            int tableSize = divSum * 256;
            int[] divTable = new int[tableSize];
            for (int i = 0; i < tableSize; i++) {
                divTable[i] = i / divSum;
            }
            // Ring buffer of div entries, each holding one pixel's r, g and b, for the pixels
            // currently inside the window.
            int[][] stack = (int[][]) Array.newInstance(int.class, new int[]{div, 3});
            int radiusPlusOne = radius + 1;
            int yi = 0;
            int yw = 0;

            // 横向模糊
            for (int y = 0; y < height; y++) {
                int rSum = 0;
                int gSum = 0;
                int bSum = 0;
                int rInSum = 0;
                int rOutSum = 0;
                int gInSum = 0;
                int gOutSum = 0;
                int bInSum = 0;
                int bOutSum = 0;
                // Primes the window centered on column 0: positions left of the edge repeat column
                // 0, and positions past maxX repeat the last column.
                for (int i = -radius; i <= radius; i++) {
                    int pixel = pixels[yi + Math.min(maxX, Math.max(i, 0))];
                    int[] entry = stack[i + radius];
                    entry[0] = (pixel & 0xff0000) >> 16;
                    entry[1] = (pixel & 0xff00) >> 8;
                    entry[2] = pixel & 0xff;
                    int weight = radiusPlusOne - Math.abs(i);
                    rSum += entry[0] * weight;
                    gSum += entry[1] * weight;
                    bSum += entry[2] * weight;
                    // outSum collects the left half including the center, whose weights fall as
                    // the window moves right; inSum collects the right half, whose weights rise.
                    if (i > 0) {
                        rInSum += entry[0];
                        gInSum += entry[1];
                        bInSum += entry[2];
                    } else {
                        rOutSum += entry[0];
                        gOutSum += entry[1];
                        bOutSum += entry[2];
                    }
                }
                int stackPointer = radius;
                for (int x = 0; x < width; x++) {
                    reds[yi] = divTable[rSum];
                    greens[yi] = divTable[gSum];
                    blues[yi] = divTable[bSum];
                    // Advancing one column: subtracting outSum lowers each left-half weight by
                    // one, and the leftmost entry, now at weight 0, then leaves outSum.
                    rSum -= rOutSum;
                    gSum -= gOutSum;
                    bSum -= bOutSum;
                    // (stackPointer - radius + div) % div is the slot of the leftmost pixel; that
                    // slot is reused for the incoming pixel.
                    int[] entry = stack[(stackPointer - radius + div) % div];
                    rOutSum -= entry[0];
                    gOutSum -= entry[1];
                    bOutSum -= entry[2];
                    // Incoming column offsets are the same for every row, so they are computed on
                    // row 0, clamped to the last column, and reused.
                    if (y == 0) {
                        edgeOffsets[x] = Math.min(x + radius + 1, maxX);
                    }
                    int pixel = pixels[yw + edgeOffsets[x]];
                    entry[0] = (pixel & 0xff0000) >> 16;
                    entry[1] = (pixel & 0xff00) >> 8;
                    entry[2] = pixel & 0xff;
                    rInSum += entry[0];
                    gInSum += entry[1];
                    bInSum += entry[2];
                    // Adding inSum raises each right-half weight by one, and the new pixel enters
                    // at weight 1.
                    rSum += rInSum;
                    gSum += gInSum;
                    bSum += bInSum;
                    // The new center entry moves from the right-half sum to the left-half sum.
                    stackPointer = (stackPointer + 1) % div;
                    entry = stack[stackPointer % div];
                    rOutSum += entry[0];
                    gOutSum += entry[1];
                    bOutSum += entry[2];
                    rInSum -= entry[0];
                    gInSum -= entry[1];
                    bInSum -= entry[2];
                    yi++;
                }
                yw += width;
            }

            // 纵向模糊
            for (int x = 0; x < width; x++) {
                int rSum = 0;
                int gSum = 0;
                int bSum = 0;
                int rInSum = 0;
                int rOutSum = 0;
                int gInSum = 0;
                int gOutSum = 0;
                int bInSum = 0;
                int bOutSum = 0;
                // Starts radius rows above the top; Math.max clamps those rows to row 0.
                int yp = -radius * width;
                for (int i = -radius; i <= radius; i++) {
                    int sourceIndex = Math.max(0, yp) + x;
                    int[] entry = stack[i + radius];
                    entry[0] = reds[sourceIndex];
                    entry[1] = greens[sourceIndex];
                    entry[2] = blues[sourceIndex];
                    int weight = radiusPlusOne - Math.abs(i);
                    rSum += reds[sourceIndex] * weight;
                    gSum += greens[sourceIndex] * weight;
                    bSum += blues[sourceIndex] * weight;
                    if (i > 0) {
                        rInSum += entry[0];
                        gInSum += entry[1];
                        bInSum += entry[2];
                    } else {
                        rOutSum += entry[0];
                        gOutSum += entry[1];
                        bOutSum += entry[2];
                    }
                    if (i < maxY) {
                        yp += width;
                    }
                }
                int stackPointer = radius;
                int pixelIndex = x;
                for (int y = 0; y < height; y++) {
                    // 保留 alpha 通道
                    pixels[pixelIndex] = (pixels[pixelIndex] & ~0xffffff) | (divTable[rSum] << 16) | (divTable[gSum] << 8) | divTable[bSum];
                    rSum -= rOutSum;
                    gSum -= gOutSum;
                    bSum -= bOutSum;
                    int[] entry = stack[(stackPointer - radius + div) % div];
                    rOutSum -= entry[0];
                    gOutSum -= entry[1];
                    bOutSum -= entry[2];
                    // edgeOffsets now holds row starts already multiplied by width, computed on
                    // column 0. This overwrites the horizontal entries, which is why the array has
                    // max(width, height) slots.
                    if (x == 0) {
                        edgeOffsets[y] = Math.min(y + radiusPlusOne, maxY) * width;
                    }
                    int nextIndex = edgeOffsets[y] + x;
                    entry[0] = reds[nextIndex];
                    entry[1] = greens[nextIndex];
                    entry[2] = blues[nextIndex];
                    rInSum += entry[0];
                    gInSum += entry[1];
                    bInSum += entry[2];
                    rSum += rInSum;
                    gSum += gInSum;
                    bSum += bInSum;
                    stackPointer = (stackPointer + 1) % div;
                    entry = stack[stackPointer];
                    rOutSum += entry[0];
                    gOutSum += entry[1];
                    bOutSum += entry[2];
                    rInSum -= entry[0];
                    gInSum -= entry[1];
                    bInSum -= entry[2];
                    pixelIndex += width;
                }
            }
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (Exception e) {
            if (DebugFlags.isEnabled()) {
                e.printStackTrace();
            }
            return source;
        }
    }

}
