/*
 * One cell of a sticker bar that shows a StoreOnlineBean's icon, a selection highlight and its
 * download state: a progress bar, a download badge, or neither. bindSticker stores the bean and
 * draws all three, while setSel redraws only the selection. While attached, the cell is registered
 * on the default EventBus and updates its indicators from download start, complete and fail events
 * whose package name matches its bean. onAttachedToWindow recomputes the indicators from
 * DownloadChecker and ProgressManager, so events missed while detached do not leave a stale state.
 */
package com.melbera.camera.ui.image.abssticker;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.melbera.camera.R;
import com.melbera.camera.store.module.StoreOnlineBean;

import defaultpackage.DownloadChecker;
import defaultpackage.DownloadFailEvent;
import defaultpackage.DownloadCompleteEvent;
import defaultpackage.DownloadStartEvent;
import defaultpackage.ProgressManager;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class MuscleBarItemView extends RelativeLayout {
    /**
     * These views are found in onFinishInflate and are null until then.
     */
    public ImageView iconView;
    public View selectEffectView;
    public View downloadIconView;
    private ProgressBar progressBar;

    public MuscleBarItemView(Context context) {
        this(context, null);
    }

    public MuscleBarItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        iconView = findViewById(R.id.iv_icon);
        selectEffectView = findViewById(R.id.sel_effect);
        downloadIconView = findViewById(R.id.iv_download_icon);
        progressBar = findViewById(R.id.progress_bar_muscle);
    }

    /**
     * Null until the first bindSticker; the event handlers and onAttachedToWindow check for null,
     * but setSel does not, so setSel needs a prior bind.
     */
    public StoreOnlineBean bean;

    public void bindSticker(StoreOnlineBean bean, boolean isSelect) {
        this.bean = bean;
        // The "none" entry is recognised by its icon resource id. It is drawn centred, never shows
        // the overlay, and marks selection by swapping to its own selected drawable.
        if (bean.getResIconName() == R.drawable.icon_sticker_none) {
            iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            selectEffectView.setVisibility(GONE);
            if (isSelect) {
                iconView.setImageResource(R.drawable.icon_sticker_none_selected);
            } else {
                iconView.setImageResource(R.drawable.icon_sticker_none);
            }
        } else {
            // Other stickers are stretched to fill the cell and loaded through DownloadChecker;
            // selection is shown only by the overlay view.
            iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            DownloadChecker.loadIcon(bean, iconView);
            if (isSelect) {
                selectEffectView.setVisibility(VISIBLE);
            } else {
                selectEffectView.setVisibility(GONE);
            }

        }

        // Every bind rebuilds the progress bar and badge from the current download state, the
        // same way a reattach does.
        if (DownloadChecker.isDownloaded(bean)) {
            // Being downloaded is checked before ProgressManager, so a downloaded bean shows
            // neither indicator even if its package is still listed as in progress.
            progressBar.setVisibility(GONE);
            downloadIconView.setVisibility(GONE);
        } else if (ProgressManager.getInstance().isProgressing(bean.getPkgName())) {
            progressBar.setVisibility(VISIBLE);
            downloadIconView.setVisibility(GONE);
        } else {
            progressBar.setVisibility(GONE);
            downloadIconView.setVisibility(VISIBLE);
        }

        // Called last, after the icon and indicators are set; its body is empty.
        onBindData(bean);
    }

    /**
     * Same selection logic as bindSticker, but the icon is not reloaded and the download
     * indicators are left as they are.
     */
    public void setSel(boolean isSelect) {
        if (bean.getResIconName() == R.drawable.icon_sticker_none) {
            iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            selectEffectView.setVisibility(GONE);
            if (isSelect) {
                iconView.setImageResource(R.drawable.icon_sticker_none_selected);
            } else {
                iconView.setImageResource(R.drawable.icon_sticker_none);
            }
        } else {
            iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            if (isSelect) {
                selectEffectView.setVisibility(VISIBLE);
            } else {
                selectEffectView.setVisibility(GONE);
            }
        }
    }

    private void onBindData(StoreOnlineBean bean) {
    }

    /**
     * Package names are compared with TextUtils.equals, which tolerates nulls; ThreadMode.MAIN
     * delivers the event on the main thread, where view visibility may be changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMuscleDownloadStart(DownloadStartEvent event) {
        if (bean != null && TextUtils.equals(event.getPkgName(), bean.getPkgName())) {
            progressBar.setVisibility(VISIBLE);
            downloadIconView.setVisibility(GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMuscleDownloadComplete(DownloadCompleteEvent event) {
        if (bean != null && TextUtils.equals(event.getPkgName(), bean.getPkgName())) {
            progressBar.setVisibility(GONE);

            // Completion does not assume success. The download state is checked again, so the
            // badge comes back if DownloadChecker still reports the bean as not downloaded.
            if (DownloadChecker.isDownloaded(bean)) {
                downloadIconView.setVisibility(GONE);
            } else {
                downloadIconView.setVisibility(VISIBLE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMuscleDownloadFailed(DownloadFailEvent event) {
        // A failure is handled exactly like completion: the spinner is hidden and the badge
        // follows DownloadChecker.
        if (bean != null && TextUtils.equals(event.getPkgName(), bean.getPkgName())) {
            progressBar.setVisibility(GONE);

            if (DownloadChecker.isDownloaded(bean)) {
                downloadIconView.setVisibility(GONE);
            } else {
                downloadIconView.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration here is paired with unregister in onDetachedFromWindow, so only attached
        // cells receive download events.
        EventBus.getDefault().register(this);

        // With no bean yet, both indicators are hidden; otherwise the same three-way choice as
        // bindSticker is made.
        if (bean == null || DownloadChecker.isDownloaded(bean)) {
            progressBar.setVisibility(View.GONE);
            downloadIconView.setVisibility(View.GONE);
        } else {
            if (ProgressManager.getInstance().isProgressing(bean.getPkgName())) {
                progressBar.setVisibility(VISIBLE);
                downloadIconView.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.GONE);
                downloadIconView.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }
}
