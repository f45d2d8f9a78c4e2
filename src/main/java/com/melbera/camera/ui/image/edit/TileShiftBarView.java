/*
 * Background-blur toolbar with two modes, radial (selective blur) and linear (tilt-shift), that
 * drives an AdjustGPUImageView. Each mode keeps its own 0 to 100 progress, which interpolate maps
 * to a blur size from 1 to 3; the host ImageEditActivity's bar shows the current mode's progress.
 * It also receives GPUImage blur events and positions the two tip overlays. setmAdjustGPUImageView
 * and setBlurTips must be called before init or setVisibility, which use the view and tips without
 * null checks.
 */
package com.melbera.camera.ui.image.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ox.component.utils.thread.ThreadPool;
import com.ox.gpuimage.AdjustGPUImageView;
import com.ox.gpuimage.GPUImage;
import com.ox.gpuimage.GPUImageFilter;
import com.melbera.camera.R;
import com.melbera.camera.ui.image.CustomTabCheckBg;
import com.melbera.camera.ui.image.ImageEditActivity;
import com.melbera.camera.ui.main.camera.LinearBlurTipView;
import com.melbera.camera.ui.main.camera.RadialBlurTipView;

/**
 * tilt repace 背景虚化工具栏
 */
public class TileShiftBarView extends LinearLayout implements View.OnClickListener, GPUImage
        .OnBlurEventListener {
    /**
     * Plain filter installed on the image view each time the bar becomes visible.
     */
    private GPUImageFilter filter;
    private AdjustGPUImageView gpuImageView;
    private RadialBlurTipView radialBlurTip;
    private LinearBlurTipView linearBlurTip;
    private CustomTabCheckBg radialTab;
    private CustomTabCheckBg linearTab;

    /**
     * Selects which mode setProgress and the bar refer to; true means radial.
     */
    private boolean radialMode = true;

    /**
     * Progress per mode, starting at 50, which interpolates to a blur size of 2.0.
     */
    private int radialProgress = 50;
    private int linearProgress = 50;
    /**
     * Time of the last tab click; onDismissBlurEffect uses it to tell apart a dismiss that follows
     * a tab switch.
     */
    private long lastClickTime = 0;
    private ImageEditActivity activity;

    public TileShiftBarView(Context context) {
        this(context, null);
    }

    public TileShiftBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be an ImageEditActivity, otherwise this cast throws ClassCastException.
        activity = (ImageEditActivity) context;
    }

    public void setmAdjustGPUImageView(AdjustGPUImageView gpuImageView) {
        this.gpuImageView = gpuImageView;
        // Registers this bar for the blur events handled below.
        gpuImageView.getGPUImage().setOnBlurEventListener(this);
    }

    public void setBlurTips(RadialBlurTipView radialBlurTipView, LinearBlurTipView
            linearBlurTipView) {
        radialBlurTip = radialBlurTipView;
        linearBlurTip = linearBlurTipView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void init() {

        filter = new GPUImageFilter();

        radialTab = (CustomTabCheckBg) findViewById(R.id.tiltshift_radial);
        linearTab = (CustomTabCheckBg) findViewById(R.id.tiltshift_linear);
        radialTab.setOnClickListener(this);
        linearTab.setOnClickListener(this);

        radialMode = true;
        gpuImageView.setSelectiveBlurEnable(true);
        gpuImageView.setTiltShiftEnable(false);

        // radialMode was just set to true, so the radial progress is the one shown.
        if (radialMode) {
            activity.setBarProgress(radialProgress);
        } else {
            activity.setBarProgress(linearProgress);
        }

        applyBackground();
        updateTabs();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int res = v.getId();
        // Recorded before switching, so a dismiss event caused by the switch falls within the 100
        // ms window.
        lastClickTime = System.currentTimeMillis();
        if (res == R.id.tiltshift_radial) {
            radialMode = true;
            // Flags change only when this mode is not already active.
            if (!gpuImageView.isSelectiveBlurEnable()) {
                gpuImageView.setTiltShiftEnable(false);
                gpuImageView.setSelectiveBlurEnable(true);
            }
            updateTabs();
            activity.setBarProgress(radialProgress);
            gpuImageView.setSelectiveBlurSize(interpolate(radialProgress, 1f, 3f));
            gpuImageView.requestRender();
        } else if (res == R.id.tiltshift_linear) {
            radialMode = false;
            if (!gpuImageView.isTiltShiftEnable()) {
                gpuImageView.setSelectiveBlurEnable(false);
                gpuImageView.setTiltShiftEnable(true);
            }
            updateTabs();
            activity.setBarProgress(linearProgress);
            gpuImageView.setTiltShiftBlurSize(interpolate(linearProgress, 1f, 3f));
            gpuImageView.requestRender();
        }
    }

    /**
     * Tab states mirror the image view's enable flags rather than radialMode, so after reset both
     * tabs show unchecked.
     */
    private void updateTabs() {
        if (gpuImageView.isSelectiveBlurEnable()) {
            radialTab.setChecked(true);
        } else {
            radialTab.setChecked(false);
        }

        if (gpuImageView.isTiltShiftEnable()) {
            linearTab.setChecked(true);
        } else {
            linearTab.setChecked(false);
        }
    }

    /**
     * Resets both progresses to 50 and disables both blurs while keeping radialMode; no blur shows
     * again until a tab click or setVisibility re-enables one.
     */
    public void reset() {
        radialProgress = 50;
        linearProgress = 50;
        gpuImageView.setSelectiveBlurSize(interpolate(radialProgress, 1f, 3f));
        gpuImageView.setTiltShiftBlurSize(interpolate(linearProgress, 1f, 3f));

        if (radialMode) {
            activity.setBarProgress(radialProgress);
        } else {
            activity.setBarProgress(linearProgress);
        }

        gpuImageView.setSelectiveBlurEnable(false);
        gpuImageView.setTiltShiftEnable(false);
        updateTabs();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Becoming visible reinstalls the filter and re-enables only the current mode's blur at
        // its saved size. Only setFilter checks gpuImageView for null; the later calls use it
        // directly.
        if (visibility == View.VISIBLE) {
            radialBlurTip.setVisibility(View.VISIBLE);
            if (gpuImageView != null) {
                gpuImageView.setFilter(filter);
            }

            if (radialMode) {
                gpuImageView.setSelectiveBlurEnable(true);
                gpuImageView.setTiltShiftEnable(false);
                updateTabs();
                activity.setBarProgress(radialProgress);
                gpuImageView.setSelectiveBlurSize(interpolate(radialProgress, 1f, 3f));
                gpuImageView.requestRender();
            } else {
                gpuImageView.setSelectiveBlurEnable(false);
                gpuImageView.setTiltShiftEnable(true);
                updateTabs();
                activity.setBarProgress(linearProgress);
                gpuImageView.setTiltShiftBlurSize(interpolate(linearProgress, 1f, 3f));
                gpuImageView.requestRender();
            }
        } else {
            // Hiding the bar hides both tips.
            radialBlurTip.setVisibility(View.INVISIBLE);
            linearBlurTip.setVisibility(View.INVISIBLE);
        }
    }

    private void applyBackground() {
        setBackgroundResource(R.drawable.image_edit_sencond_bg);
    }

    /**
     * Updates only the current mode, for example progress 25 gives a size of 1.5.
     */
    public void setProgress(int progress) {
        if (radialMode) {
            radialProgress = progress;
            gpuImageView.setSelectiveBlurSize(interpolate(radialProgress, 1f, 3f));
            gpuImageView.requestRender();
        } else {
            linearProgress = progress;
            gpuImageView.setTiltShiftBlurSize(interpolate(linearProgress, 1f, 3f));
            gpuImageView.requestRender();
        }
    }

    /**
     * Maps progress linearly, with 0 giving start and 100 giving end; with 1 and 3, a progress of
     * 75 gives 2.5. Values outside 0 to 100 extrapolate.
     */
    protected float interpolate(int progress, float start, float end) {
        return (end - start) * progress / 100.0f + start;
    }

    @Override
    public void onShowLinearBlurEffect(float x, float y, float length, float width) {
        // Shows the linear tip in place of the radial one, at the event's position, length and
        // width.
        radialBlurTip.setVisibility(View.INVISIBLE);
        linearBlurTip.setVisibility(View.VISIBLE);
        linearBlurTip.setTipPosition(x, y, length, width);
    }

    @Override
    public void onShowBlurEffect(final float x, final float y, final float r) {

        // Tip changes are wrapped in ThreadPool.runUITask.
        ThreadPool.runUITask(new Runnable() {
            @Override
            public void run() {
                radialBlurTip.setVisibility(View.VISIBLE);
                linearBlurTip.setVisibility(View.INVISIBLE);
                radialBlurTip.setRingPosition(x, y, r);

            }
        });

    }

    @Override
    public void onDismissBlurEffect() {

        ThreadPool.runUITask(new Runnable() {
            @Override
            public void run() {
                // Within 100 ms of a tab click, only the inactive mode's tip is hidden, so the
                // newly chosen mode's tip stays visible; otherwise both tips are hidden.
                if (System.currentTimeMillis() - lastClickTime < 100) {
                    if (!gpuImageView.isTiltShiftEnable()) {
                        linearBlurTip.setVisibility(View.INVISIBLE);
                    } else {
                        radialBlurTip.setVisibility(View.INVISIBLE);
                    }
                } else {
                    linearBlurTip.setVisibility(View.INVISIBLE);
                    radialBlurTip.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void updateBlurExcludeCircleRadiu(final float x, final float y, final float r) {
        ThreadPool.runUITask(new Runnable() {
            @Override
            public void run() {
                // Moves the radial ring to track the excluded circle's center and radius.
                radialBlurTip.updateRingPosition(x, y, r);
            }
        });
    }

    @Override
    public void updateLinearBlurExclude(final float x, final float y, final float length, final
    float width) {
        ThreadPool.runUITask(new Runnable() {
            @Override
            public void run() {
                // Moves the linear tip to track the excluded band's position, length and width.
                linearBlurTip.updateTipPosition(x, y, length, width);
            }
        });
    }
}
