// Stand-in for the maker's GL image library (com.ox.gpuimage): a colour lookup filter over a LUT
// bitmap (the 512x512 lookup image of 8x8 tiles of 64x64: red across a tile, green down it, blue
// from tile to tile). On the CPU each pixel is looked up as the shader does (blue mixed between its
// two tiles), then mixed with the original by the strength FilterConstants keeps for the filter.
package com.ox.gpuimage;

import android.graphics.Bitmap;

public class GPUImageLookupFilter extends GPUImageFilter {
    private final int[] mLut;
    private final int mLutWidth;

    public GPUImageLookupFilter(Bitmap lut) {
        super();
        mLutWidth = lut.getWidth();
        mLut = new int[mLutWidth * lut.getHeight()];
        lut.getPixels(mLut, 0, mLutWidth, 0, 0, mLutWidth, lut.getHeight());
    }

    @Override
    public Bitmap filterBitmap(Bitmap source) {
        Bitmap result = super.filterBitmap(source);
        float intensity = defaultpackage.FilterConstants.getIntensity(this);
        int tile = mLutWidth / 8;
        int w = result.getWidth();
        int h = result.getHeight();
        int[] pixels = new int[w * h];
        result.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int x = ((p >> 16) & 0xff) * (tile - 1) / 255;
            int y = ((p >> 8) & 0xff) * (tile - 1) / 255;
            float blue = (p & 0xff) * (tile - 1) / 255f;
            int b1 = (int) blue;
            int b2 = Math.min(b1 + 1, tile - 1);
            int c1 = mLut[(b1 / 8 * tile + y) * mLutWidth + b1 % 8 * tile + x];
            int c2 = mLut[(b2 / 8 * tile + y) * mLutWidth + b2 % 8 * tile + x];
            float f = blue - b1;
            int out = p & 0xff000000;
            for (int shift = 16; shift >= 0; shift -= 8) {
                float looked = ((c1 >> shift) & 0xff) * (1 - f) + ((c2 >> shift) & 0xff) * f;
                int original = (p >> shift) & 0xff;
                out |= Math.round(original + (looked - original) * intensity) << shift;
            }
            pixels[i] = out;
        }
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }
}
