package com.melbera.camera.ui.stash;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melbera.camera.R;
import com.melbera.camera.app.AppApplication;
import com.melbera.camera.app.XActivity;
import com.melbera.camera.ui.stash.container.ContainerView;
import com.melbera.camera.ui.stash.container.module.StickerTransferBean;

import java.util.ArrayList;

import defaultpackage.BitmapUtils2;
import defaultpackage.DateSticker;
import defaultpackage.DensityUtils;
import defaultpackage.TimeSticker;

/**
 * The screen after a still capture: the picture the camera handed over through the application,
 * shown where the preview showed it, with the stickers of the preview over it; they are drawn
 * into the album file of the capture. Done or back returns to the camera.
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
        setContentView(R.layout.activity_image_stash);
        // The picture takes the preview's place: the screen's width, centred in a 3:4 preview
        // (a taller picture starts at the top).
        int width = DensityUtils.getScreenWidth(this);
        int height = width * picture.getHeight() / picture.getWidth();
        int top = Math.max(0, (width * 4 / 3 - height) / 2);
        ImageView image = (ImageView) findViewById(R.id.stash_image);
        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) image.getLayoutParams();
        imageParams.width = width;
        imageParams.height = height;
        imageParams.topMargin = top;
        image.setLayoutParams(imageParams);
        image.setImageBitmap(picture);
        final ContainerView containerView = (ContainerView) findViewById(R.id.container_view);
        final RectF bound = new RectF(0, top, width, top + height);
        containerView.setBoundRect(bound);

        // As on the video stash: the stickers of the preview are re-created by type code at their
        // saved positions.
        ArrayList<StickerTransferBean> arrayList = getIntent().getParcelableArrayListExtra("EXTRA_STICKER_LIST");
        if (arrayList != null && arrayList.size() > 0) {
            for (StickerTransferBean stickerTransferBean : arrayList) {
                if (stickerTransferBean.getType() == 1) {
                    containerView.addEmojiAt(stickerTransferBean.getEmoji(),
                            stickerTransferBean.getX(), stickerTransferBean.getY());
                }
                if (stickerTransferBean.getType() == 5) {
                    containerView.addAnimatedStickerAt(stickerTransferBean.getStickerName(), stickerTransferBean.getX(),
                            stickerTransferBean.getY());
                }
                if (stickerTransferBean.getType() == 114
                        || stickerTransferBean.getType() == 115) {
                    containerView.addBean(new DateSticker(stickerTransferBean.getType(), stickerTransferBean.getX(),
                            stickerTransferBean.getY(), stickerTransferBean.getDecorationRotation(),
                            stickerTransferBean.getDecorationScale(), stickerTransferBean.getDecorationMatrix()));
                }
                if (stickerTransferBean.getType() == 111
                        || stickerTransferBean.getType() == 112
                        || stickerTransferBean.getType() == 113) {
                    containerView.addBean(new TimeSticker(stickerTransferBean.getType(), stickerTransferBean.getX(),
                            stickerTransferBean.getY(), stickerTransferBean.getTimeRotation(),
                            stickerTransferBean.getTimeScale(), stickerTransferBean.getTimeScale(),
                            stickerTransferBean.getTimeMatrix()));
                }
            }
        }
        // Once laid out, the stickers are drawn into the album file at the picture's scale.
        final String path = ((AppApplication) getApplication()).getCachedPicturePath();
        if (path != null && containerView.getBeans().size() > 0) {
            containerView.post(new Runnable() {
                @Override
                public void run() {
                    Bitmap composed = containerView.composeBitmap(picture, picture.getWidth() / bound.width(), 0);
                    BitmapUtils2.saveJpegFile(composed, path, 95);
                }
            });
        }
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
