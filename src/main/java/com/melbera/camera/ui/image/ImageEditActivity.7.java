package com.melbera.camera.ui.image;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.ox.component.utils.thread.ThreadPool;
import com.ox.gpuimage.AdjustGPUImageView;
import com.ox.graffiti.GraffitoView;
import com.melbera.camera.R;
import com.melbera.camera.model.BitmapBean;
import com.melbera.camera.model.EmojiBean;
import com.melbera.camera.store.activity.StoreActivity;
import com.melbera.camera.ui.beauty.BigEyesView;
import com.melbera.camera.ui.beauty.BreastView;
import com.melbera.camera.ui.beauty.RepairView;
import com.melbera.camera.ui.beauty.TailImageView;
import com.melbera.camera.ui.beauty.eyedecoration.EyeDecorationView;
import com.melbera.camera.ui.collage.CollageRelativeLayout;
import com.melbera.camera.ui.image.abssticker.MuscleStickerView;
import com.melbera.camera.ui.image.brush.BrushView;
import com.melbera.camera.ui.image.brush.MopiBrushView;
import com.melbera.camera.ui.image.brush.WhitenBrushView;
import com.melbera.camera.ui.image.compose.CanvasEditTextView;
import com.melbera.camera.ui.image.edit.AdjustBarView;
import com.melbera.camera.ui.image.edit.BeautyBarView;
import com.melbera.camera.ui.image.edit.CropBarView;
import com.melbera.camera.ui.image.edit.DoodleBarView;
import com.melbera.camera.ui.image.edit.EmojiBarView;
import com.melbera.camera.ui.image.edit.RotateBarView;
import com.melbera.camera.ui.image.edit.TextBarView;
import com.melbera.camera.ui.image.edit.TileShiftBarView;
import com.melbera.camera.ui.image.emoji.CanvasEditEmojiView;
import com.melbera.camera.ui.image.eraser.EraserBgView;
import com.melbera.camera.ui.image.eraser.ImageEraserView;
import com.melbera.camera.ui.image.frame.PhotoFrameView;
import com.melbera.camera.ui.image.hair.Color_view;
import com.melbera.camera.ui.image.lip.LipView;
import com.melbera.camera.ui.image.magazine.EditMagazineCollageRelativeLayout;
import com.melbera.camera.ui.image.mixer.ImageMixerView;
import com.melbera.camera.ui.main.camera.LinearBlurTipView;
import com.melbera.camera.ui.main.camera.RadialBlurTipView;
import com.melbera.camera.ui.stash.edit.StickerView;
import com.melbera.camera.util.CameraDrawable;
import com.melbera.camera.widget.RotationImageView;
import defaultpackage.AppContext;
import defaultpackage.BottomBarCallback;
import defaultpackage.DecorationItem;
import defaultpackage.EventBusHelper;
import defaultpackage.FilterCategoryEvent;
import defaultpackage.FilterDownloadEvent;
import defaultpackage.FilterSortEvent;
import defaultpackage.StickerEvent;
import defaultpackage.StickerManager;
import org.greenrobot.eventbus.Subscribe;
import defaultpackage.TempletConfig;
import defaultpackage.TimeSticker;
import defaultpackage.UserSettings;
import defaultpackage.WatermarkManager;
import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Photo editor screen. Each tool has a canvas view, shown by updateToolVisibility, and a bottom
 * bar, shown by showToolBar and inflated from a ViewStub on first use. currentToolId picks which
 * view receives the bitmap.
 */
public class ImageEditActivity extends MediaEditBaseActivity implements View.OnClickListener, CanvasEditEmojiView.EmojiEditCallback, BottomBarCallback {

    /**
     * Read once when the class loads, so AppContext must already be initialised before this class
     * is first used.
     */
    public static float selectBarHeight = AppContext.get().getResources().getDimension(R.dimen.image_eidt_select_bar_height);

    private boolean cancelled = false;

    private void updateToolVisibility(int toolId) {

        if (toolId == R.id.doodle) {
            canvasEditText.setVisibility(View.GONE);
            emojiView.setVisibility(View.GONE);
            cropImageView.setVisibility(View.GONE);
            graffitiView.setVisibility(View.VISIBLE);
            gpuImageView.setVisibility(View.GONE);
            rotationImageView.setVisibility(View.GONE);
            collageLayout.setVisibility(View.GONE);
            photoFrameView.setVisibility(View.GONE);
            magazineCollageLayout.setVisibility(View.GONE);
            eraserView.setVisibility(View.GONE);
            mixerView.setVisibility(View.GONE);
        } else if (currentToolId == R.id.op_eraser) {
            canvasEditText.setVisibility(View.GONE);
            emojiView.setVisibility(View.GONE);
            cropImageView.setVisibility(View.GONE);
            graffitiView.setVisibility(View.GONE);
            gpuImageView.setVisibility(View.GONE);
            rotationImageView.setVisibility(View.GONE);
            collageLayout.setVisibility(View.GONE);
            photoFrameView.setVisibility(View.GONE);
            magazineCollageLayout.setVisibility(View.GONE);
            eraserView.setVisibility(View.VISIBLE);
            mixerView.setVisibility(View.GONE);
        } else if (currentToolId == R.id.op_mixer) {
            canvasEditText.setVisibility(View.GONE);
            emojiView.setVisibility(View.GONE);
            cropImageView.setVisibility(View.GONE);
            graffitiView.setVisibility(View.GONE);
            gpuImageView.setVisibility(View.GONE);
            rotationImageView.setVisibility(View.GONE);
            collageLayout.setVisibility(View.GONE);
            photoFrameView.setVisibility(View.GONE);
            magazineCollageLayout.setVisibility(View.GONE);
            eraserView.setVisibility(View.GONE);
            mixerView.setVisibility(View.VISIBLE);
        } else if (toolId == R.id.tilt_shift) {
            canvasEditText.setVisibility(View.GONE);
            emojiView.setVisibility(View.GONE);
            cropImageView.setVisibility(View.GONE);
            graffitiView.setVisibility(View.GONE);
            gpuImageView.setVisibility(View.VISIBLE);
            rotationImageView.setVisibility(View.GONE);
            collageLayout.setVisibility(View.GONE);
            photoFrameView.setVisibility(View.GONE);
            magazineCollageLayout.setVisibility(View.GONE);
            eraserView.setVisibility(View.GONE);
            mixerView.setVisibility(View.GONE);
        } else if (toolId == R.id.addtext) {
            canvasEditText.setVisibility(View.VISIBLE);
            emojiView.setVisibility(View.GONE);
            cropImageView.setVisibility(View.GONE);
            graffitiView.setVisibility(View.GONE);
            gpuImageView.setVisibility(View.GONE);
            rotationImageView.setVisibility(View.GONE);
            collageLayout.setVisibility(View.GONE);
            photoFrameView.setVisibility(View.GONE);
            magazineCollageLayout.setVisibility(View.GONE);
            eraserView.setVisibility(View.GONE);
            mixerView.setVisibility(View.GONE);
        } else if (toolId == R.id.addemoji) {
            canvasEditText.setVisibility(View.GONE);
            emojiView.setVisibility(View.VISIBLE);
            cropImageView.setVisibility(View.GONE);
            graffitiView.setVisibility(View.GONE);
            gpuImageView.setVisibility(View.GONE);
            rotationImageView.setVisibility(View.GONE);
            collageLayout.setVisibility(View.GONE);
            photoFrameView.setVisibility(View.GONE);
            magazineCollageLayout.setVisibility(View.GONE);
            eraserView.setVisibility(View.GONE);
            mixerView.setVisibility(View.GONE);
        } else if (toolId == R.id.crop) {
            canvasEditText.setVisibility(View.GONE);
            emojiView.setVisibility(View.GONE);
            cropImageView.setVisibility(View.VISIBLE);
            graffitiView.setVisibility(View.GONE);
            gpuImageView.setVisibility(View.GONE);
            rotationImageView.setVisibility(View.GONE);
            collageLayout.setVisibility(View.GONE);
            photoFrameView.setVisibility(View.GONE);
            magazineCollageLayout.setVisibility(View.GONE);
            eraserView.setVisibility(View.GONE);
            mixerView.setVisibility(View.GONE);
        } else if (toolId == R.id.rotate) {
            canvasEditText.setVisibility(View.GONE);
            emojiView.setVisibility(View.GONE);
            cropImageView.setVisibility(View.GONE);
            graffitiView.setVisibility(View.GONE);
            gpuImageView.setVisibility(View.GONE);
            rotationImageView.setVisibility(View.VISIBLE);
            collageLayout.setVisibility(View.GONE);
            photoFrameView.setVisibility(View.GONE);
            magazineCollageLayout.setVisibility(View.GONE);
            eraserView.setVisibility(View.GONE);
            mixerView.setVisibility(View.GONE);
            if (rotateBarView != null) {
                rotateBarView.reset();
            }
        } else if (toolId == R.id.beauty || toolId == R.id.body) {
            canvasEditText.setVisibility(View.GONE);
            emojiView.setVisibility(View.GONE);
            cropImageView.setVisibility(View.GONE);
            graffitiView.setVisibility(View.GONE);
            rotationImageView.setVisibility(View.GONE);
            collageLayout.setVisibility(View.GONE);
            photoFrameView.setVisibility(View.GONE);
            magazineCollageLayout.setVisibility(View.GONE);
            eraserView.setVisibility(View.GONE);
        } else if (toolId == R.id.mirror) {
            canvasEditText.setVisibility(View.GONE);
            emojiView.setVisibility(View.GONE);
            cropImageView.setVisibility(View.GONE);
            graffitiView.setVisibility(View.GONE);
            gpuImageView.setVisibility(View.GONE);
            rotationImageView.setVisibility(View.GONE);
            collageLayout.setVisibility(View.VISIBLE);
            // The collage gets a one-element list holding the current bitmapBean.
            ArrayList<BitmapBean> bitmapBeans = new ArrayList<>(1);
            bitmapBeans.add(bitmapBean);
            collageLayout.setSourceBitmapBeans(bitmapBeans);
            // Uses the first template, so TempletConfig.templets must hold at least one entry when
            // the mirror tool opens.
            collageLayout.setTemplet(TempletConfig.templets.get(0));
            photoFrameView.setVisibility(View.GONE);
            magazineCollageLayout.setVisibility(View.GONE);
            eraserView.setVisibility(View.GONE);
            mixerView.setVisibility(View.GONE);

        } else if (toolId == R.id.edit) {
            getEditOperationView().refresh();
        } else {
            //默认选中滤镜
            canvasEditText.setVisibility(View.GONE);
            // In the default state the crop view stays visible alongside the GPU view.
            emojiView.setVisibility(View.GONE);
            cropImageView.setVisibility(View.VISIBLE);
            graffitiView.setVisibility(View.GONE);
            gpuImageView.setVisibility(View.VISIBLE);
            rotationImageView.setVisibility(View.GONE);
            collageLayout.setVisibility(View.GONE);
            photoFrameView.setVisibility(View.GONE);
            magazineCollageLayout.setVisibility(View.GONE);

            eraserView.setVisibility(View.GONE);
            mixerView.setVisibility(View.GONE);
        }
        // The crop overlay is shown only for the crop tool.
        if (toolId == R.id.crop) {
            cropImageView.setCropOverlayViewVisibility(View.VISIBLE);
        } else if (toolId != R.id.edit) {
            cropImageView.setCropOverlayViewVisibility(View.GONE);
        }
    }

    /**
     * Hands the current bitmap to the view that belongs to currentToolId, so currentToolId must
     * already name the new tool.
     */
    private void applyBitmapToEditor() {
        if (currentToolId == R.id.doodle) {
            graffitiView.setSourceBitmap(
                    cameraDrawable.getBitmap(),
                    true);
            if (doodleBar != null) {
                graffitiView.setMosaicType(
                        doodleBar.getMosaicType());
            }
        } else if (currentToolId == R.id.op_eraser) {
            eraserView.setSrcBitmap(cameraDrawable.getBitmap());
        } else if (currentToolId == R.id.op_mixer) {
        } else if (currentToolId == R.id.adjust ||
                currentToolId == R.id.tilt_shift ||
                currentToolId == R.id.filter) {

            // The previous image is cleared from GPUImage first, so the view does not keep showing
            // the old bitmap when the new one cannot be set.
            gpuImageView.getGPUImage().deleteImage();
            // The image is only handed over when the drawable holds a live bitmap. On a null or
            // recycled bitmap the GPU view stays empty after deleteImage, and editedBitmap keeps
            // its previous value.
            if (cameraDrawable != null && cameraDrawable.getBitmap() != null && !cameraDrawable.getBitmap().isRecycled()) {
                gpuImageView.setImage(cameraDrawable.getBitmap());
                // editedBitmap is a separate mutable ARGB_8888 copy, so later pixel edits never
                // reach the bitmap held by cameraDrawable. It costs width × height × 4 bytes per
                // call, e.g. 4000 × 3000 gives 48,000,000 bytes.
                editedBitmap = cameraDrawable.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
            }

        } else if (currentToolId == R.id.beauty || currentToolId == R.id.body) {
            beautyBar.setSrcBitmap(cameraDrawable.getBitmap());
        } else if (currentToolId == R.id.addtext) {
            canvasEditText.setImageDrawable(cameraDrawable);
        } else if (currentToolId == R.id.addemoji) {
            emojiView.setImageDrawable(cameraDrawable);
        } else if (currentToolId == R.id.rotate) {
            rotationImageView.setImageDrawable(cameraDrawable);
        } else if (currentToolId == R.id.mirror) {
            collageLayout.setSourceBitmaps(cameraDrawable.getBitmap());
            ArrayList<BitmapBean> bitmapBeans = new ArrayList<>(1);
            bitmapBeans.add(bitmapBean);
            collageLayout.setSourceBitmapBeans(bitmapBeans);
        } else {
            //默认重置滤镜效果
            gpuImageView.getGPUImage().deleteImage();
            if (cameraDrawable != null && cameraDrawable.getBitmap() != null && !cameraDrawable.getBitmap().isRecycled()) {
                editedBitmap = cameraDrawable.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
                gpuImageView.setImage(cameraDrawable.getBitmap());
            }

        }
    }

    public void showToolBar(int toolId) {
        // Every child of the container is hidden first, so at most one bar is visible after this
        // call. Children that are still a ViewStub are hidden without being inflated.
        int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            container.getChildAt(i).setVisibility(View.GONE);
        }
        //当是emoji时,设置弹出键盘模式
        if (toolId == R.id.addemoji) {
            // ADJUST_RESIZE lets the window shrink when the keyboard opens while the emoji tool is
            // active. Every other tool uses ADJUST_NOTHING, so the canvas keeps its size. The
            // keyboard starts hidden in both cases.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
        if (toolId == R.id.crop) {
            getCropBar().setVisibility(View.VISIBLE);
            cropImageView.setCropOverlayViewVisibility(View.VISIBLE);
        } else if (toolId == R.id.rotate) {
            getRotateBar().setVisibility(View.VISIBLE);
        } else if (toolId == R.id.filter) {
            if (filterBarView != null) {
                filterBarView.resetFilter();
            }
            filterBarView.setVisibility(View.VISIBLE);
        } else if (toolId == R.id.adjust) {
            getAdjustBar().setVisibility(View.VISIBLE);
        } else if (toolId == R.id.doodle) {
            getDoodleBar().setVisibility(View.VISIBLE);
        } else if (currentToolId == R.id.op_eraser) {
            getEraserBarView().setVisibility(View.VISIBLE);
        } else if (currentToolId == R.id.op_mixer) {
            getEraserBarView().setVisibility(View.GONE);
            getMixerBarView().setVisibility(View.VISIBLE);
        } else if (toolId == R.id.addtext) {
            getTextBar().setVisibility(View.VISIBLE);
        } else if (toolId == R.id.addemoji) {
            // getEmojiBar runs even when the bar stays hidden, so the bar is inflated and any
            // pending scroll position is consumed either way. It is only shown once the user has
            // used a sticker.
            boolean hasUseSticker = UserSettings.isHasUseSticker();
            View emojiBar = getEmojiBar();
            if (hasUseSticker) {
                emojiBar.setVisibility(View.VISIBLE);
            }
        } else if (toolId == R.id.watermark) {
            getWatermarkBarView().setVisibility(View.VISIBLE);
        } else if (toolId == R.id.tilt_shift) {
            getTileShiftBar().setVisibility(View.VISIBLE);
        } else if (toolId == R.id.beauty || toolId == R.id.body) {
            getBeautyBar().setVisibility(View.VISIBLE);
        } else if (toolId == R.id.mirror) {
            getMirrorBarView().setVisibility(View.VISIBLE);
        } else if (toolId == R.id.edit) {
            getEditOperationView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tool bars are inflated from their ViewStub on first request only. inflate() replaces the
     * stub in the hierarchy, so a second findViewById on the stub id returns null. The null check
     * on the field is what keeps this from running twice.
     */
    public AdjustBarView getAdjustBar() {
        if (adjustBarView == null) {
            adjustBarView = (AdjustBarView) ((ViewStub) findViewById(R.id.adjust_bar_stub)).inflate();
            adjustBarView.setmAdjustGPUImageView(gpuImageView);
            adjustBarView.init();
        }
        return adjustBarView;
    }

    public DoodleBarView getDoodleBar() {
        if (doodleBar == null) {
            doodleBar = (DoodleBarView) ((ViewStub) findViewById(R.id.doodle_bar_stub)).inflate();
            doodleBar.setGraffitoView(graffitiView);
            doodleBar.setDoodleBarViewListener(new DoodleBarView.OnContentStateListener() {
                @Override
                public void onContentStateChanged(boolean hasContent) {
                    setConfirmEnabled(hasContent);
                }
            });
            doodleBar.initAll();
        }
        return doodleBar;
    }

    private void initRotateBar() {
        rotateBarView = (RotateBarView) ((ViewStub) findViewById(R.id.rotate_bar_stub)).inflate();
        rotateBarView.setRotationImageView(rotationImageView);
        rotateBarView.init();
    }

    public RotateBarView getRotateBar() {
        if (rotateBarView == null) {
            initRotateBar();
        }
        return rotateBarView;
    }

    private void initCropBar() {
        cropBar = (CropBarView) ((ViewStub) findViewById(R.id.crop_bar_stub)).inflate();
        cropBar.setAnimationCropImageView(cropImageView);
        cropBar.selectCustomCrop();
    }

    public View getCropBar() {
        if (cropBar == null) {
            initCropBar();
        }
        return cropBar;
    }

    private View getEmojiBar() {
        if (emojiBar == null) {
            initEmojiBar();
        }
        return emojiBar;
    }

    private void initEmojiBar() {
        emojiBar = (EmojiBarView) ((ViewStub) findViewById(R.id.addemoji_bar_stub)).inflate();
        emojiBar.setManager(editManager);
        emojiBar.setStickerBackground(backupBitmap);
        emojiBar.setSelectPakName(getTempPath());
        emojiBar.setGifTitle(getDraftPath());

        // Pending scroll positions are applied once and reset to -1, so a later inflate does not
        // scroll again. -1 means nothing is pending.
        if (currentMode != -1) {
            emojiBar.setGifAutoScrollPosition(currentMode);
            currentMode = -1;
        }
        if (pendingStickerScrollPosition != -1) {
            emojiBar.setStickerAutoScrollPosition(pendingStickerScrollPosition);
            pendingStickerScrollPosition = -1;
        }

        // Showing and hiding the popup keeps emojiView's pop-view flag and coverVisible in step.
        emojiBar.setStickerViewListener(new StickerView.StickerViewListener() {

            @Override
            public void onPopupShown() {
                emojiView.setHasPopView(true);
                coverVisible = true;
            }

            @Override
            public void onPopupHidden() {
                emojiView.setHasPopView(false);
                coverVisible = false;
            }

            @Override
            public void onEmojiSelected(EmojiBean emojiBean) {
                // Selections 0 to 2 expect a TimeSticker attachment and add a copy centred on the
                // emoji view. Any other attachment type throws ClassCastException. Selections 3
                // and 4 add DecorationItem 114 and 115. Other indices add nothing.
                if (emojiBean.hasSelection()) {
                    float ex = emojiView.getCenterX();
                    float ey = emojiView.getCenterY();
                    if (emojiBean.getSelectedIndex() == 0) {
                        TimeSticker clock = (TimeSticker) emojiBean.getAttachment();
                        emojiView.addSticker(clock.copyAt(ex, ey));
                    } else if (emojiBean.getSelectedIndex() == 1) {
                        TimeSticker clock = (TimeSticker) emojiBean.getAttachment();
                        emojiView.addSticker(clock.copyAt(ex, ey));
                    } else if (emojiBean.getSelectedIndex() == 2) {
                        TimeSticker clock = (TimeSticker) emojiBean.getAttachment();
                        emojiView.addSticker(clock.copyAt(ex, ey));

                    } else if (emojiBean.getSelectedIndex() == 3) {
                        DecorationItem decorationItem = new DecorationItem(114);
                        emojiView.addSticker(decorationItem.copyAt(ex, ey));
                    } else if (emojiBean.getSelectedIndex() == 4) {
                        DecorationItem decorationItem = new DecorationItem(115);
                        emojiView.addSticker(decorationItem.copyAt(ex, ey));
                    } else {
                        emojiBean.getSelectedIndex();
                    }

                } else {
                    emojiView.addEmoji(emojiBean);
                }
            }

            @Override
            public void onPathSelected(String path) {
                emojiView.addEmojiFromPath(path);
            }

            @Override
            public void onStoreClick() {
                Intent storeIntent = new Intent(ImageEditActivity.this, StoreActivity.class);
                storeIntent.putExtra("extra_store_entrance", 5);
                startActivity(storeIntent);
            }
        });
        emojiBar.updateVisibility();
    }

    /**
     * Priority 1 puts this subscriber ahead of lower-priority ones for the same event. POSTING
     * runs it on the posting thread, which is why the view work below is handed to the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 1)
    public void refreshSticker(final StickerEvent event) {
        if (event.type == 2) {
            EventBusHelper.getInstance().post(event);
        }
        // Everything below touches views, so it runs on the UI thread whatever thread posted the
        // event. editManager is checked inside the task because it may not be set when the event
        // arrives.
        ThreadPool.runUITask(new Runnable() {
            @Override
            public void run() {
                if (editManager == null) {
                    return;
                }

                if (event.type == 2) {
                    packageName = event.packageName;
                    draftPath = event.draftPath;

                    // A non-empty draftPath routes the position to the GIF list, otherwise to the
                    // sticker list. Either value waits in its field until initEmojiBar consumes
                    // it.
                    if (!TextUtils.isEmpty(draftPath)) {
                        currentMode = event.position;
                    } else {
                        pendingStickerScrollPosition = event.position;
                    }
                    // Leaving another tool cancels its edit before the emoji tool is selected, so
                    // that tool's unconfirmed changes are dropped.
                    if (currentToolId != R.id.addemoji) {
                        cancelEdit();
                    }
                    selectTool(R.id.addemoji);
                } else if (event.type == 3 && emojiView != null) {
                    emojiView.updatePackage(event.packageName);
                }

                editManager.refresh();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSortFilterCategory(FilterSortEvent event) {

        if (filterBarView != null) {
            filterBarView.sortCategories(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFilterDownloadBtnClickEventEvent(FilterDownloadEvent event) {

        // The download event is re-posted only while the filter bar exists. Otherwise it is
        // ignored.
        if (filterBarView != null) {

            filterBarView.setCheck2ApplyPosition(event.position);

            EventBusHelper.getInstance().post(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING, priority = 1)
    public void onRefreshFilterCategory(final FilterCategoryEvent event) {

        // An event with no filterId but with a categoryId opens the filter tool on that category.
        // If another tool is active, that tool's edit is cancelled first.
        if (TextUtils.isEmpty(event.filterId) && !TextUtils.isEmpty(event.categoryId)) {
            if (currentToolId != R.id.filter) {
                cancelEdit();
            }
            selectTool(R.id.filter);
            EventBusHelper.getInstance().post(event);
        }

        // The event reaches the filter bar 400 ms later. If filterBarView is still null by then,
        // the event is dropped.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (filterBarView != null) {
                    filterBarView.onFilterEvent(event);
                }
            }
        }, 400L);
    }

    private void initTextBar() {
        textBarView = (TextBarView) ((ViewStub) findViewById(R.id.addtext_bar_stub)).inflate();
        textBarView.setTextBarListener(new TextBarView.TextBarListener() {

            @Override
            public void onTextConfirmed(String text) {
                canvasEditText.setSelectedText(text);
            }

            @Override
            public void onColorChanged(int r, int g, int b, int colorCode) {
                canvasEditText.setSelectedGeometry(r, g, b, colorCode);
            }

            @Override
            public void onFontChanged(Typeface typeface, String path) {
                canvasEditText.setSelectedFont(typeface, path);
            }

        });
        textBarView.init();
    }

    public View getTextBar() {
        if (textBarView == null) {
            initTextBar();
        }
        return textBarView;
    }

    /**
     * The blur tip views live in the main layout, not in the inflated stub. They are looked up
     * here, on first use of the tilt-shift tool.
     */
    private void initTileShiftBar() {
        tileShiftBarView = (TileShiftBarView) ((ViewStub) findViewById(R.id.addtiltshift_bar_stub)).inflate();
        tileShiftBarView.setmAdjustGPUImageView(gpuImageView);
        blurTipView = (RadialBlurTipView) findViewById(R.id.radial_blur);
        linearBlurTip = (LinearBlurTipView) findViewById(R.id.linear_blur);
        tileShiftBarView.setBlurTips(blurTipView, linearBlurTip);
        tileShiftBarView.init();
    }

    public TileShiftBarView getTileShiftBar() {
        if (tileShiftBarView == null) {
            initTileShiftBar();
        }
        return tileShiftBarView;
    }

    /**
     * Returns null when no drawable is set.
     */
    public Bitmap getCurrentBitmap2() {
        if (cameraDrawable != null) {
            return cameraDrawable.getBitmap();
        }
        return null;
    }

    /**
     * Wires every beauty sub-view once, on first request. bigEyesView and repairView are
     * dereferenced here, so both must be set before the first call.
     */
    private BeautyBarView getBeautyBar() {
        if (beautyBar == null) {
            beautyBar = (BeautyBarView) ((ViewStub) findViewById(R.id.beauty_bar_stub)).inflate();
            beautyBar.setmAdjustGPUImageView(gpuImageView);
            beautyBar.setHairColorView(hairColorView);
            beautyBar.setLipColorView(lipView);
            beautyBar.setBigEyesView(bigEyesView);
            bigEyesView.setProgressDialog(getLoadingView());

            beautyBar.setTailView(tailImageView);
            beautyBar.setLoadingViews(getLoadingView(), overlayView);
            beautyBar.setImageViewCover(compareImageView);
            repairView.setProgressDialog(getLoadingView());
            beautyBar.setReapirView(repairView);
            beautyBar.setWhiteTeethView(brushView);
            beautyBar.setMopiView(mopiBrushView);
            beautyBar.setWhitenView(whitenBrushView);
            beautyBar.setBreastView(breastView);
            beautyBar.setButtocksView(buttocksView);

            beautyBar.setMuscleStickerView(muscleStickerView);
            beautyBar.setEyeDecorationView(eyeDecorationView);
            beautyBar.bindTabClicks();
        }
        return beautyBar;
    }

    private boolean beautyMenuVisible = false;
    private boolean imageSaved = false;
    private boolean editChanged = false;
    private boolean exiting = false;
    private boolean bitmapLoaded = false;
    private AdjustGPUImageView gpuImageView;
    private TailImageView tailImageView;
    /**
     * The filter tool is the starting tool.
     */
    private int currentToolId = R.id.filter;
    private LipView lipView;
    private BrushView brushView;
    private MopiBrushView mopiBrushView;
    private WhitenBrushView whitenBrushView;
    private BigEyesView bigEyesView;
    private Color_view hairColorView;
    private ImageView compareImageView;
    private ViewGroup container;
    private AdjustBarView adjustBarView;
    private CanvasEditTextView canvasEditText;
    private AnimationCropImageView cropImageView;
    private CropBarView cropBar;
    private RotationImageView rotationImageView;
    private RotateBarView rotateBarView;
    private CollageRelativeLayout collageLayout;
    private FilterBarView filterBarView;
    private DoodleBarView doodleBar;
    private CanvasEditEmojiView emojiView;
    private View bottomPanelView;
    private EmojiBarView emojiBar;
    private TextView infoText;
    private TextView progressText;
    private View infoView;
    private View overlayView;
    private WatermarkManager watermarkManager;
    private TextBarView textBarView;
    private LinearBlurTipView linearBlurTip;
    private RadialBlurTipView blurTipView;
    public StickerManager editManager;
    private BitmapBean bitmapBean;
    private String draftPath;
    /**
     * -1 means no pending GIF scroll position. refreshSticker sets it and initEmojiBar clears it.
     */
    private int currentMode = -1;
    private String packageName;
    private Bitmap editedBitmap;
    /**
     * -1 means no pending sticker scroll position. refreshSticker sets it and initEmojiBar clears
     * it.
     */
    private int pendingStickerScrollPosition = -1;
    private Bitmap backupBitmap;
    private CameraDrawable cameraDrawable;
    private ImageEraserView eraserView;
    private EraserBgView eraserBgView;
    private BeautyBarView beautyBar;
    private RepairView repairView;
    private BreastView breastView;
    private BreastView buttocksView;
    private ImageMixerView mixerView;
    private PhotoFrameView photoFrameView;
    private TileShiftBarView tileShiftBarView;
    private GraffitoView graffitiView;
    private RelativeLayout contentLayout;
    private RelativeLayout editLayout;
    private EditMagazineCollageRelativeLayout magazineCollageLayout;
    private View imageContentView;
    private EyeDecorationView eyeDecorationView;
    private MuscleStickerView muscleStickerView;
    private boolean coverVisible;
}
