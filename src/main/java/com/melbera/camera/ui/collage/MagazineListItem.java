/*
 * A list cell that shows one magazine template's icon, a selection background and its download
 * state. bind stores the bean and sets the selection look. onAttachedToWindow does nothing more
 * for installed templates. For other templates it registers a DownloadListener with
 * StoreDownloadManager, keyed by package name, and sets the starting state from a local file, the
 * stored status or the stored progress. onDetachedFromWindow removes that listener again. The
 * nested listener holds the cell weakly and hands progress and failures to updateProgress on the
 * UI thread, which maps each value onto the progress bar and the download icon.
 */
package com.melbera.camera.ui.collage;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.b1.b2.b3.ui.view.RoundImageView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ox.component.utils.thread.ThreadPool;
import com.melbera.camera.R;
import com.melbera.camera.db.MagazineBean;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.widget.CircleTextProgressbar;

import defaultpackage.EventManager;
import defaultpackage.ImageViewLoader;
import defaultpackage.ItemClickHost;
import defaultpackage.PreloadManager;
import defaultpackage.ResourceDataManager;
import defaultpackage.StoreDownloadManager;
import defaultpackage.TemplateDownloadEvent;
import defaultpackage.StoreDownloadListener;

import java.io.File;
import java.lang.ref.WeakReference;

public class MagazineListItem extends RelativeLayout {
    public RoundImageView iconImage;
    public CircleTextProgressbar progressBar;
    public MagazineBean magazine;
    public ImageView selectBg;
    public ImageView downloadIcon;
    /**
     * The listener registered for this cell. It is replaced on each attach and removed on detach,
     * so at most one per cell stays with the manager.
     */
    private StoreDownloadListener downloadListener;

    public MagazineListItem(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.templatelist_item, this, true);
        iconImage = (RoundImageView) findViewById(R.id.iv_icon);
        selectBg = (ImageView) findViewById(R.id.select_bg);
        progressBar = (CircleTextProgressbar) findViewById(R.id.progress_view);
        downloadIcon = (ImageView) findViewById(R.id.iv_download_icon);
        if (isHardwareAccelerated())
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    /**
     * The context is cast to Activity for the image loader, so the cell must be created with an
     * Activity context. An unselected cell uses INVISIBLE rather than GONE, so the background
     * keeps its space.
     */
    public void bind(MagazineBean bean, boolean select) {
        magazine = bean;
        ImageViewLoader.load((Activity) getContext(), bean.getIcon(), R.drawable.default_image, iconImage);

        if (select) {
            selectBg.setVisibility(View.VISIBLE);
        } else {
            selectBg.setVisibility(View.INVISIBLE);
        }
    }

    public void updateProgress(int progress) {
        // Zero is raised to 1, so a download that has just started already shows a sliver of
        // progress. For example, 0 becomes setProgress(1) and hides the download icon.
        if (progress == 0)
            progress = 1;

        // Any negative value counts as a failure: the bar is reset and the download icon comes
        // back so the user can retry.
        if (progress < 0) { //下载失败
            progressBar.setProgress(0);
            downloadIcon.setVisibility(VISIBLE);
        } else if (progress >= 0 && progress < 100) {
            progressBar.setProgress(progress);
            downloadIcon.setVisibility(GONE);
        } else if (progress >= 100) {
            // At 100 or more the download is finished, so both indicators are hidden.
            progressBar.setVisibility(GONE);
            downloadIcon.setVisibility(GONE);

            //如果这是列表的第一个，发送事件把第一个item选中
            if (ResourceDataManager.getInstance().getSortedMagazines(false).size() == 1)
                EventManager.getInstance().post(new TemplateDownloadEvent(magazine.getPackageName()));
        }
    }

    /**
     * For a template that is not installed, both indicators are shown and a fresh listener is
     * registered before the starting state is read, so updates that arrive later still reach this
     * cell.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!ItemClickHost.isInstalled(magazine.getPackageName())) {
            progressBar.setVisibility(VISIBLE);
            downloadIcon.setVisibility(VISIBLE);

            if (magazine == null)
                return;

            String packageName = magazine.getPackageName();
            // The old listener is removed before a new one is made, so a cell that attaches again
            // never leaves a stale listener on the manager.
            if (downloadListener == null) {
                downloadListener = createDownloadListener();
            } else {
                StoreDownloadManager.getInstance().removeListener(downloadListener);
                downloadListener = createDownloadListener();
            }

            StoreDownloadManager.getInstance().addListener(downloadListener);

            // The checks run in order: a local package wins, then a status of 1 is shown as
            // failed, then the stored progress is used. For example, a found local path gives
            // updateProgress(100) and hides the bar.
            if (!TextUtils.isEmpty(findLocalPath(magazine))) {
                updateProgress(100);
            } else if (StoreDownloadManager.getInstance().getStatus(packageName) == 1) {
                updateProgress(-1);
            } else {
                updateProgress(StoreDownloadManager.getInstance().getProgress(packageName));
            }
        } else {
            progressBar.setVisibility(GONE);
            downloadIcon.setVisibility(GONE);
        }
    }

    /**
     * The listener filters on the package name of the current magazine, so the magazine must be
     * set first.
     */
    private StoreDownloadListener createDownloadListener() {
        return new DownloadListener(magazine.getPackageName(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        StoreDownloadManager.getInstance().removeListener(downloadListener);
    }

    /**
     * 优先找本地包，找不到则找商店下载
     */
    public static String findLocalPath(MagazineBean bean) {
        //本地的模版包
        String localPath = ResourceDataManager.getInstance().getNormalResPath(bean.getPackageName());
        // The template package at the normal resource path is used first. If it is not there, the
        // child modules of the preload bean keyed "1001" are searched.
        if (new File(localPath).exists())
            return localPath;

        //是否已经通过商店下载
        localPath = "";
        // When no module matches, or the preload bean or its children are null, an empty string is
        // returned.
        PreloadManager preloadManager = PreloadManager.getInstance();
        StoreOnlineBean moduleBean = preloadManager.getBean("1001");
        if (moduleBean != null && moduleBean.getChildModules() != null) {
            for (StoreOnlineBean bean_ : moduleBean.getChildModules()) {
                // The first module with the same package name ends the search. Its local path for
                // the download URL is returned whether or not the file exists.
                if (bean_.getPkgName() != null && bean_.getPkgName().equals(bean.getPackageName())) {
                    localPath = preloadManager.getLocalPath(bean_.getDownUrl());
                    if (!TextUtils.isEmpty(localPath) && new File(localPath).exists())
                        return localPath;
                    return localPath;
                }
            }
        }
        return localPath;
    }

    /**
     * Holds the cell through a WeakReference, so a listener left on the download manager does not
     * keep the view from being collected.
     */
    static class DownloadListener implements StoreDownloadListener {
        private WeakReference<MagazineListItem> itemRef;
        private String packageName;

        public DownloadListener(String pkgName, MagazineListItem item) {
            packageName = pkgName;
            itemRef = new WeakReference<>(item);
        }

        /**
         * The package name this listener answers for, so the manager can match events to it.
         */
        @Override
        public String getValue() {
            return packageName;
        }

        @Override
        public void setValueWithFlag(String value, final int flag) {
            // Events for other packages, or with an empty name, are ignored. The flag is passed to
            // updateProgress as a progress value.
            if (TextUtils.isEmpty(value) || !packageName.equals(value))
                return;

            if (itemRef != null && itemRef.get() != null) {
                ThreadPool.runUITask(new Runnable() {
                    @Override
                    public void run() {
                        itemRef.get().updateProgress(flag);
                    }
                });
            }
        }

        @Override
        public void setValue(String value) {
            if (TextUtils.isEmpty(value) || !packageName.equals(value))
                return;

            // Handles a failure for this package: it shows a short toast and puts the cell back in
            // the failed state.
            if (itemRef != null && itemRef.get() != null) {
                ThreadPool.runUITask(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(itemRef.get().getContext(),
                                itemRef.get().getContext().getResources().getString(R.string.filter_download_failed),
                                Toast.LENGTH_SHORT);
                        toast.show();
                        // The same toast is also passed to VdsAgent after it is shown.
                        VdsAgent.showToast(toast);

                        itemRef.get().updateProgress(-1);
                    }
                });
            }
        }

    }

}
