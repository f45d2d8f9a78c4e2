/*
 * Glide module applied at startup that installs shared default request options on the
 * GlideBuilder. With these defaults, every load caches both original and transformed images on
 * disk and skips transition animation.
 */
package com.melbera.camera.imageloader;

import android.content.Context;
import android.os.Build;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

public final class GlideAPPModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        RequestOptions mRequestOptions = createRequestOptions();
        builder.setDefaultRequestOptions(mRequestOptions);
    }

    /**
     * applyOptions installs these options on the builder. Bitmaps decode as ARGB_8888, and API level 26 and
     * above get the extra disallowHardwareConfig option.
     */
    public static RequestOptions createRequestOptions() {
        RequestOptions mRequestOptions = new RequestOptions()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate();
        // Hardware bitmaps are excluded because their pixels cannot be read back or drawn into a
        // software Canvas.
        if (Build.VERSION.SDK_INT >= 26) {
            mRequestOptions = mRequestOptions.disallowHardwareConfig();
        }
        return mRequestOptions;
    }
}
