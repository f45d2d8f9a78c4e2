package com.melbera.camera.ui.image;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melbera.camera.R;
import com.melbera.camera.controller.UseEffectInfo;
import com.melbera.camera.ui.beauty.RepairView;
import com.melbera.camera.ui.collage.CollageRelativeLayout;
import com.melbera.camera.ui.community.ConfirmUploadActivity;
import com.melbera.camera.ui.image.brush.BrushView;
import com.melbera.camera.ui.image.edit.BeautyBarView;
import com.melbera.camera.ui.image.edit.DoodleBarView;
import com.melbera.camera.ui.image.edit.EditOperationView;
import com.melbera.camera.ui.image.edit.EmojiBarView;
import com.melbera.camera.ui.image.edit.EraserBarView;
import com.melbera.camera.ui.image.edit.FrameBarView;
import com.melbera.camera.ui.image.edit.MirrorBarView;
import com.melbera.camera.ui.image.emoji.CanvasEditEmojiView;
import com.melbera.camera.ui.image.magazine.EditMagazineTempletBar;
import com.melbera.camera.ui.image.watermark.Watermark;
import com.melbera.camera.ui.image.watermark.WatermarkLinearLayout;
import com.melbera.camera.ui.image.watermark.WatermarkSelectView;
import com.melbera.camera.util.AsyncTask;
import com.melbera.camera.util.CameraDrawable;
import defaultpackage.ActivityRegistry;
import defaultpackage.AnalyticsEvents;
import defaultpackage.AppContext;
import defaultpackage.BitmapUtils;
import defaultpackage.BitmapUtils2;
import defaultpackage.BottomBarCallback;
import defaultpackage.CustomAlertDialog;
import defaultpackage.DataSaver;
import defaultpackage.DelayedTask;
import defaultpackage.DensityUtils;
import defaultpackage.ImageCacheManager;
import defaultpackage.ImageConverter;
import defaultpackage.LoadingDialogs;
import defaultpackage.MediaFileUtils;
import defaultpackage.ProgressManager;
import defaultpackage.StickerManager;
import defaultpackage.TextStyler;
import defaultpackage.UserSettings;
import defaultpackage.ViewRectUtils;
import defaultpackage.WatermarkManager;
import java.util.List;

public class ImageEditActivity extends MediaEditBaseActivity implements View.OnClickListener, CanvasEditEmojiView.EmojiEditCallback, BottomBarCallback {
    private DataSaver eventTracker;
    private AsyncTask saveTask;
    private String entranceSource;
    private Bitmap blurredBackground;
    private AnimationCropImageView cropImageView;
    private UseEffectInfo effectInfo;
    private ProgressDialog progressDialog;
    private View watermarkBar;

    /**
     * Lays out the watermark container and the watermark image inside the image area.
     *
     * @param cropRect  rect of the crop view's parent
     * @param imageRect rect of the shown image
     */
    public void updateCropLayout(RectF cropRect, RectF imageRect) {
        RectF watermarkRect = BitmapUtils2.computeWatermarkRect(this, imageRect, watermarkManager.getSelectedWatermark());
        // expand the watermark rect, kept inside the image rect
        float extra = DensityUtils.dipToPx(this, 5.0F);
        // Each side is clamped on its own, so near an image edge the padding is lopsided. Example:
        // with 10 px of padding, a watermark left of 105 and an image left of 100 give a container
        // left of 100, so the preview below gets a left margin of 5.
        float left = watermarkRect.left - extra;
        if (left < imageRect.left) {
            left = imageRect.left;
        }
        float top = watermarkRect.top - extra;
        if (top < imageRect.top) {
            top = imageRect.top;
        }
        float right = watermarkRect.right + extra;
        if (right > imageRect.right) {
            right = imageRect.right;
        }
        float bottom = watermarkRect.bottom + extra;
        if (bottom > imageRect.bottom) {
            bottom = imageRect.bottom;
        }
        RectF containerRect = new RectF(left, top, right, bottom);
        // update cropContainer layout
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cropContainer.getLayoutParams();
        int newWidth = (int) (containerRect.width() + 0.5f);
        int newHeight = (int) (containerRect.height() + 0.5f);
        // Margins are differences between these rects, so cropRect and imageRect must be in one
        // coordinate space. Width and height round to the nearest pixel, while margins truncate.
        int newMarginTop = (int) (containerRect.top - cropRect.top);
        int newMarginLeft = (int) (containerRect.left - cropRect.left);
        // Layout params are only reassigned when a value changed, because setLayoutParams requests
        // a new layout pass even when nothing differs.
        if (newWidth != layoutParams.width || newHeight != layoutParams.height
                || newMarginTop != layoutParams.topMargin ||
                newMarginLeft != layoutParams.leftMargin) {
            layoutParams.width = newWidth;
            layoutParams.height = newHeight;
            layoutParams.topMargin = newMarginTop;
            layoutParams.leftMargin = newMarginLeft;
            cropContainer.setLayoutParams(layoutParams);
        }
        // update previewImage layout
        layoutParams = (RelativeLayout.LayoutParams) previewImage.getLayoutParams();
        // The preview keeps the unpadded watermark size, truncated. Its margins are the padding
        // that survived clamping, from 0 up to the full padding.
        newWidth = (int) watermarkRect.width();
        newHeight = (int) watermarkRect.height();
        newMarginLeft = (int) (watermarkRect.left - left);
        newMarginTop = (int) (watermarkRect.top - top);
        if (newWidth != layoutParams.width || newHeight != layoutParams.height
                || newMarginTop != layoutParams.topMargin ||
                newMarginLeft != layoutParams.leftMargin) {
            layoutParams.width = newWidth;
            layoutParams.height = newHeight;
            layoutParams.topMargin = newMarginTop;
            layoutParams.leftMargin = newMarginLeft;
            previewImage.setLayoutParams(layoutParams);
        }
    }

    private void setNeedsRefresh(boolean cropped) {
        // A request to mark the image cropped is dropped while a beauty edit is active, unless the
        // edit tool is current. Clearing the flag always applies.
        if (!cropped || !this.beautyEditAction || this.currentToolId == R.id.edit) {
            this.cropped = cropped;
            this.updateWatermarkLayout();
        }
    }

    public View getWatermarkBar() {
        // Inflates on first use only. A ViewStub can be inflated once, and after that the stub id
        // no longer resolves, so this null check must stay.
        if (watermarkBar == null) {
            inflateWatermarkBar();
        }
        return watermarkBar;
    }

    private void inflateWatermarkBar() {
        watermarkBar = ((ViewStub) findViewById(R.id.watermark_bar_stub)).inflate();
        initWatermarkBar((LinearLayout) watermarkBar.findViewById(R.id.watermark_bar_layout));
    }

    private void initWatermarkBar(LinearLayout layout) {
        List list = watermarkManager.getWatermarks();
        watermarkBar.setBackgroundResource(R.drawable.image_edit_sencond_bg);
        int size = list.size();
        int itemWidth = getResources().getDimensionPixelSize(R.dimen.watermark_width);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is shared by every item and relies on the Watermark stored as the
                // view tag. Views without a tag are ignored.
                Watermark watermark = (Watermark) view.getTag();
                if (watermark == null) {
                    return;
                }
                watermarkManager.selectWatermark(watermark);
                // filterApplied decides whether the watermark is drawn into the saved and
                // published bitmaps. The empty watermark turns it off and clears the preview.
                if (watermarkManager.isEmptyWatermark(watermark)) {
                    filterApplied = false;
                    previewImage.setImageBitmap(null);
                } else {
                    filterApplied = true;
                    Bitmap bitmap = watermarkManager.getWatermarkBitmap(watermark);
                    // If no bitmap is returned, the previous preview image stays while
                    // filterApplied is still true.
                    if (bitmap != null) {
                        previewImage.setImageBitmap(bitmap);
                    }
                }
                // Re-runs the layout so the container fits the newly selected watermark's size.
                updateCropLayout(ViewRectUtils.getViewRect((View) cropImageView.getParent()),
                        getImageRect(cropImageView));
            }
        };
        for (int i = 0; i < size; i++) {
            WatermarkSelectView view = new WatermarkSelectView(this);
            view.setTag(list.get(i));
            view.setBackgroundResource(R.drawable.image_edit_sencond_bg_selector);
            view.setOnClickListener(listener);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            view.setImageResource(((Watermark) list.get(i)).getDemoResId());
            view.bind(watermarkManager, (Watermark) list.get(i));
            layout.addView(view, params);
            // mark the currently selected watermark
            if (list.get(i) == watermarkManager.getSelectedWatermark() && layout instanceof WatermarkLinearLayout) {
                ((WatermarkLinearLayout) layout).setSelectView(view);
            }
        }
    }

    /** Returns the scaled width and height of the view's drawable. */
    public float[] getImageSize(AnimationCropImageView view) {
        // Stays {0, 0} when there is no drawable, which callers receive as an empty image.
        float[] size = {0.0F, 0.0F};
        Drawable drawable = view.getDrawable();
        if (drawable == null) {
            return size;
        }
        Rect bounds = drawable.getBounds();
        int width = bounds.width();
        int height = bounds.height();
        Matrix imageMatrix = view.getImageMatrix();
        float[] values = new float[10];
        imageMatrix.getValues(values);
        // Only the scale entries are read (index 0 is MSCALE_X, index 4 is MSCALE_Y), so a rotated
        // or skewed matrix gives a wrong size.
        size[0] = width * values[0];
        size[1] = height * values[4];
        return size;
    }

    /** Returns the rect of the centered image in window coordinates. */
    public RectF getImageRect(AnimationCropImageView view) {
        float[] size = getImageSize(view);
        float viewWidth = view.getWidth();
        float viewHeight = view.getHeight();
        int[] location = new int[2];
        view.getLocationInWindow(location);
        float offsetX = (viewWidth - size[0]) / 2.0F;
        float offsetY = (viewHeight - size[1]) / 2.0F;
        double x = location[0] + offsetX;
        double y = location[1] + offsetY;
        // Left and top are rounded half-up; right and bottom round the size added to the already
        // rounded left and top, so width and height stay within one pixel of the scaled size.
        float left = (int) (x + 0.5);
        float top = (int) (y + 0.5);
        return new RectF(left, top, (int) (size[0] + left + 0.5F), (int) (size[1] + top + 0.5F));
    }

    private CameraDrawable cameraDrawable;
    private View overlayView;
    /**
     * Starts on the filter tool. Back handling and setNeedsRefresh branch on this id.
     */
    private int currentToolId = R.id.filter;
    private FrameBarView frameBar;
    private MirrorBarView mirrorBar;
    private EditMagazineTempletBar magazineBar;
    private RepairView repairView;
    private BrushView brushView;
    private EditOperationView editOperationView;
    private DoodleBarView doodleBar;
    private EraserBarView eraserBar;
    private EmojiBarView emojiBar;
    private CollageRelativeLayout collageLayout;
    private FilterBarView filterBarView;
    private BeautyBarView beautyBar;
    private boolean filterApplied;
    private boolean beautyMenuVisible = false;
    /**
     * Read once when the class loads, so the application context must already be available at that
     * point.
     */
    public static float selectBarHeight = AppContext.getContext().getResources().getDimension(R.dimen.image_eidt_select_bar_height);
    public StickerManager editManager;
    private boolean editInitialized = false;
    private boolean beautyEditAction = false;
    private boolean bodyFunctionAction = false;
    private int currentMode = -1;
    private boolean applyFilterAction = false;
    private CustomAlertDialog bitmapHelper;

    private RelativeLayout cropContainer;
    ObjectAnimator animator;
    private boolean cancelled = false;
    private boolean bitmapLoaded = false;
    private String imagePath;
    private Animation animation;
    private ImageView previewImage;
    private boolean drawableSwapped = false;
    private boolean directExit = false;
    private Bitmap backupBitmap;
    private WatermarkManager watermarkManager;
    private ViewGroup container;
    Animation slideAnimation;
    private boolean cropped;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back always consumes the event. One press closes only the topmost panel, in this order:
        // emoji panel, brush popup, eraser popup, operation bar. If none is open, the exit dialog
        // is shown when the drawable was swapped; otherwise the editor exits.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Handle EditEmojiView
            if (currentToolId == R.id.addemoji) {
                if (this.emojiBar != null &&
                        this.emojiBar.getEmojiPanelButNotInit() != null &&
                        this.emojiBar.getEmojiPanelButNotInit().getVisibility() == View.VISIBLE) {
                    this.emojiBar.setPanelVisible(false, true);
                    this.emojiBar.clearSelection(false);
                    // handle the event
                    return true;
                }
            }
            // Handle doodleBar
            else if (currentToolId == R.id.doodle) {
                if (this.doodleBar != null) {
                    View brushesPopupView = this.doodleBar.getBrushesPopupView();
                    View eraserPopupView = this.doodleBar.getEraserPopupView();
                    if (brushesPopupView != null && brushesPopupView.getVisibility() == View.VISIBLE) {
                        this.doodleBar.setBrushesPopupView(View.GONE);
                        // handle the event
                        return true;
                    } else if (eraserPopupView != null && eraserPopupView.getVisibility() == View.VISIBLE) {
                        this.doodleBar.setEraserPopupView(View.GONE);
                        // handle the event
                        return true;
                    }
                }
            }
            // Handle the beauty and body operation bars
            else if (currentToolId == R.id.beauty || currentToolId == R.id.body) {
                if (isOperationBarShowing()) {
                    hideOperationBar();
                    return true;
                }
            }
            if (drawableSwapped) {
                showExitDialog();
                return true;
            }
            exitEditor();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UserSettings.setArtistEnable(false);
        ProgressManager.getInstance().stopAll();
        ActivityRegistry.getInstance().unregister(this);
        imagePath = null;
        if (editManager != null) {
            this.editManager.release();
        }
        if (filterBarView != null) {
            filterBarView.clearFilterSelection();
        }
        if (magazineBar != null) {
            magazineBar.setTemplateEnabled(true);
        }
        if (frameBar != null) {
            frameBar.setTemplateEnabled(true);
        }
        if (collageLayout != null) {
            collageLayout.release();
        }
        // Cancelling with interruption lets a save still running stop, though its file may already
        // be partly written.
        if (saveTask != null) {
            saveTask.cancel(true);
        }
        // Recycled only when not already recycled. Nothing may draw these bitmaps after destroy.
        if (backupBitmap != null && !backupBitmap.isRecycled()) {
            backupBitmap.recycle();
        }
        if (blurredBackground != null && !blurredBackground.isRecycled()) {
            blurredBackground.recycle();
        }
        if (eventTracker != null) {
            eventTracker.close();
        }
        // Clears the shared image cache, not just entries from this screen.
        ImageCacheManager.getInstance().clear();
    }

    /** Asks whether to save before leaving the editor. */
    private void showExitDialog() {
        // The dialog is built once and reused on later back presses. It can be cancelled with back
        // but not by touching outside.
        if (this.bitmapHelper == null) {
            CustomAlertDialog.AlertDialogBuilder exit = new CustomAlertDialog.AlertDialogBuilder(ImageEditActivity.this);
            exit.setNegativeButton(R.string.image_edit_exit_dialog_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ImageEditActivity.this.bitmapHelper.dismiss();
                }
            });
            exit.setPositiveButton(R.string.image_edit_exit_dialog_save, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    boolean tempCancelled = ImageEditActivity.this.cancelled;
                    // The positive button only leaves the editor; no save is started from here.
                    ImageEditActivity.this.exitEditor();
                }
            });
            exit.setTitle2(R.string.image_edit_exit_dialog_title);
            exit.setMessage(R.string.image_edit_exit_dialog_message);
            bitmapHelper = exit.create();
            bitmapHelper.setCancelable(true);
            bitmapHelper.setCanceledOnTouchOutside(false);
            bitmapHelper.show();
            TextStyler.styleDialog(bitmapHelper);
        } else {
            bitmapHelper.show();
        }
    }

    private AsyncTask<String, Integer, Boolean> createSaveTask() {
        return new AsyncTask<String, Integer, Boolean>() {
            @Override
            public void onPreExecute() {
                if (ImageEditActivity.this.progressDialog == null) {
                    ImageEditActivity.this.progressDialog = LoadingDialogs.createLoadingDialog(ImageEditActivity.this);
                } else {
                    ImageEditActivity.this.progressDialog.show();
                }
                ImageEditActivity.this.getLoadingView().show();
            }

            @Override
            public Boolean doInBackground(String... params) {
                return saveImage(params);
            }

            protected Boolean saveImage(String... params) {
                // Exactly two parameters are required and are passed on to BitmapUtils.saveImage.
                // Any other count reports failure, which shows the failure toast and finishes the
                // activity.
                if (params == null || params.length != 2) return false;
                // prepare save data
                Bitmap bitmap = cameraDrawable.getBitmap();
                // Full quality by default. The converted bitmap for the beauty flow is stored at
                // 90.
                int quality = 100;
                if (beautyMenuVisible) {
                    bitmap = ImageConverter.convert(bitmap);
                    quality = 90;
                }
                // draw watermark
                if (filterApplied) {
                    bitmap = BitmapUtils2.drawWatermark(ImageEditActivity.this, bitmap, watermarkManager);
                }
                // The selection is persisted before the save, so it is kept even when writing the
                // file fails.
                watermarkManager.saveSelectedWatermark();
                return BitmapUtils.saveImage(ImageEditActivity.this, bitmap, quality, params[0], params[1], new MediaFileUtils.MediaSaveCallback() {
                    @Override
                    public void onSaved(String path, Uri uri, int duration) {
                        // Success handling continues in postSaveResult, which dismisses the
                        // progress dialog. The success branch below leaves it open.
                        postSaveResult(uri, path);
                    }
                });
            }

            @Override
            public void onPostExecute(Boolean isSaveSuccess) {
                onSaveResult(isSaveSuccess);
            }

            protected void onSaveResult(Boolean successful) {
                ImageEditActivity.this.getLoadingView().hide();
                AnalyticsEvents.trackEditResult(successful);
                if (successful) {
                    // successful
                    Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.image_edit_save_success), Toast.LENGTH_SHORT);
                    toast.show();
                    UserSettings.setEditCount(UserSettings.getEditCount() + 1);
                } else {
                    // failed
                    if (progressDialog != null && !isFinishing())
                        progressDialog.dismiss();
                    Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.image_edit_save_fail), Toast.LENGTH_SHORT);
                    toast.show();
                    finish();
                }
            }
        };
    }

    private AsyncTask<String, Integer, Boolean> createPublishTask() {
        return new AsyncTask<String, Integer, Boolean>() {

            private String publishDir;
            private String publishFileName;

            @Override
            public Boolean doInBackground(String... params) {
                return publish(params);
            }

            @Override
            public void onPostExecute(Boolean isSaveSuccess) {
                onPublishResult(isSaveSuccess);
            }

            protected Boolean publish(String... params) {
                // Fixed file name in the temp directory, so each publish overwrites the previous
                // file.
                this.publishFileName = "temp_publish.jpg";
                this.publishDir = MediaFileUtils.getTempDirectory(ImageEditActivity.this).getAbsolutePath();
                // prepare save data
                Bitmap bitmap = cameraDrawable.getBitmap();
                if (beautyMenuVisible) {
                    bitmap = ImageConverter.convert(bitmap);
                }
                if (filterApplied) {
                    // draw water mark
                    bitmap = BitmapUtils2.drawWatermark(ImageEditActivity.this, bitmap, watermarkManager);
                }
                // store file
                return BitmapUtils.saveImage(ImageEditActivity.this, bitmap, this.publishDir, this.publishFileName);
            }

            protected void onPublishResult(Boolean successful) {
                if (successful) {
                    String path = this.publishDir + "/" + this.publishFileName;
                    // Topic id defaults to 0 when the extra is absent.
                    int topicId = getIntent().getIntExtra("com.melbera.camera.extra.TOPIC_ID", 0);
                    ConfirmUploadActivity.start(ImageEditActivity.this, path, topicId);
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.image_edit_save_fail), Toast.LENGTH_SHORT);
                    toast.show();
                }
                // The activity finishes whether or not the publish succeeded.
                finish();
            }

            @Override
            public void onPreExecute() {
            }
        };
    }

    private void postSaveResult(final Uri resultUri, final String savePath) {
        finishWithCallback(new DelayedTask(1) {
            @Override
            public void run() {
                ImageEditActivity.this.trackEditUsage();
                try {
                    // Any throwable from dismiss is logged and ignored, so the result handling
                    // below still runs.
                    ImageEditActivity.this.progressDialog.dismiss();
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                // A cancelled edit leaves the result unset and the activity open.
                if (!ImageEditActivity.this.cancelled) {
                    if (ImageEditActivity.this.beautyMenuVisible) {
                        ConfirmUploadActivity.start(ImageEditActivity.this, savePath, getIntent().getIntExtra("com.melbera.camera.extra.TOPIC_ID", 0));
                        ImageEditActivity.this.finish();
                    } else {
                        UseEffectInfo info = ImageEditActivity.this.effectInfo;
                        Intent intent = new Intent();
                        intent.setData(resultUri);
                        // -1 is Activity.RESULT_OK; the saved image's Uri is returned as the
                        // result data.
                        setResult(-1, intent);
                        // With none of these flags set the editor just closes. Otherwise the saved
                        // image opens in the preview screen first.
                        if (!directExit && !bitmapLoaded && !editInitialized && !beautyEditAction && !applyFilterAction) {
                            ImageEditActivity.this.finish();
                        } else {
                            PicturePreviewActivity.startWithEntrance(ImageEditActivity.this, resultUri, null, entranceSource);
                            ImageEditActivity.this.finish();
                        }
                    }
                }
            }
        });
    }

}
