/*
 * Abstract base for store screens that turns item-list callbacks into abstract hooks for
 * subclasses, reacts to image-filter plugin installs and uninstalls, and handles item clicks by
 * opening Google Play items or starting an in-app download. onCreate registers the plugin listener
 * and onDestroy unregisters it. The event bus is registered only between onResume and onPause, so
 * download-finish events reach this screen only while it is in the foreground. The reward-ad
 * checker is created lazily by loadRewardAd and is used by every lifecycle method after a null
 * check.
 */
package com.melbera.camera.store.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.melbera.camera.app.XActivity;
import com.melbera.camera.store.module.PackageReceiver;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.ui.gallery.GalleryActivity;

import defaultpackage.ActionCallback;
import defaultpackage.AnalyticsEvents;
import defaultpackage.AppContext;
import defaultpackage.BrowserLauncher;
import defaultpackage.SdkCore;
import defaultpackage.DebugFlags;
import defaultpackage.DelayedTask;
import defaultpackage.DownloadFinishEvent;
import defaultpackage.EventBusProxy;
import defaultpackage.EventDispatcher;
import defaultpackage.IDownClickListener;
import defaultpackage.ItemClickHost;
import defaultpackage.Logger;
import defaultpackage.PackageUninstaller;
import defaultpackage.RewardChecker;
import defaultpackage.StoreDataManager;
import defaultpackage.StoreDownloadManager;
import org.greenrobot.eventbus.Subscribe;
import defaultpackage.VersionChecker;

import java.io.Serializable;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Store基类, 实现基本的下载跳转逻辑
 */
public abstract class StoreBaseActivity extends XActivity implements RewardChecker.RewardAdListener {

    /**
     * Stays null unless loadRewardAd runs while isAdRequired is true, so every use checks for null
     * first.
     */
    protected RewardChecker rewardAdManager;
    private EventDispatcher adManager;
    /**
     * Package callbacks are moved onto the UI thread. Only non-empty names under the image filter
     * plugin prefix are forwarded, so other packages are ignored.
     */
    private PackageUninstaller.Callback pluginListener = new PackageUninstaller.Callback() {
        @Override
        public void onInstalled(final String packageName) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(packageName) && packageName.startsWith("com.melbera.camera.imagefilter.plugins")) {
                        onPluginInstalled(packageName);
                    }
                }
            });
        }

        @Override
        public void onUninstalled(final String packageName) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(packageName) && packageName.startsWith("com.melbera.camera.imagefilter.plugins")) {
                        onPluginUninstalled(packageName);
                    }
                }
            });
        }
    };

    /**
     * Empty hook for subclasses. It is called only on the UI thread, through pluginListener.
     */
    public void onPluginInstalled(String packageName){

    }

    public void onPluginUninstalled(String packageName){

    }

    public abstract void onPackageChanged(String pkgName, String className);

    public abstract void onItemClick(StoreOnlineBean bean, ImageView imageView, View dlBtn);

    public abstract void onItemDetailClick(StoreOnlineBean bean, ImageView imageView, boolean hasAd);

    public abstract void onItemDetailWithPath(StoreOnlineBean bean, String path, int bannerPos);

    public abstract void onBeanOpen(StoreOnlineBean bean);

    protected abstract int[] getAllowedTypes();

    /**
     * Passed to store pages. Item, detail and bean clicks with a null bean are dropped. The store
     * type and entrance arguments are discarded, so subclasses rely on their own state.
     * onPackageClick passes the title as the className argument, and onItemDetailWithPath forwards
     * without a null check.
     */
    protected IDownClickListener storeItemListener = new IDownClickListener() {
        @Override
        public void onItemClick(StoreOnlineBean bean, ImageView imageView, View dlBtn, int storeType) {
            if (bean != null) {
                StoreBaseActivity.this.onItemClick(bean, imageView, dlBtn);
            }
        }

        @Override
        public void onItemDetailClick(StoreOnlineBean bean, ImageView imageView, int storeEntrance, boolean adEntrance) {
            if (bean != null) {
                StoreBaseActivity.this.onItemDetailClick(bean, imageView, adEntrance);
            }
        }

        @Override
        public void onBeanClick(StoreOnlineBean bean, int storeType) {
            if (bean != null) {
                StoreBaseActivity.this.onBeanOpen(bean);
            }
        }

        @Override
        public void onPageSelected(int type) {

        }

        @Override
        public void onPackageClick(String pkgName, String pkgTitle, String iconUrl, int storeEntrance) {
            StoreBaseActivity.this.onPackageChanged(pkgName, pkgTitle);
        }

        @Override
        public void onItemDetailWithPath(StoreOnlineBean bean, String realPath, int bannerPos) {
            StoreBaseActivity.this.onItemDetailWithPath(bean, realPath, bannerPos);
        }
    };

    /**
     * Lets a page's retry action re-run the subclass's onReload.
     */
    protected ActionCallback reloadCallback = new ActionCallback() {
        @Override
        public void onAction() {
            onReload();
        }
    };

    public abstract void onReload();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered with the same listener instance that onDestroy unregisters.
        PackageUninstaller.register(this, pluginListener);

        Intent intent = getIntent();
        if (intent != null) {
            // Logs the entrance extra, or -1 when the intent does not carry it.
            AnalyticsEvents.trackEventWithUser("fun", "instore", "entrace", String.valueOf(intent.getIntExtra("extra_store_entrance", -1)));
        }
    }

    /**
     * With the default of false, loadRewardAd does nothing unless a subclass overrides this.
     */
    protected boolean isAdRequired() {
        return false;
    }

    /**
     * Reuses one manager per activity and asks it to load again on each call.
     */
    protected void loadRewardAd() {
        if (!isAdRequired()) {
            return;
        }

        if (rewardAdManager == null) {
            rewardAdManager = new RewardChecker(this);
            rewardAdManager.setListener(this);
        }
        rewardAdManager.load();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause. The @Subscribe onDownloadFinish handler therefore
        // fires only while the screen is resumed.
        EventBusProxy.getInstance().register(this);
        if (rewardAdManager != null) {
            rewardAdManager.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBusProxy.getInstance().unregister(this);
        if (rewardAdManager != null) {
            rewardAdManager.pause();
        }
    }

    /**
     * bean must be a StoreOnlineBean, or the cast throws. Google Play items are never downloaded
     * in-app: if installed, the app's launch intent is started (nothing happens when it has none);
     * if not, a browser opens the Play details page with the package name put into the URL. Other
     * items have the click recorded, are downloaded with storeType, and the download-ad check runs
     * before the dispatcher is prepared.
     */
    protected void handleBeanClick(Serializable bean, int storeType) {
        StoreOnlineBean soBean = (StoreOnlineBean) bean;
        if (soBean.isDownloadOnGP()) {
            if (PackageReceiver.isInstalled(soBean.getPkgName())) {
                Intent intent = getPackageManager().getLaunchIntentForPackage(soBean.getPkgName());
                if (intent != null) {
                    startActivity(intent);
                }
            } else {
                BrowserLauncher.open(AppContext.getContext(), "https://play.google.com/store/apps/details?id=PACKAGE_NAME_REPLACEMENT&referrer=utm_source%3DPhotoEditor%26utm_medium%3Dicon%26utm_campaign%3DDialog".replace("PACKAGE_NAME_REPLACEMENT", soBean.getPkgName()));
            }
            return;
        }

        ItemClickHost.checkAndRecord(soBean);
        StoreDownloadManager.getInstance().download(soBean, storeType);
        checkDownloadAd(soBean, storeType);

        EventDispatcher.getInstance().prepare();
    }

    /**
     * EventDispatcher decides from adEntrance whether something is shown before the task runs.
     */
    protected void showAdThen(boolean adEntrance, DelayedTask task) {
        EventDispatcher.getInstance().dispatch(adEntrance, task);
    }

    /**
     * Marks the event as handled. Subclasses filter events before they call this.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadFinish(DownloadFinishEvent event) {
        StoreOnlineBean bean = event.getBean();
        event.markHandled();

    }

    /**
     * Default hook that reports the result as not handled.
     */
    protected boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Returns at once while a fragment tagged "download_dialog" exists. After that, storeType must
     * appear in getAllowedTypes. For example, allowed {5} with storeType 3 gives no match, which
     * is logged only in debug or test mode.
     */
    private void checkDownloadAd(StoreOnlineBean item, final int storeType) {
        Fragment fragment = getFragmentManager().findFragmentByTag("download_dialog");
        if (null != fragment) {
            return;
        }

        int[] allowedTypes = getAllowedTypes();
        boolean match = false;
        for (int each: allowedTypes) {
            if (storeType == each) {
                match = true;
                break;
            }
        }
        if (match) {
            if (RewardChecker.isRewardRequired(item, storeType)) {
                if (DebugFlags.isEnabled() || SdkCore.TestUserHelper.isTestMode()) {
                    Logger.log(this.getClass().getSimpleName(), "store_download, " + item.getName() + " bean is not need ad");
                }
                return;
            }
        } else {
            if (DebugFlags.isEnabled() || SdkCore.TestUserHelper.isTestMode()) {
                Logger.log(this.getClass().getSimpleName(), "store_download, " + item.getName() + " bean type not equals");
            }
            return;
        }
    }

    /**
     * Looks up the type from StoreDataManager, starts the click handling, and only then loads the
     * reward ad.
     */
    @Override
    public void onModuleSelected(StoreOnlineBean bean) {
        int storeType = StoreDataManager.getInstance().getBeanType(bean);
        handleBeanClick(bean, storeType);
        loadRewardAd();
    }

    /**
     * Stops without opening anything when VersionChecker rejects the bean's version code.
     */
    protected void openGallery(StoreOnlineBean bean, int storeType) {

        if(!VersionChecker.isVersionOk(this, storeType, bean.getVersioncode())) {
            // check version
            return;
        }

        // 3 = sticker, 5 = template
        if (storeType == 3) {
            GalleryActivity.startPickToAddSticker(this, bean.getPkgName(), "");
        } else if (storeType == 5) {
            // Integer.valueOf throws NumberFormatException if the bean's param is not numeric.
            GalleryActivity.startSelectToTemplate(this, bean.getPkgName(), Integer.valueOf(bean.getParam()));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tears down in the reverse of setup: destroys the ad manager, then unregisters the same
        // plugin listener added in onCreate.
        if (rewardAdManager != null) {
            rewardAdManager.destroy();
        }
        PackageUninstaller.unregister(this, pluginListener);
        releaseResources();

        if (null != adManager) {
            adManager.reset();
        }
    }

    private void releaseResources() {
    }

    @Override
    public void finish() {
        super.finish();
    }
}
