/*
 * Turns nine ratio tabs into a single-choice group. onFinishInflate finds each tab by id and makes
 * this view its click listener. onClick unchecks every child of ratioContainer, checks the tapped
 * tab, and tells the RatioListener which RATIO that tab stands for. selectDefault checks the 1:1
 * tab without telling the listener.
 */
package com.melbera.camera.ui.collage.freestyle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.melbera.camera.R;
import com.melbera.camera.image.collage.templet.Ratio;
import com.melbera.camera.ui.image.CustomTabCheckBg;

public class RatioBarView extends RelativeLayout implements View.OnClickListener {

    /**
     * Every child of this container is cast to CustomTabCheckBg in onClick, so it must hold no
     * other view type.
     */
    private LinearLayout ratioContainer;

    private CustomTabCheckBg tab1x1;
    private CustomTabCheckBg tab4x5;
    private CustomTabCheckBg tab4x3;
    private CustomTabCheckBg tab2x1;
    private CustomTabCheckBg tab2x3;
    private CustomTabCheckBg tabCover;
    private CustomTabCheckBg tab16x9;
    private CustomTabCheckBg tab9x16;
    private CustomTabCheckBg tab3x4;

    private RatioListener ratioListener;

    public RatioBarView(Context context) {
        this(context, null);
    }

    public RatioBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ratioContainer = (LinearLayout) findViewById(R.id.main_layout);
        tab1x1 = (CustomTabCheckBg) findViewById(R.id.crop_1_1);
        tab4x5 = (CustomTabCheckBg) findViewById(R.id.crop_4_5);
        tab4x3 = (CustomTabCheckBg) findViewById(R.id.crop_4_3);
        tab2x1 = (CustomTabCheckBg) findViewById(R.id.crop_2_1);
        tab2x3 = (CustomTabCheckBg) findViewById(R.id.crop_2_3);
        tabCover = (CustomTabCheckBg) findViewById(R.id.crop_cover);
        tab16x9 = (CustomTabCheckBg) findViewById(R.id.crop_16_9);
        tab9x16 = (CustomTabCheckBg) findViewById(R.id.crop_9_16);
        tab3x4 = (CustomTabCheckBg) findViewById(R.id.crop_3_4);

        tab1x1.setOnClickListener(this);
        tab4x5.setOnClickListener(this);
        tab4x3.setOnClickListener(this);
        tab2x1.setOnClickListener(this);
        tab2x3.setOnClickListener(this);
        tabCover.setOnClickListener(this);
        tab16x9.setOnClickListener(this);
        tab9x16.setOnClickListener(this);
        tab3x4.setOnClickListener(this);
    }

    /**
     * Only checks the 1:1 tab: it neither unchecks other tabs nor notifies the listener, so it
     * fits initial state set before any tap.
     */
    public void selectDefault() {
        tab1x1.setChecked(true);
    }

    public void setOnRatioChangedListener(RatioListener l) {
        ratioListener = l;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Clearing every child first means only the tapped tab stays checked, provided that all
        // the tabs sit inside ratioContainer.
        for (int i = 0; i < ratioContainer.getChildCount(); i++) {
            ((CustomTabCheckBg) ratioContainer.getChildAt(i)).setChecked(false);
        }
        // Each case pairs a tab id with its RATIO. A click from any other id leaves every tab
        // unchecked and reports nothing.
        switch (v.getId()) {
            case R.id.crop_1_1:
                tab1x1.setChecked(true);
                if (ratioListener != null) {
                    ratioListener.onRatioChanged(Ratio.RATIO.RATIO_1_1);
                }
                break;
            case R.id.crop_4_5:
                tab4x5.setChecked(true);
                if (ratioListener != null) {
                    ratioListener.onRatioChanged(Ratio.RATIO.RATIO_4_5);
                }
                break;
            case R.id.crop_4_3:
                tab4x3.setChecked(true);
                if (ratioListener != null) {
                    ratioListener.onRatioChanged(Ratio.RATIO.RATIO_4_3);
                }
                break;
            case R.id.crop_2_1:
                tab2x1.setChecked(true);
                if (ratioListener != null) {
                    ratioListener.onRatioChanged(Ratio.RATIO.RATIO_2_1);
                }
                break;
            case R.id.crop_2_3:
                tab2x3.setChecked(true);
                if (ratioListener != null) {
                    ratioListener.onRatioChanged(Ratio.RATIO.RATIO_2_3);
                }
                break;
            case R.id.crop_cover:
                tabCover.setChecked(true);
                if (ratioListener != null) {
                    ratioListener.onRatioChanged(Ratio.RATIO.RATIO_COVER);
                }
                break;
            case R.id.crop_16_9:
                tab16x9.setChecked(true);
                if (ratioListener != null) {
                    ratioListener.onRatioChanged(Ratio.RATIO.RATIO_16_9);
                }
                break;
            case R.id.crop_9_16:
                tab9x16.setChecked(true);
                if (ratioListener != null) {
                    ratioListener.onRatioChanged(Ratio.RATIO.RATIO_9_16);
                }
                break;
            case R.id.crop_3_4:
                tab3x4.setChecked(true);
                if (ratioListener != null) {
                    ratioListener.onRatioChanged(Ratio.RATIO.RATIO_3_4);
                }
                break;
        }
    }


    /**
     * Receives the RATIO matching the tab the user tapped. selectDefault never calls it.
     */
    public interface RatioListener {
        public void onRatioChanged(Ratio.RATIO ratio);
    }
}
