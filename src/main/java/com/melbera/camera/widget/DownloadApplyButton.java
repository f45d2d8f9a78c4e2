/*
 * A download-then-apply control made of a round background, a download icon and an apply label
 * inflated from a layout. setProgress takes it from idle through a spinning progress drawable to a
 * finished state, which widens the background and shows the label. setStatus jumps straight to the
 * applied or not-applied look, and reset returns it to idle. The progress field is the shared
 * state across these calls.
 */
package com.melbera.camera.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.widget.CircularProgressDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melbera.camera.R;

import defaultpackage.DensityUtils;
import defaultpackage.TextStyler;

public class DownloadApplyButton extends RelativeLayout {

    private TextView applyText;//文件下载完成之后，显示应用按钮文字

    private View bgView;//圆角矩形背景View

    private ImageView downloadIcon;//下载图标ImageView

    private CircularProgressDrawable progressDrawable;//转圈Drawable

    /**
     * 0 means idle and 100 finished; isDownloading treats every other value as in progress.
     */
    private int progress;//当前下载进度位置

    private ValueAnimator widthAnimator;//下载完毕之后背景大小切换动画器

    public DownloadApplyButton(Context context) {
        this(context, null);
    }

    public DownloadApplyButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadApplyButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the layout's views as children of this RelativeLayout.
        inflater.inflate(R.layout.layout_download_apply_btn, this);
        applyText = findViewById(R.id.tv_apply);
        downloadIcon = findViewById(R.id.img_download);
        bgView = findViewById(R.id.view_bg);
        progressDrawable = new CircularProgressDrawable(getContext());
        progressDrawable.setStrokeWidth(DensityUtils.dp(2.0F));
        progressDrawable.setColorSchemeColors(getResources().getColor(R.color.download_btn_bg));
        TextStyler.applyStyle(applyText);
    }

    public void setProgress(int progress) {
        // The first update after idle swaps the icon for the spinner and hides the background
        // until the download ends; later calls skip this because progress is no longer 0. A call
        // with 0 leaves the idle check true for the next call.
        if (this.progress == 0) {
            downloadIcon.setImageDrawable(progressDrawable);
            progressDrawable.start();
            bgView.setBackgroundResource(R.drawable.bg_apply_btn);
            bgView.setVisibility(GONE);
        }
        this.progress = progress;
        if (this.progress == 100) {
            progressDrawable.stop();
            downloadIcon.setVisibility(GONE);
            bgView.setVisibility(VISIBLE);
            // Widens the background from 20 dp to 36 dp over 500 ms by rewriting its layout width
            // on each frame; the label becomes opaque only when the animation ends.
            widthAnimator = ValueAnimator.ofInt(DensityUtils.dp(20.0F), DensityUtils.dp(36.0F));
            widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    LayoutParams layoutParams = (LayoutParams) bgView.getLayoutParams();
                    layoutParams.width = value;
                    bgView.setLayoutParams(layoutParams);
                }
            });
            widthAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    applyText.setAlpha(1f);
                }
            });
            widthAnimator.setDuration(500);
            widthAnimator.start();
        }
    }

    /**
     * Sets the final look directly, without animation, and leaves progress alone. Applied shows
     * the 36 dp background with the label; not applied shows the 20 dp one with the download icon
     * and a hidden label.
     */
    public void setStatus(boolean isApplied) {
        bgView.setVisibility(VISIBLE);
        LayoutParams layoutParams = (LayoutParams) bgView.getLayoutParams();
        if (isApplied) {
            layoutParams.width = DensityUtils.dp(36.0F);
            applyText.setAlpha(1f);
            downloadIcon.setVisibility(GONE);
            bgView.setBackgroundResource(R.drawable.bg_apply_btn);
        } else {
            layoutParams.width = DensityUtils.dp(20.0F);
            applyText.setAlpha(0f);
            downloadIcon.setImageResource(R.drawable.home_ic_download);
            downloadIcon.setVisibility(VISIBLE);
            bgView.setBackgroundResource(R.drawable.filter_store_oval_download_selector);
        }
        bgView.setLayoutParams(layoutParams);
    }

    /**
     * Setting progress to 0 means the next setProgress starts the spinner again.
     */
    public void reset() {
        progress = 0;
        setStatus(false);
    }

    public boolean isDownloading() {
        return progress != 0 && progress != 100;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling before listeners are removed lets the end callback still run. The animator is
        // then dropped so the detached view keeps no animation.
        if (widthAnimator != null) {
            widthAnimator.cancel();
            widthAnimator.removeAllListeners();
            widthAnimator = null;
        }
    }
}
