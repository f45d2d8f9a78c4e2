/*
 * Shows a download icon with a progress view over it. setProgress shows the progress view and
 * passes the value on, and at 100 swaps in the apply icon. setStatus picks the icon for applied or
 * not and hides the progress view.
 */
package com.melbera.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melbera.camera.R;

public class DownloadLayout extends RelativeLayout {

    private CircleFillProgressView progressView;

    private int progress;

    private ImageView icon;

    public DownloadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are looked up by id once inflation finishes, so setProgress and setStatus
        // depend on that having happened.
        progressView = findViewById(R.id.progress_view);
        icon = findViewById(R.id.iv_download);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        progressView.setVisibility(VISIBLE);
        progressView.setProgress(progress);
        if (progress == 100) {
            // INVISIBLE keeps the progress view's space in the layout, while setStatus uses GONE,
            // which removes it.
            progressView.setVisibility(INVISIBLE);
            icon.setImageResource(R.drawable.store_icon_apply);
        }
    }

    public void setStatus(boolean isApplied) {
        if (isApplied) {
            icon.setImageResource(R.drawable.store_icon_apply);
        } else {
            icon.setImageResource(R.drawable.home_ic_download);
        }
        progressView.setVisibility(GONE);
    }
}
