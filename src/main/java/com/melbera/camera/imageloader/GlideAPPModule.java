package com.melbera.camera.imageloader;

import android.content.Context;
import android.os.Build;

import com.bumptech.glide.load.DecodeFormat;

import defaultpackage.EDc;
import defaultpackage.HJH;
import defaultpackage.SYf;
import defaultpackage.cOp;

public final class GlideAPPModule extends EDc {

    @Override
    public void JF(Context context, cOp builder) {
        HJH mRequestOptions = createRequestOptions();
        builder.JF(mRequestOptions);
    }

    /**
     * JF installs these options on the builder. Bitmaps decode as ARGB_8888, and API level 26 and
     * above get the extra qQ option.
     */
    public static HJH createRequestOptions() {
        HJH mRequestOptions = new HJH()
                .JF(DecodeFormat.PREFER_ARGB_8888)
                .fB(SYf.JF)
                .az().uz().uQ();
        if (Build.VERSION.SDK_INT >= 26) {
            mRequestOptions = mRequestOptions.qQ();
        }
        return mRequestOptions;
    }
}
