/*
 * Shows one store entry in the eye decoration bar as an icon, a selected marker, a download badge
 * and a progress bar, and keeps the badge and progress bar in step with download events. bind
 * stores the bean and draws the icon and selection, and setSel later redraws only the selection
 * for that same bean. While the view is attached to a window it is registered on the event bus.
 * The three download handlers act only on events whose package name matches the bound bean.
 * onAttachedToWindow rebuilds badge and progress from store availability and ProgressManager, so a
 * view that is attached again during a download shows progress instead of the badge.
 */
package com.melbera.camera.ui.beauty.eyedecoration;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.melbera.camera.R;
import com.melbera.camera.store.module.StoreOnlineBean;

import defaultpackage.DownloadCompleteEvent;
import defaultpackage.DownloadFailEvent;
import defaultpackage.DownloadStartEvent;
import defaultpackage.EventBusManager;
import defaultpackage.EyeDecorationStore;
import defaultpackage.ProgressManager;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 眼部装饰条的Item View
 */
public class EyeDecorationBarItemView extends RelativeLayout {

    public ImageView iconView;

    /**
     * 已选择表示条
     */
    public View selectedEffectView;

    public View downloadIconView;

    private ProgressBar progressBar;

    public StoreOnlineBean storeBean;

    public EyeDecorationBarItemView(Context context) {
        this(context, null);
    }

    public EyeDecorationBarItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These lookups are the only place the child fields are set, so bind, setSel, the event
        // handlers and onAttachedToWindow all rely on inflation having finished and on the layout
        // containing these ids.
        iconView = (ImageView) findViewById(R.id.iv_icon);
        selectedEffectView = findViewById(R.id.sel_effect);
        downloadIconView = findViewById(R.id.iv_download_icon);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar_muscle);
    }

    /**
     * 响应页面赋值
     *
     * @param storeBean 绑定的商店bean
     * @param select    布尔类型 select 是否被选择
     */
    public void bind(StoreOnlineBean storeBean, boolean select) {
        this.storeBean = storeBean;
        // The "none" entry is recognised by its icon resource id; it gets no selection marker and
        // instead swaps between a plain and a selected icon, centred without stretching.
        if (storeBean.getResIconName() == R.drawable.icon_sticker_none) {
            iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            selectedEffectView.setVisibility(GONE);
            if (select) {
                iconView.setImageResource(R.drawable.icon_sticker_none_selected);
            } else {
                iconView.setImageResource(R.drawable.icon_sticker_none);
            }
        } else {
            // Regular entries fill the icon area, have their image loaded through
            // EyeDecorationStore.showIcon, and show selection through the marker view.
            iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            EyeDecorationStore.showIcon(storeBean, iconView);
            if (select) {
                selectedEffectView.setVisibility(View.VISIBLE);
            } else {
                selectedEffectView.setVisibility(View.GONE);
            }
        }
        // Binding always hides the progress bar; a download already running only reappears through
        // onAttachedToWindow or the next start event.
        progressBar.setVisibility(GONE);
        if (EyeDecorationStore.isAvailable(storeBean)) {
            downloadIconView.setVisibility(View.GONE);
        } else {
            downloadIconView.setVisibility(VISIBLE);
        }
        refreshState(storeBean);
    }

    /**
     * Repeats bind's selection logic for the bean already stored, but never reloads a regular
     * icon, so bind must have been called first.
     */
    public void setSel(boolean select) {
        if (storeBean.getResIconName() == R.drawable.icon_sticker_none) {
            iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            selectedEffectView.setVisibility(GONE);
            if (select) {
                iconView.setImageResource(R.drawable.icon_sticker_none_selected);
            } else {
                iconView.setImageResource(R.drawable.icon_sticker_none);
            }
        } else {
            iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            if (select) {
                selectedEffectView.setVisibility(View.VISIBLE);
            } else {
                selectedEffectView.setVisibility(View.GONE);
            }
        }
    }

    private void refreshState(StoreOnlineBean storeBean) {
    }

    /**
     * 下载开始
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMuscleDownloadStart(DownloadStartEvent event) {
        // Every download event reaches every attached item, so an unbound view returns and others
        // compare package names; TextUtils.equals also treats two null names as equal.
        if (null == storeBean) {
            return;
        }
        if (TextUtils.equals(event.getPkgName(), storeBean.getPkgName())) {
            progressBar.setVisibility(View.VISIBLE);
            downloadIconView.setVisibility(View.GONE);
        }
    }

    /**
     * 下载完成
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMuscleDownloadComplete(DownloadCompleteEvent event) {
        if (null == storeBean) {
            return;
        }
        if (TextUtils.equals(event.getPkgName(), storeBean.getPkgName())) {
            progressBar.setVisibility(GONE);
            // Availability is checked again instead of assumed, so the badge comes back if the
            // entry is still not available after the download finishes.
            if (EyeDecorationStore.isAvailable(storeBean)) {
                downloadIconView.setVisibility(View.GONE);
            } else {
                downloadIconView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 下载失败
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMuscleDownloadFailed(DownloadFailEvent event) {
        if (null == storeBean) {
            return;
        }
        if (TextUtils.equals(event.getPkgName(), storeBean.getPkgName())) {
            // A failure clears progress and restores the badge by the same availability check used
            // on completion.
            progressBar.setVisibility(GONE);
            if (EyeDecorationStore.isAvailable(storeBean)) {
                downloadIconView.setVisibility(View.GONE);
            } else {
                downloadIconView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 页面加载时获取下载状态
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here and unregistering on detach limits events to attached items, and
        // ThreadMode.MAIN lets the handlers change views directly.
        EventBusManager.getInstance().register(this);
        // An unbound view shows neither the badge nor the progress bar.
        if (null == storeBean) {
            progressBar.setVisibility(View.GONE);
            downloadIconView.setVisibility(View.GONE);
            return;
        }
        if (EyeDecorationStore.isAvailable(storeBean)) {
            progressBar.setVisibility(View.GONE);
            downloadIconView.setVisibility(View.GONE);
        } else {
            // For an entry not yet available, ProgressManager decides between the two: a download
            // in progress for this package shows the bar and hides the badge, otherwise the badge
            // shows.
            if (ProgressManager.getInstance().isProgressing(storeBean.getPkgName())) {
                progressBar.setVisibility(View.VISIBLE);
                downloadIconView.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.GONE);
                downloadIconView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusManager.getInstance().unregister(this);
    }
}
