/*
 * Overlay that shows a download button or a circular progress ring for a text or sticker package
 * from the store, and hides itself once the package is downloaded. bind picks the package bean by
 * mode. Attaching to the window registers a DownloadCallback with StoreDownloadManager and sets
 * the starting state, and detaching removes that callback. The callback passes progress and
 * failure reports for its own package to updateProgress on the UI thread, and it holds the view
 * only weakly. Clicking the button starts the download through StoreDownloadManager.
 */
package com.melbera.camera.image.emoji;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ox.component.utils.thread.ThreadPool;
import com.melbera.camera.R;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.widget.CircleTextProgressbar;

import defaultpackage.ItemClickHost;
import defaultpackage.DensityUtils;
import defaultpackage.StoreDownloadListener;
import defaultpackage.StoreDownloadManager;
import org.greenrobot.eventbus.EventBus;
import defaultpackage.FilterDownloadEvent;
import defaultpackage.StoreDataManager;

import java.lang.ref.WeakReference;

public class StickerPanelDownloadView extends ConstraintLayout implements View.OnClickListener, View.OnTouchListener {

    private View downloadButton;
    private CircleTextProgressbar progressBar;
    private StoreOnlineBean bean;
    private StoreDownloadListener listener;
    /**
     * bind handles only 3 (text bean) and 1 (sticker bean). The value is passed unchanged to
     * StoreDownloadManager.download.
     */
    private int mode;
    /**
     * When true, updateState skips the download manager and hides the view straight away.
     */
    private boolean finished;

    public StickerPanelDownloadView(Context context) {
        super(context);
    }

    public StickerPanelDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerPanelDownloadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        downloadButton = findViewById(R.id.btn_sticker_download);
        progressBar = (CircleTextProgressbar) findViewById(R.id.progress_view);
        downloadButton.setOnClickListener(this);
    }

    /**
     * Call after inflation, because mode 3 uses progressBar. Call before the view is attached,
     * because onAttachedToWindow reads bean and finished. For any mode other than 1 or 3, bean and
     * the touch listener are left as they were.
     */
    public void bind(String packageName, int mode, boolean finished) {
        this.mode = mode;
        this.finished = finished;
        if (this.mode == 3) {
            bean = StoreDataManager.getInstance().getTextBean(packageName);
            progressBar.setProgressLineWidth(DensityUtils.dpToPx(4.0f));
            // In text mode the view is its own touch listener and onTouch returns true, so every
            // touch landing on the overlay is consumed here. Sticker mode clears the listener.
            setOnTouchListener(this);
        } else if (this.mode == 1) {
            bean = StoreDataManager.getInstance().getStickerBean(packageName);
            setOnTouchListener(null);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Set visible on each attach because a completed state from an earlier attach leaves the
        // view GONE.
        setVisibility(VISIBLE);
        updateState();
    }

    /**
     * A finished or already-downloaded package hides the view. A manager status of 1 maps to -1,
     * which shows the button. Any other status shows the manager's stored progress. With a null
     * bean and finished false, nothing changes.
     */
    private void updateState() {
        if (finished) {
            updateProgress(100);
        } else {
            if (bean != null) {
                String packageName = bean.getPkgName();
                if (listener == null) {
                    listener = new DownloadCallback(packageName, this);
                } else {
                    // The previous callback is removed before it is replaced, so the manager does
                    // not keep notifying a stale listener after a re-attach.
                    StoreDownloadManager.getInstance().removeListener(listener);
                    listener = new DownloadCallback(packageName, this);
                }
                StoreDownloadManager.getInstance().addListener(listener);
                if (ItemClickHost.isDownloaded(packageName)) {
                    updateProgress(100);
                } else {
                    if (StoreDownloadManager.getInstance().getStatus(packageName) == 1) {
                        updateProgress(-1);
                    } else {
                        updateProgress(StoreDownloadManager.getInstance().getProgress(packageName));
                    }
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the addListener call in updateState, so reports stop once the view leaves the
        // window.
        StoreDownloadManager.getInstance().removeListener(listener);
    }

    /**
     * A negative value shows the download button, 0 to 99 show the ring, and 100 or more hides the
     * whole view. For example, a failure reported through setValue passes -1 and brings the button
     * back.
     */
    public void updateProgress(int progress) {
        progressBar.setProgress(progress);
        if (progress < 0) {//未开始下载
            downloadButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else if (progress == 0) {//开始下载
            downloadButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        } else if (progress < 100) {//下载中
            downloadButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        } else {//下载完成
            setVisibility(View.GONE);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.btn_sticker_download) {
            if (bean == null) {
                return;
            }
            // Progress is not set here; it arrives later through the registered DownloadCallback.
            StoreDownloadManager.getInstance().download(bean, mode);
            if (mode == 1) {
                EventBus.getDefault().post(new FilterDownloadEvent(bean.getPkgName()));
            }
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes every touch that reaches this view. It is installed only in mode 3.
        return true;
    }

    /**
     * A static nested class with a weak reference, so a registered listener does not keep a
     * detached view alive. Reports are filtered by package name and posted to the UI thread.
     */
    static class DownloadCallback implements StoreDownloadListener {

        private String packageName;
        private WeakReference<StickerPanelDownloadView> viewRef;

        public DownloadCallback(String packageName, StickerPanelDownloadView view) {
            this.packageName = packageName;
            this.viewRef = new WeakReference<StickerPanelDownloadView>(view);
        }

        @Override
        public String getValue() {
            return this.packageName;
        }

        @Override
        public void setValueWithFlag(final String packageName, final int progress) {
            // Reports with an empty name, or for a different package, are ignored because the
            // manager's reports carry the package they concern.
            if (TextUtils.isEmpty(packageName) || !this.packageName.equals(packageName)) {
                return;
            }
            if (viewRef != null && viewRef.get() != null) {
                ThreadPool.runUITask(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again inside the task because the view may be collected between
                        // posting and running.
                        if (viewRef.get() == null) {
                            return;
                        }
                        viewRef.get().updateProgress(progress);
                    }
                });
            }
        }

        @Override
        public void setValue(final String packageName) {
            // Handled as a download failure: shows a toast and resets the view to the button
            // state.
            if (TextUtils.isEmpty(packageName) || !this.packageName.equals(packageName)) {
                return;
            }
            if (viewRef != null && viewRef.get() != null) {
                ThreadPool.runUITask(new Runnable() {
                    @Override
                    public void run() {
                        if (viewRef.get() == null) {
                            return;
                        }
                        Toast toast = Toast.makeText(viewRef.get().getContext(), viewRef.get().getContext().getResources().getString(R.string.filter_download_failed), Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                        // -1 puts the download button back so the download can be started again.
                        viewRef.get().updateProgress(-1);
                    }
                });
            }
        }
    }

}
