package com.melbera.camera.ui.stash;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbera.camera.R;
import com.melbera.camera.app.AppApplication;
import com.melbera.camera.app.XActivity;
import com.melbera.camera.db.FilterBean;
import com.melbera.camera.ui.stash.container.module.StickerTransferBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The screen after a still capture: the picture the camera handed over through the application,
 * with the effects it was taken with (filter, beauty level, vignette, tilt-shift, stickers).
 * Done or back returns to the camera.
 */
public class ImageStashActivity extends XActivity {
    private Bitmap picture;

    /**
     * A small, soft copy of a picture for a panel background: scaled down to 1/8 and back up,
     * which blurs it. Null in, null out.
     */
    public static Bitmap createBlurredBackground(Bitmap source) {
        if (source == null) {
            return null;
        }
        int width = Math.max(1, source.getWidth() / 8);
        int height = Math.max(1, source.getHeight() / 8);
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
        Bitmap blurred = Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
        if (small != blurred) {
            small.recycle();
        }
        return blurred;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        picture = ((AppApplication) getApplication()).getCachedBitmap();
        if (picture == null) {
            finish();
            return;
        }
        Serializable filter = getIntent().getSerializableExtra("com.melbera.camera.extra.FILTER_PKGNAME");
        ArrayList<StickerTransferBean> stickers = getIntent().getParcelableArrayListExtra("EXTRA_STICKER_LIST");

        setContentView(R.layout.activity_image_stash);
        ((ImageView) findViewById(R.id.stash_image)).setImageBitmap(picture);
        ((TextView) findViewById(R.id.stash_effects)).setText(getString(R.string.stash_effects,
                filter instanceof FilterBean ? ((FilterBean) filter).getName() : getString(R.string.original_filter),
                getIntent().getIntExtra("com.melbera.camera.extra.BEAUTY_LEVEL", 0),
                getIntent().getBooleanExtra("com.melbera.camera.extra.VIGNETTE_ENABLE", false) ? 1 : 0,
                getIntent().getIntExtra("com.melbera.camera.extra.TILTSHIFT_MODE", 0),
                stickers != null ? stickers.size() : 0));
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        findViewById(R.id.stash_back).setOnClickListener(close);
        findViewById(R.id.stash_done).setOnClickListener(close);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            ((AppApplication) getApplication()).clearCachedBitmap();
        }
    }
}
