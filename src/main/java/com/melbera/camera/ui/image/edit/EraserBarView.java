/*
 * Bottom bar for the image eraser: two tabs pick the erase or repair brush and toggle a size
 * slider panel for that brush, and a third tab calls exchange on the eraser view. It sits between
 * an ImageEraserView, a StickerSettingTopView and the ImageEditActivity. The top view's undo, redo
 * and show-source actions are forwarded to the eraser view. The eraser view's step count decides
 * which top buttons show and whether the activity's confirm is enabled. Slider moves set the width
 * of whichever brush tab is checked. reset() must run before any tab or slider use because it
 * finds the views, and the three setters must run before the callbacks that use them.
 */
package com.melbera.camera.ui.image.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.melbera.camera.R;
import com.melbera.camera.ui.image.ImageEditActivity;
import com.melbera.camera.ui.image.eraser.ImageEraserView;
import com.melbera.camera.ui.image.hair.CustomSizeSeekBar;

import defaultpackage.SeekBarListener;

/**
 * 橡皮檫界面
 */
public class EraserBarView extends LinearLayout implements StickerSettingTopView.StickerTopTabListener, ImageEraserView.EraserListener, SeekBarListener {
    private CustomTabButton eraseTab;
    private CustomTabButton repairTab;
    private CustomTabButton exchangeTab;

    private CustomSizeSeekBar eraseSeekBar;
    private CustomSizeSeekBar repairSeekBar;
    private View eraseSizeLayout; // 橡皮擦的尺寸
    private View repairSizeLayout; // 复原笔的尺寸

    private Animation animationOut;
    private Animation animationIn;

    /**
     * eraseMode and repairMode record whether that brush's size panel counts as open, not only
     * which brush is chosen: tapping the checked tab again flips it, and hidePanels clears both
     * while the tab stays checked.
     */
    private boolean eraseMode;
    /**
     * Widths are in slider units (0 to 100, set in bindViews); each is kept while the other brush
     * is active and put back on its slider when its tab is picked again.
     */
    private int eraseWidth;
    private boolean repairMode;
    private int repairWidth;

    private ImageEraserView eraserView;
    private StickerSettingTopView settingTopView;

    private ImageEditActivity activity;

    public EraserBarView(Context context) {
        super(context);
    }

    public EraserBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EraserBarView(Context context, AttributeSet attrs,
                         int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Public entry for init(); besides setting defaults it looks up the views and attaches the
     * listeners, so it must run after inflation before the bar is used.
     */
    public void reset() {
        this.init();
    }

    private void init() {
        bindViews();
        // set default mode

        int normalTextColor = getResources().getColor(R.color.image_edit_sencond_text_color); // 字体颜色
        int selectedTextColor = getResources().getColor(R.color.accent_color);

        setTabColors(normalTextColor, selectedTextColor);

        // Defaults match the slider progress of 30 set in bindViews; eraseMode starts true, so a
        // first tap on the erase tab hides the erase panel rather than showing it.
        eraseWidth = 30;
        repairWidth = 30;
        eraseMode = true;
        repairMode = false;
        selectEraseTab();

    }

    /**
     * Tab的点击事件
     */
    private OnClickListener tabClickListener = new OnClickListener() {

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            int id = v.getId();

            // The animation flag is false only when coming straight from an open repair panel, so
            // switching brushes swaps panels at once, while opening from a closed state slides in;
            // e.g. eraseMode=false, repairMode=true gives visible=true, animation=false.
            if (id == R.id.btn_eraser_erase) {
                selectEraseTab();
                setPanelVisible(repairSizeLayout, false, false);
                setPanelVisible(eraseSizeLayout, !eraseMode,
                        !repairMode || eraseMode);
                eraseMode = !eraseMode;
                repairMode = false;
                eraserView.setPaintStyle(1);

            } else if (id == R.id.btn_eraser_repair) {
                selectRepairTab();
                eraseSizeLayout.setVisibility(GONE);
                setPanelVisible(eraseSizeLayout, false, false);
                // Same as the erase branch: repeated taps toggle the repair panel, and it opens
                // without animation when the erase panel was open (eraseMode=true,
                // repairMode=false gives animation=false).
                setPanelVisible(repairSizeLayout, !repairMode,
                        !eraseMode || repairMode);
                repairMode = !repairMode;
                eraseMode = false;
                eraserView.setPaintStyle(2);

            } else if (id == R.id.btn_eraser_exchange) {
                // Exchange leaves the checked tab, both modes and both panels as they are.
                eraserView.exchange();
            }
        }
    };

    /**
     * Does nothing when the panel is already in the requested state. On an animated hide the panel
     * stays VISIBLE until the out animation ends, so a show request during that time first ends
     * that animation and then shows the panel again.
     */
    private void setPanelVisible(final View panel, boolean visible,
            boolean animation) {
        if (visible && panel.getVisibility() == VISIBLE) {
            panel.clearAnimation();
        }
        if (visible && panel.getVisibility() != VISIBLE) {
            panel.setVisibility(VISIBLE);
            if (animation) {
                panel.startAnimation(getAnimationIn());
            }
        } else if (!visible && panel.getVisibility() == VISIBLE) {
            if (animation) {
                // One Animation object is shared by both panels, and setAnimationListener replaces
                // its listener on each animated hide, so the listener targets the panel hidden
                // last.
                Animation animation_out = getAnimationOut();
                animation_out.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        panel.setVisibility(GONE);
                    }
                });
                panel.startAnimation(animation_out);
            } else {
                panel.setVisibility(GONE);
            }

        }
    }

    private void bindViews() {
        // Embedded Tabs
        eraseTab = (CustomTabButton) findViewById(R.id.btn_eraser_erase);
        eraseTab.setOnClickListener(tabClickListener);

        repairTab = (CustomTabButton) findViewById(R.id.btn_eraser_repair);
        repairTab.setOnClickListener(tabClickListener);

        exchangeTab = (CustomTabButton) findViewById(R.id.btn_eraser_exchange);
        exchangeTab.setOnClickListener(tabClickListener);

        // Embedded SeekBar Container
        eraseSizeLayout = findViewById(R.id.ll_size_seek_erase);
        eraseSeekBar = (CustomSizeSeekBar) findViewById(R.id.size_seekbar_erase);
        eraseSeekBar.setOnSeekBarChangeListener(this);
        // Both sliders run 0 to 100 and start at 30, the same value init stores as both widths.
        eraseSeekBar.setMax(100);
        eraseSeekBar.setProgress(30);

        repairSizeLayout = findViewById(R.id.ll_size_seek_repair);
        repairSeekBar = (CustomSizeSeekBar) findViewById(R.id.size_seekbar_repair);
        repairSeekBar.setOnSeekBarChangeListener(this);
        repairSeekBar.setMax(100);
        repairSeekBar.setProgress(30);
    }

    private void selectEraseTab() {
        eraseTab.setChecked(true);
        repairTab.setChecked(false);
        // Puts the saved width back on the slider when switching brushes, so each brush keeps its
        // own size.
        eraseSeekBar.setProgress(eraseWidth);
    }

    private void selectRepairTab() {
        eraseTab.setChecked(false);
        repairTab.setChecked(true);
        repairSeekBar.setProgress(repairWidth);
    }

    private Animation getAnimationIn() {
        // Loaded once and reused; reset() rewinds an instance that already played so
        // startAnimation runs it from the start.
        if (this.animationIn == null) {
            this.animationIn = AnimationUtils.loadAnimation(this.getContext(),
                    R.anim.bottom_in);
        } else
            this.animationIn.reset();
        return this.animationIn;
    }

    private Animation getAnimationOut() {
        if (this.animationOut == null) {
            this.animationOut = AnimationUtils.loadAnimation(this.getContext(),
                    R.anim.bottom_out);
        } else
            this.animationOut.reset();
        return this.animationOut;
    }

    public void setTabColors(int normalTextColor, int selectedTextColor) {
        eraseTab.setImageResources(R.drawable.tool_icon_eraser,
                R.drawable.tool_icon_eraser_light);
        eraseTab.setTextColors(normalTextColor, selectedTextColor);

        repairTab.setImageResources(R.drawable.tool_icon_eraser_reset,
                R.drawable.tool_icon_eraser_reset_light);
        repairTab.setTextColors(normalTextColor, selectedTextColor);

        // The exchange tab passes -1 in place of a highlighted image and the normal color for both
        // states, so its text color stays the same whether checked or not.
        exchangeTab.setImageResources(R.drawable.tool_icon_eraser_change, -1);
        exchangeTab.setTextColors(normalTextColor, normalTextColor);
    }

    // ------------------------------------------------------

    public void setEraserView(ImageEraserView eraserView) {
        this.eraserView = eraserView;
        // Registers this bar as the eraser view's listener, so the eraser view's step and hide
        // callbacks reach this bar.
        eraserView.setEraserListener(this);
    }

    public void setSettingTopView(StickerSettingTopView settingTopView) {
        this.settingTopView = settingTopView;
        settingTopView.setStickerTopTabListener(this);
    }

    public void setActivity(ImageEditActivity activity) {
        this.activity = activity;
    }

    public void resetToDefaults() {

        // The fields reset at once, but the tab and panel views update 300 ms later on the UI
        // thread through postDelayed.
        eraseWidth = 30;
        repairWidth = 30;
        eraseMode = true;
        repairMode = false;

        postDelayed(new Runnable() {

            @Override
            public void run() {
                selectEraseTab();
                // Unanimated, so the erase panel appears at once, in line with eraseMode=true.
                setPanelVisible(eraseSizeLayout, true, false);
                setPanelVisible(repairSizeLayout, false, false);
            }
        }, 300);

        // Needs setSettingTopView to have run; sets the same button state as onStepChanged(0) but
        // leaves the activity's confirm state unchanged.
        settingTopView.setOneStepBtnShow(false);
        settingTopView.setTwoStepBtnShow(false);
    }

    // -------------------------------StickerTopTabListener

    @Override
    public void undoStep() {
        // undo
        eraserView.undo();
    }

    /**
     * Like undoStep, redo and show-source forward straight to eraserView without a null check, so
     * setEraserView must come first.
     */
    @Override
    public void redoStep() {
        // redo
        eraserView.redo();
    }

    @Override
    public void setShowSource(boolean isSelected) {
        // show/hide old image
        eraserView.setShowSrc(isSelected);
    }

    // ---------------------------EraserListener

    @Override
    public void onStepChanged(int steps) {
        // Zero steps hides both step buttons and disables confirm, one shows only the first
        // button, and two or more show both. Any other value, including a negative one, takes the
        // last branch and shows both with confirm enabled.
        if (steps == 0) {
            settingTopView.setOneStepBtnShow(false);
            settingTopView.setTwoStepBtnShow(false);
            activity.setConfirmEnabled(false);
        } else if (steps == 1) {
            settingTopView.setOneStepBtnShow(true);
            settingTopView.setTwoStepBtnShow(false);
            activity.setConfirmEnabled(true);
        } else if (steps == 2) {
            settingTopView.setOneStepBtnShow(true);
            settingTopView.setTwoStepBtnShow(true);
            activity.setConfirmEnabled(true);
        } else { // > 2
            settingTopView.setOneStepBtnShow(true);
            settingTopView.setTwoStepBtnShow(true);
            activity.setConfirmEnabled(true);
        }
    }

    /**
     * Slides both panels out and clears both modes, so the next tap on either tab opens its panel
     * with animation (visible=true, animation=true).
     */
    @Override
    public void hidePanels() {
        // Hide Panels
        setPanelVisible(eraseSizeLayout, false, true);
        setPanelVisible(repairSizeLayout, false, true);
        this.eraseMode = false;
        this.repairMode = false;
    }

    // ----------------------------SeekBarListener

    @Override
    public void onProgressChanged(CustomSizeSeekBar seekBar, int progress, boolean fromUser) {
        // Routes by the checked tab, not by the seekBar argument, so moving either slider changes
        // the checked brush's width. The width is stored even while eraserView is unset, but it is
        // then not passed on.
        if (eraseTab.isChecked()) { // 橡皮擦
            this.eraseWidth = progress;
            if (eraserView != null) {
                eraserView.setPaintWidthErase(eraseWidth);
            }
        } else if (repairTab.isChecked()) { // 复原笔
            this.repairWidth = progress;
            if (eraserView != null) {
                eraserView.setPaintWidthRepair(repairWidth);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(CustomSizeSeekBar seekBar) {
        // While a slider is held, the eraser view is asked to draw its width circle;
        // onStopTrackingTouch turns it off again.
        if (eraserView != null) {
            eraserView.setDrawPaintWidthCircle(true);
        }
    }

    @Override
    public void onStopTrackingTouch(CustomSizeSeekBar seekBar) {
        if (eraserView != null) {
            eraserView.setDrawPaintWidthCircle(false);
        }
    }

}
