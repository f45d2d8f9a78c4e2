/*
 * Runs the horizontal tab bar of nine image-edit tools and drives the edit cycle for whichever tab
 * is selected. A tab click stores its view id in selectedId; showTool sets the activity's title,
 * confirm button and tool bar, loads the committed bitmap into that tool's view and logs the
 * click; finishTool then swaps the activity's panels. The activity and every editing view are
 * injected through setters and shared with the activity, so they must all be set before a click,
 * showOnlyCurrentView or commitEdit. commitEdit asks applyCurrentEdit to turn the active tool's
 * output into a new srcDrawable, then restores the base views, reseeds the GPU view and clears
 * selectedId. Separately, scroll callbacks measure tab width so onHorizontalScroll can log which
 * tabs are currently on screen.
 */
package com.melbera.camera.ui.image.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ox.gpuimage.AdjustGPUImageView;
import com.ox.graffiti.GraffitoView;
import com.ox.graffiti.IndicativeHorizontalScrollView;
import com.melbera.camera.R;
import com.melbera.camera.model.BitmapBean;
import com.melbera.camera.ui.beauty.BigEyesView;
import com.melbera.camera.ui.beauty.BreastView;
import com.melbera.camera.ui.beauty.RepairView;
import com.melbera.camera.ui.beauty.TailImageView;
import com.melbera.camera.ui.collage.CollageRelativeLayout;
import com.melbera.camera.ui.gallery.GalleryActivity;
import com.melbera.camera.ui.image.AnimationCropImageView;
import com.melbera.camera.ui.image.ImageEditActivity;
import com.melbera.camera.ui.image.brush.BrushView;
import com.melbera.camera.ui.image.brush.MopiBrushView;
import com.melbera.camera.ui.image.brush.WhitenBrushView;
import com.melbera.camera.ui.image.compose.CanvasEditTextView;
import com.melbera.camera.ui.image.emoji.CanvasEditEmojiView;
import com.melbera.camera.ui.image.eraser.ImageEraserView;
import com.melbera.camera.ui.image.hair.Color_view;
import com.melbera.camera.ui.image.lip.LipView;
import com.melbera.camera.ui.image.mixer.ImageMixerView;
import com.melbera.camera.ui.image.watermark.Watermark;
import com.melbera.camera.util.CameraDrawable;
import com.melbera.camera.widget.RotationImageView;

import defaultpackage.AnalyticsEvents;
import defaultpackage.BitmapUtils;
import defaultpackage.DensityUtils;
import defaultpackage.TempletConfig;
import defaultpackage.UserSettings;
import defaultpackage.ViewRectUtils;
import defaultpackage.WatermarkManager;

import java.util.ArrayList;

public class EditOperationView extends LinearLayout implements View.OnClickListener {
    /**
     * Host activity that owns the sub-panels, tool bars and preview; nearly every tool path calls
     * into it, so setActivity must run before any click, confirm or commit.
     */
    private ImageEditActivity mActivity;

    /**
     * The scroll bar is wired in onFinishInflate; the main layout's child count sets the upper
     * index bound in onHorizontalScroll.
     */
    private IndicativeHorizontalScrollView mScrollBar;
    private LinearLayout mMainLayout;
    /**
     * Tab buttons bound in onFinishInflate; their view ids are the selectedId values every switch
     * in this class branches on.
     */
    private CustomTabButton mCropButton;
    private CustomTabButton mAdjustButton;
    private CustomTabButton mWatermarkButton;
    private CustomTabButton mAddTextButton;
    private CustomTabButton mDoodleButton;
    private CustomTabButton mMixerButton;
    private CustomTabButton mMirrorButton;
    private CustomTabButton mTiltShiftButton;
    private CustomTabButton mRotateButton;

    /**
     * Editing surfaces owned by the activity and handed in through setters; this class never
     * creates them, and showOnlyCurrentView touches each of them without null checks, so every
     * setter must have been called first.
     */
    private AnimationCropImageView mCropView;
    private AdjustGPUImageView mGpuImage;
    private CanvasEditTextView mTextView;
    private GraffitoView mGraffitoView;
    private ImageMixerView mImageMixerView;
    private ImageEraserView mImageEraserView;
    private CollageRelativeLayout mCollageRelativeLayout;
    private RotationImageView mRotationImageView;
    private CanvasEditEmojiView mEmojiView;
    private Color_view mHairColorView;
    private WhitenBrushView mWhitenPhotoView;
    private BrushView mWhitenTeethView;
    private LipView mLipView;
    private BigEyesView mBigEyesView;
    private RepairView mRepairView;
    private MopiBrushView mMopiView;
    private BreastView mImageInflateView;
    private BreastView mButtocksZoomView;
    private TailImageView mImageRotateView;

    /**
     * Committed image. Tools are seeded from its bitmap, and a successful apply replaces it with a
     * new CameraDrawable around the tool's output and passes that to the activity. Most apply
     * branches dereference it, so it must be set before a commit.
     */
    private CameraDrawable srcDrawable;
    private WatermarkManager watermarkManager;
    private BitmapBean imageBean;

    /**
     * Set to -1 after a commit or a handled confirm. No switch has a case for -1, so the tool
     * methods then do nothing, although applyCurrentEdit still returns true.
     */
    private int selectedId; // 记录点击的按钮
    /**
     * Stays -1 until a scroll callback measures the crop tab. Every width-based calculation bails
     * out while it is not positive.
     */
    private float itemWidth = -1;     // 每个条目的宽度
    private int barItemCount = -1;   // 底部条目的数量
    /**
     * Fractional part of how many tabs fit across the screen; for example, 5.4 tabs gives 0.4.
     */
    private float itemFraction;
    /**
     * Last offset seen by the scroll listener, read back through getHorizontalBarScrollX and
     * zeroed by resetScroll.
     */
    private float scrollX;

    public EditOperationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflates with attachToRoot true so the bar's children become children of this view;
        // onFinishInflate then finds them with plain findViewById calls.
        LayoutInflater.from(context).inflate(R.layout.layout_eidt_bar, this,
            true);
    }

    public EditOperationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditOperationView(Context context) {
        this(context, null);
    }

    /* (non-Javadoc)
     * @see android.view.View#onFinishInflate()
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child lookups happen here rather than in the constructor, once inflation of this view's
        // content has finished.
        mScrollBar = (IndicativeHorizontalScrollView) findViewById(R.id.scroll_bar);
        mMainLayout = (LinearLayout) findViewById(R.id.main);
        mCropButton = (CustomTabButton) findViewById(R.id.crop);
        mAdjustButton = (CustomTabButton) findViewById(R.id.adjust);
        mWatermarkButton = (CustomTabButton) findViewById(R.id.watermark);
        mAddTextButton = (CustomTabButton) findViewById(R.id.addtext);
        mDoodleButton = (CustomTabButton) findViewById(R.id.doodle);
        mMixerButton = (CustomTabButton) findViewById(R.id.op_mixer);
        mMirrorButton = (CustomTabButton) findViewById(R.id.mirror);
        mTiltShiftButton = (CustomTabButton) findViewById(R.id.tilt_shift);
        mRotateButton = (CustomTabButton) findViewById(R.id.rotate);

        mCropButton.setOnClickListener(this);
        mAdjustButton.setOnClickListener(this);
        mWatermarkButton.setOnClickListener(this);
        mAddTextButton.setOnClickListener(this);
        mDoodleButton.setOnClickListener(this);
        mMixerButton.setOnClickListener(this);
        mMirrorButton.setOnClickListener(this);
        mTiltShiftButton.setOnClickListener(this);
        mRotateButton.setOnClickListener(this);

        // Gives the scroll bar a back-reference to this view; onDetachedFromWindow later tells the
        // bar to stop syncing with it.
        mScrollBar.setEditOperationView(this);
        mScrollBar.setType(3);
        mScrollBar.setOnHorScrollChangeListener(new IndicativeHorizontalScrollView.OnHorScrollChangeListener() {
            @Override
            public void onHorScrollChanged(int x, int oldX) {
                // Measured widths are zero before layout, so width is captured lazily on the first
                // scroll event. That event only measures and returns, leaving scrollX at its
                // previous value.
                if (itemWidth <= 0) {
                    getItemWidth();
                    return;
                }

                // The tab count depends on itemWidth, so it is computed only after a positive
                // width exists. getBarItemCount leaves it at -1 if the width is still unusable.
                if (barItemCount <= 0) {
                    getBarItemCount();
                }
                scrollX = x;
            }
        });
    }

    /**
     * 根据传入的id 显示相关操作栏
     *
     * @param id
     */
    private void showTool(int id) {
        // Each case sets the title and confirm-button state, shows that tool's bar and seeds its
        // view with the committed image. logClickEvent gets the tab's position (0 to 8), the same
        // ordering logShowEvent uses.
        switch (id) {
            case R.id.crop:
                mActivity.setTitleWithIcon(R.string.image_edit_crop, -1);
                mActivity.setConfirmEnabled(true);
                mActivity.getCropBar().setVisibility(View.VISIBLE);
                // Clears whatever the GPU view held before loading the committed bitmap, so the
                // tool starts from srcDrawable rather than from earlier filter state. A null
                // drawable or a recycled bitmap leaves the view empty, because a recycled bitmap's
                // pixels can no longer be used.
                mGpuImage.getGPUImage().deleteImage();
                if (srcDrawable != null) {
                    Bitmap bitmap = srcDrawable.getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        mGpuImage.setImage(bitmap);
                    }
                }
                logClickEvent(0);
                break;
            case R.id.adjust:
                mActivity.setTitleWithIcon(R.string.image_edit_adjust, -1);
                mActivity.setConfirmEnabled(false);
                mActivity.getAdjustBar().setVisibility(View.VISIBLE);
                mGpuImage.getGPUImage().deleteImage();
                if (srcDrawable != null) {
                    Bitmap bitmap = srcDrawable.getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        mGpuImage.setImage(bitmap);
                    }
                }
                logClickEvent(1);
                break;
            case R.id.watermark:
                mActivity.setTitleWithIcon(R.string.watermark, -1);
                mActivity.setConfirmEnabled(true);
                mActivity.getWatermarkBar().setVisibility(View.VISIBLE);
                mGpuImage.getGPUImage().deleteImage();
                if (srcDrawable != null) {
                    Bitmap bitmap = srcDrawable.getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        mGpuImage.setImage(bitmap);
                    }
                }
                logClickEvent(2);
                break;
            case R.id.addtext:
                mActivity.setTitleWithIcon(R.string.image_preview_text, -1);
                mActivity.setConfirmEnabled(false);
                mActivity.getTextBar().setVisibility(View.VISIBLE);
                // The drawable is passed as-is, even when null, unlike the GPU-backed cases that
                // check the bitmap first.
                mTextView.setImageDrawable(srcDrawable);
                logClickEvent(3);
                break;
            case R.id.doodle:
                mActivity.setTitleWithIcon(R.string.image_edit_doodle, -1);
                mActivity.setConfirmEnabled(false);
                mActivity.getDoodleBar().setVisibility(View.VISIBLE);
                if (srcDrawable != null) {
                    Bitmap bitmap = srcDrawable.getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        mGraffitoView.setContentBitmap(bitmap, true);
                    }
                }
                // Copies the doodle bar's current mosaic type into the canvas so both agree as
                // soon as the tool opens.
                mGraffitoView.setMosaicType(mActivity.getDoodleBar().getMosaicType());

                logClickEvent(4);
                break;
            case R.id.op_mixer:
                // Mixer opens the gallery picker, passing 111 as the request code, and only this
                // case puts a help icon in the title. No tool bar is shown here.
                GalleryActivity.startChangeImageToCollage(mActivity, 111);
                mActivity.setTitleWithIcon(R.string.image_edit_mixer, R.drawable.tool_icon_help);
                mActivity.setConfirmEnabled(true);

                logClickEvent(5);
                break;
            case R.id.mirror:
                mActivity.setTitleWithIcon(R.string.image_edit_other_mirror, -1);
                mActivity.setConfirmEnabled(true);
                if (mActivity.getMirrorBarView() != null) {
                    // Compares bitmap identity, not content, so the mirror bar rebuilds only when
                    // it holds a different bitmap object; reopening mirror on an unchanged image
                    // keeps the bar's state.
                    if (mActivity.getMirrorBarView().getBaseBitmap() != srcDrawable.getBitmap()) {
                        mActivity.getMirrorBarView().setBaseImage(srcDrawable.getBitmap(), imageBean);
                    }
                }
                mActivity.getMirrorBarView().setVisibility(View.VISIBLE);
                if (srcDrawable != null) {
                    Bitmap bitmap = srcDrawable.getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        mCollageRelativeLayout.setSourceBitmaps(srcDrawable.getBitmap());
                    }
                }
                // Mirror works on a single source, so the collage layout gets a one-element list
                // with the current bean plus the first entry of TempletConfig.TEMPLETS.
                ArrayList<BitmapBean> beans = new ArrayList<BitmapBean>(1);
                beans.add(imageBean);
                mCollageRelativeLayout.setSourceBitmapBeans(beans);
                mCollageRelativeLayout.setTemplet(TempletConfig.TEMPLETS.get(0));

                logClickEvent(6);
                break;
            case R.id.tilt_shift:
                mActivity.setTitleWithIcon(R.string.image_edit_adjust_tiltshift, -1);
                mActivity.setConfirmEnabled(true);
                mActivity.getTileShiftBar().setVisibility(View.VISIBLE);
                mGpuImage.getGPUImage().deleteImage();
                if (srcDrawable != null) {
                    Bitmap bitmap = srcDrawable.getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        mGpuImage.setImage(bitmap);
                    }
                }
                logClickEvent(7);
                break;
            case R.id.rotate:
                mActivity.setTitleWithIcon(R.string.image_edit_rotate, -1);
                mActivity.setConfirmEnabled(false);
                mActivity.getRotateBar().setVisibility(View.VISIBLE);
                // The rotate bar is reset every time the tool opens, before the committed image is
                // loaded into the rotation view.
                mActivity.getRotateBar().reset();
                mRotationImageView.setImageDrawable(srcDrawable);
                logClickEvent(8);
                break;
        }
    }

    /**
     * Every tab except mixer hides the sub-panel and shows the bottom panel. Mixer leaves the
     * panels alone here; enterMixer performs the same hide/show pair when it is called.
     */
    private void finishTool(int id) {
        switch (id) {
            case R.id.crop:
                mActivity.hideSubPanel();
                mActivity.showBottomPanel();
                break;
            case R.id.adjust:
                mActivity.hideSubPanel();
                mActivity.showBottomPanel();
                break;
            case R.id.watermark:
                mActivity.hideSubPanel();
                mActivity.showBottomPanel();
                break;
            case R.id.addtext:
                mActivity.hideSubPanel();
                mActivity.showBottomPanel();
                break;
            case R.id.doodle:
                mActivity.hideSubPanel();
                mActivity.showBottomPanel();
                break;
            case R.id.op_mixer:
                break;
            case R.id.mirror:
                mActivity.hideSubPanel();
                mActivity.showBottomPanel();
                break;
            case R.id.tilt_shift:
                mActivity.hideSubPanel();
                mActivity.showBottomPanel();
                break;
            case R.id.rotate:
                mActivity.hideSubPanel();
                mActivity.showBottomPanel();
                break;
        }
    }

    private void setTabIcons() {
        mCropButton.setImageResources(R.drawable.tool_icon_crop, -1);
        mAdjustButton.setImageResources(R.drawable.edit_icon_adjust, -1);
        mWatermarkButton.setImageResources(R.drawable.tool_icon_watermark, -1);
        mAddTextButton.setImageResources(R.drawable.tool_icon_text, -1);
        mDoodleButton.setImageResources(R.drawable.tool_icon_doodle, -1);
        mMixerButton.setImageResources(R.drawable.edit_icon_mixer, -1);
        mMirrorButton.setImageResources(R.drawable.tool_icon_mirror, -1);
        mTiltShiftButton.setImageResources(R.drawable.tool_icon_blur, -1);
        mRotateButton.setImageResources(R.drawable.tool_icon_rotate, -1);
    }

    /**
     * Resets both the scroll bar and the cached offset, so getHorizontalBarScrollX stays
     * consistent with the bar. The null check covers calls made before onFinishInflate has bound
     * the bar.
     */
    public void resetScroll() {
        if (mScrollBar != null) {
            mScrollBar.scrollTo(0, 0);
        }
        scrollX = 0;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Forwards the click to the analytics instrumentation before any tool logic runs.
        VdsAgent.onClick(this, v);
        // selectedId must be stored before showTool and finishTool, because later calls
        // (showOnlyCurrentView, setToolValue, commitEdit) rely on it to know the active tool.
        // showTool also runs before finishTool so the bar is prepared before the panels swap.
        selectedId = v.getId();
        showTool(selectedId);
        finishTool(selectedId);
    }

    /**
     * 选中水印
     */
    public void selectWatermarkTab() {
        // Goes through onClick so selecting the watermark tab from code follows the same path as a
        // tap, including analytics and the saved function name.
        onClick(mWatermarkButton);
    }

    public void refreshIcons() {
        setTabIcons();
    }

    public void setActivity(ImageEditActivity activity) {
        mActivity = activity;
    }

    public void setImageBean(BitmapBean imageBean) {
        this.imageBean = imageBean;
    }

    public void setCropImageView(AnimationCropImageView cropImageView) {
        mCropView = cropImageView;
    }

    public void setAdjustGPUImageView(AdjustGPUImageView gpuImage) {
        mGpuImage = gpuImage;
    }

    public void setSrcBitmap(CameraDrawable drawable) {
        srcDrawable = drawable;
    }

    public void setWatermarkManager(WatermarkManager watermarkManager) {
        this.watermarkManager = watermarkManager;
    }

    public void setCanvasEditTextView(CanvasEditTextView textView) {
        mTextView = textView;
    }

    public void setGraffitoView(GraffitoView graffitoView) {
        mGraffitoView = graffitoView;
    }

    public void setImageMixerView(ImageMixerView imageMixerView) {
        mImageMixerView = imageMixerView;
    }

    public void setImageEraserView(ImageEraserView imageEraserView) {
        mImageEraserView = imageEraserView;
    }

    public void setMirrorView(CollageRelativeLayout view) {
        mCollageRelativeLayout = view;
    }

    public void setRotationImageView(RotationImageView view) {
        mRotationImageView = view;
    }

    public void setCanvasEditEmojiView(CanvasEditEmojiView view) {
        mEmojiView = view;
    }

    public void setHairColorView(Color_view view) {
        mHairColorView = view;
    }

    public void setWhitenBrushView(WhitenBrushView view) {
        mWhitenPhotoView = view;
    }

    public void setWhitenTeethView(BrushView view) {
        mWhitenTeethView = view;
    }

    public void setLipView(LipView view) {
        mLipView = view;
    }

    public void setBigEyesView(BigEyesView view) {
        mBigEyesView = view;
    }

    public void setRepairView(RepairView view) {
        mRepairView = view;
    }

    public void setMopiBrushView(MopiBrushView view) {
        mMopiView = view;
    }

    public void setBreastView(BreastView view) {
        mImageInflateView = view;
    }

    public void setButtocksView(BreastView view) {
        mButtocksZoomView = view;
    }

    public void setTailView(TailImageView view) {
        mImageRotateView = view;
    }

    /**
     * Shows the selected tool's surface and hides the other eighteen views. Crop also turns on its
     * overlay. Adjust and watermark keep the crop view visible alongside the GPU view, while tilt
     * shift shows only the GPU view. An id with no case, such as -1, changes nothing.
     */
    public void showOnlyCurrentView() {
        switch (selectedId) {
            case R.id.crop:
                mCropView.setVisibility(VISIBLE);
                mCropView.setCropOverlayViewVisibility(VISIBLE);
                mGpuImage.setVisibility(GONE);
                mTextView.setVisibility(GONE);
                mGraffitoView.setVisibility(GONE);
                mImageEraserView.setVisibility(GONE);
                mImageMixerView.setVisibility(GONE);
                mCollageRelativeLayout.setVisibility(View.GONE);
                mRotationImageView.setVisibility(GONE);
                mEmojiView.setVisibility(GONE);
                mHairColorView.setVisibility(GONE);
                mWhitenPhotoView.setVisibility(GONE);
                mWhitenTeethView.setVisibility(GONE);
                mLipView.setVisibility(GONE);
                mBigEyesView.setVisibility(GONE);
                mRepairView.setVisibility(GONE);
                mMopiView.setVisibility(GONE);
                mImageInflateView.setVisibility(GONE);
                mButtocksZoomView.setVisibility(GONE);
                mImageRotateView.setVisibility(GONE);
                break;
            case R.id.adjust:
                mCropView.setVisibility(VISIBLE);
                mGpuImage.setVisibility(VISIBLE);
                mTextView.setVisibility(GONE);
                mGraffitoView.setVisibility(GONE);
                mImageEraserView.setVisibility(GONE);
                mImageMixerView.setVisibility(GONE);
                mCollageRelativeLayout.setVisibility(View.GONE);
                mRotationImageView.setVisibility(GONE);
                mEmojiView.setVisibility(GONE);
                mHairColorView.setVisibility(GONE);
                mWhitenPhotoView.setVisibility(GONE);
                mWhitenTeethView.setVisibility(GONE);
                mLipView.setVisibility(GONE);
                mBigEyesView.setVisibility(GONE);
                mRepairView.setVisibility(GONE);
                mMopiView.setVisibility(GONE);
                mImageInflateView.setVisibility(GONE);
                mButtocksZoomView.setVisibility(GONE);
                mImageRotateView.setVisibility(GONE);
                break;
            case R.id.tilt_shift:
                mCropView.setVisibility(GONE);
                mGpuImage.setVisibility(VISIBLE);
                mTextView.setVisibility(GONE);
                mGraffitoView.setVisibility(GONE);
                mImageEraserView.setVisibility(GONE);
                mImageMixerView.setVisibility(GONE);
                mCollageRelativeLayout.setVisibility(View.GONE);
                mRotationImageView.setVisibility(GONE);
                mEmojiView.setVisibility(GONE);
                mHairColorView.setVisibility(GONE);
                mWhitenPhotoView.setVisibility(GONE);
                mWhitenTeethView.setVisibility(GONE);
                mLipView.setVisibility(GONE);
                mBigEyesView.setVisibility(GONE);
                mRepairView.setVisibility(GONE);
                mMopiView.setVisibility(GONE);
                mImageInflateView.setVisibility(GONE);
                mButtocksZoomView.setVisibility(GONE);
                mImageRotateView.setVisibility(GONE);
                break;
            case R.id.watermark:
                mCropView.setVisibility(VISIBLE);
                mGpuImage.setVisibility(VISIBLE);
                // Watermark also recomputes the activity's crop layout from the crop view's parent
                // rectangle and the image rectangle in window coordinates, so the watermark can be
                // placed over the displayed image.
                mActivity.updateCropLayout(ViewRectUtils.getViewRect((View) mCropView.getParent()),
                    mActivity.getImageRectInWindow(mCropView));

                mTextView.setVisibility(GONE);
                mGraffitoView.setVisibility(GONE);
                mImageEraserView.setVisibility(GONE);
                mImageMixerView.setVisibility(GONE);
                mCollageRelativeLayout.setVisibility(View.GONE);
                mRotationImageView.setVisibility(GONE);
                mEmojiView.setVisibility(GONE);
                mHairColorView.setVisibility(GONE);
                mWhitenPhotoView.setVisibility(GONE);
                mWhitenTeethView.setVisibility(GONE);
                mLipView.setVisibility(GONE);
                mBigEyesView.setVisibility(GONE);
                mRepairView.setVisibility(GONE);
                mMopiView.setVisibility(GONE);
                mImageInflateView.setVisibility(GONE);
                mButtocksZoomView.setVisibility(GONE);
                mImageRotateView.setVisibility(GONE);
                break;
            case R.id.addtext:
                mTextView.setVisibility(VISIBLE);
                mCropView.setVisibility(GONE);
                mGpuImage.setVisibility(GONE);
                mGraffitoView.setVisibility(GONE);
                mImageEraserView.setVisibility(GONE);
                mImageMixerView.setVisibility(GONE);
                mCollageRelativeLayout.setVisibility(View.GONE);
                mRotationImageView.setVisibility(GONE);
                mEmojiView.setVisibility(GONE);
                mHairColorView.setVisibility(GONE);
                mWhitenPhotoView.setVisibility(GONE);
                mWhitenTeethView.setVisibility(GONE);
                mLipView.setVisibility(GONE);
                mBigEyesView.setVisibility(GONE);
                mRepairView.setVisibility(GONE);
                mMopiView.setVisibility(GONE);
                mImageInflateView.setVisibility(GONE);
                mButtocksZoomView.setVisibility(GONE);
                mImageRotateView.setVisibility(GONE);
                break;
            case R.id.doodle:
                mGraffitoView.setVisibility(VISIBLE);

                mGpuImage.setVisibility(GONE);
                mTextView.setVisibility(GONE);
                mCropView.setVisibility(GONE);
                mImageEraserView.setVisibility(GONE);
                mImageMixerView.setVisibility(GONE);
                mCollageRelativeLayout.setVisibility(View.GONE);
                mRotationImageView.setVisibility(GONE);
                mEmojiView.setVisibility(GONE);
                mHairColorView.setVisibility(GONE);
                mWhitenPhotoView.setVisibility(GONE);
                mWhitenTeethView.setVisibility(GONE);
                mLipView.setVisibility(GONE);
                mBigEyesView.setVisibility(GONE);
                mRepairView.setVisibility(GONE);
                mMopiView.setVisibility(GONE);
                mImageInflateView.setVisibility(GONE);
                mButtocksZoomView.setVisibility(GONE);
                mImageRotateView.setVisibility(GONE);
                break;
            case R.id.op_mixer:
                mImageMixerView.setVisibility(VISIBLE);

                mCropView.setVisibility(GONE);
                mGpuImage.setVisibility(GONE);
                mTextView.setVisibility(GONE);
                mGraffitoView.setVisibility(GONE);
                mImageEraserView.setVisibility(GONE);
                mCollageRelativeLayout.setVisibility(View.GONE);
                mRotationImageView.setVisibility(GONE);
                mEmojiView.setVisibility(GONE);
                mHairColorView.setVisibility(GONE);
                mWhitenPhotoView.setVisibility(GONE);
                mWhitenTeethView.setVisibility(GONE);
                mLipView.setVisibility(GONE);
                mBigEyesView.setVisibility(GONE);
                mRepairView.setVisibility(GONE);
                mMopiView.setVisibility(GONE);
                mImageInflateView.setVisibility(GONE);
                mButtocksZoomView.setVisibility(GONE);
                mImageRotateView.setVisibility(GONE);
                break;
            case R.id.mirror:
                mCollageRelativeLayout.setVisibility(View.VISIBLE);
                mCropView.setVisibility(GONE);
                mGpuImage.setVisibility(GONE);
                mTextView.setVisibility(GONE);
                mGraffitoView.setVisibility(GONE);
                mImageEraserView.setVisibility(GONE);
                mImageMixerView.setVisibility(GONE);
                mRotationImageView.setVisibility(GONE);
                mEmojiView.setVisibility(GONE);
                mHairColorView.setVisibility(GONE);
                mWhitenPhotoView.setVisibility(GONE);
                mWhitenTeethView.setVisibility(GONE);
                mLipView.setVisibility(GONE);
                mBigEyesView.setVisibility(GONE);
                mRepairView.setVisibility(GONE);
                mMopiView.setVisibility(GONE);
                mImageInflateView.setVisibility(GONE);
                mButtocksZoomView.setVisibility(GONE);
                mImageRotateView.setVisibility(GONE);
                break;
            case R.id.rotate:
                mRotationImageView.setVisibility(VISIBLE);
                mCropView.setVisibility(GONE);
                mGpuImage.setVisibility(GONE);
                mTextView.setVisibility(GONE);
                mGraffitoView.setVisibility(GONE);
                mImageEraserView.setVisibility(GONE);
                mImageMixerView.setVisibility(GONE);
                mCollageRelativeLayout.setVisibility(View.GONE);
                mEmojiView.setVisibility(GONE);
                mHairColorView.setVisibility(GONE);
                mWhitenPhotoView.setVisibility(GONE);
                mWhitenTeethView.setVisibility(GONE);
                mLipView.setVisibility(GONE);
                mBigEyesView.setVisibility(GONE);
                mRepairView.setVisibility(GONE);
                mMopiView.setVisibility(GONE);
                mImageInflateView.setVisibility(GONE);
                mButtocksZoomView.setVisibility(GONE);
                mImageRotateView.setVisibility(GONE);
                break;
        }
    }

    public boolean confirmCurrentTool() {
        // The activity decides whether the tool is handled. selectedId is cleared only on success,
        // so an unhandled confirm keeps the tool active for another attempt.
        boolean handled = mActivity.handleToolClick(selectedId);
        if (handled) {
            selectedId = -1;
        }
        return handled;
    }

    /**
     * 当前选中的是否为水印功能 <br>
     *
     * @return true 当前选中的是水印功能, false 当前选中的不是水印功能
     */
    public boolean isWatermarkSelected() {
        return selectedId == R.id.watermark;
    }

    /**
     * 提交编辑，同时取消编辑状态，并锁定当前编辑功能，不允许切换
     */
    public boolean commitEdit() {

        // Nothing after this runs unless the apply succeeds; when adjust is editing an item, or
        // mixer's confirm fails, the screen stays exactly as it is. Reseeding the GPU view comes
        // after the apply because the apply may have replaced srcDrawable.
        boolean commit = applyCurrentEdit();

        if (commit) {
            showBaseViews();
            refreshGpuImage();
            finishEdit();
            // Cleared last, because finishEdit still needs the tool id for showToolBar.
            selectedId = -1;
        }
        return commit;
    }

    /**
     * 设置当前功能的当前progress 值
     */
    public void setToolValue(int value) {
        // Only adjust and tilt shift take a numeric value; the value goes straight to their bars,
        // and every other selection ignores it.
        switch (selectedId) {
            // 调色
            case R.id.adjust:
                mActivity.getAdjustBar().setProgress(value);
                break;
            // 模糊
            case R.id.tilt_shift:
                mActivity.getTileShiftBar().setProgress(value);
                break;
            default:
                break;
        }
    }

    /**
     * 当前选择的功能键ID
     *
     * @return
     */
    public int getCurSelectBtnId() {
        return selectedId;
    }

    /**
     * 收集当前编辑结果,并改变当前的显示图片
     *
     * @return true 表示编辑相应的修改，已经提交; false表示没有进行任何修改，不需要处理
     */
    private boolean applyCurrentEdit() {
        // Most branches follow the same pattern: read the tool's result bitmap, and if it is
        // non-null and a different object from the committed one, wrap it in a new CameraDrawable,
        // show it in the crop view, store it as srcDrawable and hand it to the activity. Otherwise
        // the old drawable is shown again. Because the test is identity, a tool that returns the
        // same bitmap instance counts as unchanged.
        CameraDrawable currentDrawable = null;
        Bitmap newBitmap = null;
        switch (selectedId) {
            // 裁剪
            case R.id.crop:
                // The image is fitted to the layout before the cropped image is read from the crop
                // view.
                mActivity.fitImageAfterLayout();
                Bitmap bitmap = mCropView.getCroppedImage();
                // 图片编辑
                if (bitmap != null && bitmap != srcDrawable.getBitmap()) {
                    // The cropped bitmap is passed through BitmapUtils.upscaleBitmap before it
                    // becomes the new committed image; the unchanged path skips this.
                    bitmap = BitmapUtils.upscaleBitmap(bitmap);
                    currentDrawable = new CameraDrawable(getResources(), bitmap);

                    // 更新绘图
                    mCropView.setImageDrawable(currentDrawable);
                    srcDrawable = currentDrawable;
                    mActivity.setCameraDrawable(srcDrawable);
                } else {
                    mCropView.setImageDrawable(srcDrawable);
                }
                mActivity.setEditLocked(true);
                break;
            // 调色
            case R.id.adjust:
                // Adjust confirms in two stages. While an individual item is being edited, confirm
                // only returns to the item list: it restores the title, syncs the activity's
                // progress from the bar and returns false so commitEdit does nothing more.
                if (mActivity.getAdjustBar().isEditingItem()) {
                    mActivity.setTitleWithIcon(R.string.image_edit_adjust, -1);
                    int progress = mActivity.getAdjustBar().getValue();
                    mActivity.setBarProgress(progress);
                    return false;
                } else {
                    // 获取当前图片
                    newBitmap = mGpuImage.getCurrentBitmap();
                    // 重置progress
                    mActivity.getAdjustBar().reset();
                    if (newBitmap != null && newBitmap != srcDrawable.getBitmap()) {
                        currentDrawable = new CameraDrawable(getResources(), newBitmap);
                        // 更新绘图
                        mCropView.setImageDrawable(currentDrawable);
                        srcDrawable = currentDrawable;
                        mActivity.setCameraDrawable(srcDrawable);
                    } else {
                        mCropView.setImageDrawable(srcDrawable);
                    }
                    mActivity.setEditLocked(true);
                }
                break;
            // 水印
            case R.id.watermark:
                // Watermark never changes srcDrawable. The rendered watermark goes into the
                // activity's separate preview image view, so it stays a layer over the image.
                Watermark selectedWatermark = watermarkManager.getSelectedWatermark();
                // 选择无水印时,显示原图
                if (watermarkManager.isNoWatermark(selectedWatermark)) {
                    mActivity.getPreviewImageView().setImageBitmap(null);
                } else {
                    Bitmap selectedBitmap = watermarkManager.renderWatermark(selectedWatermark);
                    // If rendering returns null, the preview keeps whatever it showed before; only
                    // the no-watermark choice clears it.
                    if (selectedBitmap != null) {
                        mActivity.getPreviewImageView().setImageBitmap(selectedBitmap);
                    }
                }
                // 更新水印布局
                mActivity.updateWatermarkLayout();
                // The selection is saved on every commit, including the no-watermark case.
                watermarkManager.saveSelectedWatermark();
                mActivity.setEditLocked(true);
                break;
            // 文字
            case R.id.addtext:
                mActivity.getTextBar();
                Bitmap textBitmap = mTextView.getDstBitmap();
                // Text layers are cleared only after the composed bitmap has been taken. The text
                // view then receives that result, so a later text session starts from it.
                mTextView.clearAll();
                if (textBitmap != null && textBitmap != srcDrawable.getBitmap()) {
                    currentDrawable = new CameraDrawable(getResources(), textBitmap);

                    // 更新绘图
                    mCropView.setImageDrawable(currentDrawable);
                    mTextView.setImageBitmap(textBitmap);
                    srcDrawable = currentDrawable;
                    mActivity.setCameraDrawable(srcDrawable);
                } else {
                    mCropView.setImageDrawable(srcDrawable);
                }
                mActivity.setEditLocked(true);
                break;
            // 涂鸦
            case R.id.doodle:
                Bitmap doodleBitmap = mGraffitoView.getContentBitmap();
                if (doodleBitmap != null && doodleBitmap != srcDrawable.getBitmap()) {
                    currentDrawable = new CameraDrawable(getResources(), doodleBitmap);

                    // 更新绘图
                    mCropView.setImageDrawable(currentDrawable);
                    srcDrawable = currentDrawable;
                    mActivity.setCameraDrawable(srcDrawable);
                } else {
                    mCropView.setImageDrawable(srcDrawable);
                }
                // The doodle canvas is reset only after its content bitmap has been read, whether
                // or not that bitmap was adopted.
                mGraffitoView.reset();
                mActivity.setEditLocked(true);
                break;
            // 混合
            case R.id.op_mixer:
                mActivity.getMixerBarView();
                // Commit stops with false if the mixer bar's confirm fails. toggleEraser is
                // evaluated only when confirm succeeds, because of short-circuiting, and a true
                // result from it also aborts the commit.
                if (!mActivity.getMixerBarView().confirm() || mActivity.toggleEraser(false, true)) {
                    return false;
                }
                Bitmap mixerBitmap = mImageMixerView.getDestBitmap();
                if (mixerBitmap != null && mixerBitmap != srcDrawable.getBitmap()) {
                    currentDrawable = new CameraDrawable(getResources(), mixerBitmap);
                    // 更新绘图
                    mCropView.setImageDrawable(currentDrawable);
                    srcDrawable = currentDrawable;
                    mActivity.setCameraDrawable(srcDrawable);
                } else {
                    mCropView.setImageDrawable(srcDrawable);
                }
                // The mixer view and its bar are reset after the blended bitmap has been read, and
                // the image is refitted because its size may have changed.
                mImageMixerView.reset();
                mActivity.getMixerBarView().reset();
                mActivity.fitImageAfterLayout();
                mActivity.setEditLocked(true);
                break;
            case R.id.mirror:
                mActivity.fitImageAfterLayout();
                Bitmap mirrorBitmap = mCollageRelativeLayout.getCollageBitmap();
                if (mirrorBitmap != null && mirrorBitmap != srcDrawable.getBitmap()) {
                    currentDrawable = new CameraDrawable(getResources(), mirrorBitmap);
                    // 更新绘图
                    mCropView.setImageDrawable(currentDrawable);
                    srcDrawable = currentDrawable;
                    mActivity.setCameraDrawable(srcDrawable);
                } else {
                    mCropView.setImageDrawable(srcDrawable);
                }
                // After a mirror commit the bar goes back to its first option, whether or not the
                // image changed.
                mActivity.getMirrorBarView().selectFirst();
                mActivity.setEditLocked(true);
                break;
            case R.id.rotate:
                mActivity.fitImageAfterLayout();
                newBitmap = mRotationImageView.getCurrentBitmap();
                // 重置progress
                mActivity.getRotateBar().reset();
                if (newBitmap != null && newBitmap != srcDrawable.getBitmap()) {
                    currentDrawable = new CameraDrawable(getResources(), newBitmap);
                    // 更新绘图
                    mCropView.setImageDrawable(currentDrawable);
                    // The rotation view also receives the new drawable, so reopening rotate starts
                    // from the rotated result.
                    mRotationImageView.setImageDrawable(currentDrawable);
                    srcDrawable = currentDrawable;
                    mActivity.setCameraDrawable(srcDrawable);
                } else {
                    mCropView.setImageDrawable(srcDrawable);
                }
                mActivity.setEditLocked(true);
                break;
            case R.id.tilt_shift:
                // Tilt shift reads the blurred result from the GPU view, which showTool seeded
                // from the committed bitmap.
                Bitmap tempBitmap = mGpuImage.getCurrentBitmap();
                if (tempBitmap != null && tempBitmap != srcDrawable.getBitmap()) {
                    currentDrawable = new CameraDrawable(getResources(), tempBitmap);
                    // 更新绘图
                    mCropView.setImageDrawable(currentDrawable);
                    srcDrawable = currentDrawable;
                    mActivity.setCameraDrawable(srcDrawable);
                } else {
                    mCropView.setImageDrawable(srcDrawable);
                }
                mActivity.getTileShiftBar().reset();
                mActivity.setEditLocked(true);
                break;
            default:
                break;
        }
        // Reached by every branch that does not return early, including the default branch for -1,
        // so commitEdit treats a commit with no tool selected as successful.
        return true;
    }

    /**
     * 刷新GPUImage bitmap
     */
    private void refreshGpuImage() {
        // Same seeding as in showTool, run after a commit so the GPU view holds the newly
        // committed bitmap instead of the previous one.
        mGpuImage.getGPUImage().deleteImage();
        if (srcDrawable != null) {
            Bitmap bitmap = srcDrawable.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                mGpuImage.setImage(bitmap);
            }
        }
    }

    /**
     * 完成编辑，恢复之前的状态
     */
    private void finishEdit() {
        // Runs while selectedId still names the tool. The tool's own toolbar is passed first and
        // the edit toolbar last, so the edit toolbar is the final one requested.
        mActivity.showToolBar(selectedId);
        mActivity.showSubPanel();
        mActivity.hideBottomPanel();
        mActivity.showToolBar(R.id.edit);
    }

    /**
     * 展示基本的CropImageView和GpuImageView 完成编辑后需要显示的view
     */
    private void showBaseViews() {
        // Returns the display to the crop and GPU views and hides six tool surfaces. The emoji,
        // hair, whiten, teeth, lip, eyes, repair, mopi, inflate, buttocks and rotate-image views
        // are left as they are.
        mGpuImage.setVisibility(VISIBLE);
        mCropView.setVisibility(VISIBLE);
        mTextView.setVisibility(GONE);
        mGraffitoView.setVisibility(GONE);
        mImageEraserView.setVisibility(GONE);
        mImageMixerView.setVisibility(GONE);
        mCollageRelativeLayout.setVisibility(View.GONE);
        mRotationImageView.setVisibility(GONE);
    }


    public void setCurrentDrawable(CameraDrawable drawable) {
        // Replaces the committed drawable without touching any view. The next showTool or commit
        // picks it up.
        srcDrawable = drawable;
    }

    public void setSelectedId(int id) {
        // Sets the active tool without running showTool, so none of that tool's bars or views are
        // prepared.
        selectedId = id;
    }

    /**
     * Enters mixer mode directly: it marks mixer as selected, switches the activity into drawing
     * mode and swaps the panels, the same swap finishTool skips for mixer.
     */
    public void enterMixer() {
        selectedId = R.id.op_mixer;
        mActivity.enterDrawingMode();
        mActivity.hideSubPanel();
        mActivity.showBottomPanel();
    }

    public boolean isMixerSelected() {
        return selectedId == R.id.op_mixer;
    }

    /**
     * Takes the crop tab's measured width as the width of every tab. If that tab is not visible,
     * itemWidth keeps its previous value, initially -1.
     */
    public void getItemWidth() {
        if (mCropButton.getVisibility() == VISIBLE) {
            itemWidth = mCropButton.getMeasuredWidth();
        }
    }

    public void getBarItemCount() {
        // Without a width, the count is forced back to -1 so onHorizontalScroll keeps bailing out.
        if (itemWidth <= 0) {
            barItemCount = -1;
            return;
        }
        // Example: a screen width of 1080 with tabs of 200 gives initSize 5.4. The cast on the
        // next line floors this to barItemCount 5, leaving itemFraction 0.4.
        float initSize = DensityUtils.getScreenWidth() * 1.0f / itemWidth;

        barItemCount = (int) (DensityUtils.getScreenWidth() * 1.0f / itemWidth);
        itemFraction = initSize - barItemCount;
    }

    /**
     * Converts a scroll offset in pixels into a range of tab indexes and logs a show event for
     * each of them. Nothing happens until both the width and the count are known.
     */
    public void onHorizontalScroll(float x) {
        if (itemWidth <= 0 || barItemCount <= 0) {
            return;
        }
        x = x / itemWidth;
        // The partial tab fraction is added only once the scroll has passed the first whole tab,
        // so at offsets below one tab the index is pure position.
        if ((int) x != 0) {
            // 第一个按钮滑过后 再累加fraction 第一按钮的fraction 加得快
            x += itemFraction;
        }
        int preShowIndex = (int) x;
        int showCount = barItemCount;
        float fraction = x - preShowIndex;
        // Example: with itemWidth 200, barItemCount 5 and itemFraction 0.4, x = 250 becomes 1.25 +
        // 0.4 = 1.65. The fraction 0.65 is above 0.6, so showCount becomes 6 and preShowIndex
        // becomes 2. The end index is 2 + 5 - 1 = 6, the start is 6 - 6 + 1 = 1, and tabs 1 to 6
        // are logged.
        if (fraction > 0.5f) {
            // 显示后一个,可以让滑动手指已经接近上一个了，上一个才加载
            if (fraction > 0.6f) {
                showCount = barItemCount + 1;
            }
            preShowIndex += 1;
        } else if (fraction < 0.05f && fraction > 0) {
            showCount = barItemCount + 1;
        }
        int endPostionIndex = preShowIndex + barItemCount - 1;
        // The end index is clamped to the last child of the main layout, so scrolling near the end
        // never logs past the final tab.
        if (endPostionIndex >= mMainLayout.getChildCount()) {
            endPostionIndex = mMainLayout.getChildCount() - 1;
        }
        int startPosition = endPostionIndex - showCount + 1;
        // A showCount larger than the available range would give a negative start, so the start is
        // clamped to zero.
        if (startPosition < 0) {
            startPosition = 0;
        }
        for (int i = startPosition; i <= endPostionIndex; i++) {
            logShowEvent(i);
        }
    }

    /**
     * 上报功能展示事件
     *
     * @param id
     */
    private void logShowEvent(int id) {
        // Indexes follow the tab order used by logClickEvent; any index outside 0 to 8 is ignored.
        switch (id) {
            case 0:
                AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "edit_crop_show");
                break;
            case 1:
                AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "edit_adjust_show");
                break;
            case 2:
                AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "edit_watermark_show");
                break;
            case 3:
                AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "edit_text_show");
                break;
            case 4:
                AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "edit_doodle_show");
                break;
            case 5:
                AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "edit_mixer_show");
                break;
            case 6:
                AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "edit_mirror_show");
                break;
            case 7:
                AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "edit_blur_show");
                break;
            case 8:
                AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "edit_rotate_show");
                break;
        }
    }

    /**
     * 上报功能点击事件
     *
     * @param id
     */
    private void logClickEvent(int id) {
        // Besides sending the analytics event, each case stores a short function name in
        // UserSettings. The tab index passed in must match its position in showTool.
        switch (id) {
            case 0:
                AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "edit_crop_click");
                UserSettings.setSaveFunctionName("crop");
                break;
            case 1:
                AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "edit_adjust_click");
                UserSettings.setSaveFunctionName("adjust");
                break;
            case 2:
                AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "edit_watermark_click");
                UserSettings.setSaveFunctionName("watermark");
                break;
            case 3:
                AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "edit_text_click");
                UserSettings.setSaveFunctionName("text");
                break;
            case 4:
                AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "edit_doodle_click");
                UserSettings.setSaveFunctionName("doodle");
                break;
            case 5:
                AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "edit_mixer_click");
                UserSettings.setSaveFunctionName("mixer");
                break;
            case 6:
                AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "edit_mirror_click");
                UserSettings.setSaveFunctionName("mirror");
                break;
            case 7:
                AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "edit_blur_click");
                UserSettings.setSaveFunctionName("blur");
                break;
            case 8:
                AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "edit_rotate_click");
                UserSettings.setSaveFunctionName("rotate");
                break;
        }
    }

    public float getHorizontalBarScrollX() {
        return scrollX;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the scroll bar's syncing with this view once it leaves the window. The null check
        // covers a view that never completed inflation.
        if (mScrollBar != null) {
            mScrollBar.stopEditOperationSync();
        }
    }
}
