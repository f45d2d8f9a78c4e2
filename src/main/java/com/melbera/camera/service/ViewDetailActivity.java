/*
 * An activity that turns external intents into navigation and finishes at the end of onCreate. The
 * detail, apply and activity actions carry a store bean as JSON plus type, source and extra
 * parameters. If the privacy check has not been done, these are parked in static fields and the
 * splash screen is shown; a later intent with the splash action and splash extra 1 replays them
 * through dispatchAction. dispatchAction first starts a download if one is needed, then shows the
 * guide entry screen when the guide is incomplete. After that it opens a detail page, applies the
 * module, or opens a store entrance.
 */
package com.melbera.camera.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ox.component.utils.thread.ThreadPool;
import com.melbera.camera.db.BackgroundCategoryBean;
import com.melbera.camera.store.activity.BackgroundDetailActivity;
import com.melbera.camera.store.activity.CategoryDetailActivity;
import com.melbera.camera.store.activity.MyBackgroundActivity;
import com.melbera.camera.store.activity.StickerDetailActivity;
import com.melbera.camera.store.activity.TemplateDetailActivity;
import com.melbera.camera.store.activity.TemplateStoreActivity;
import com.melbera.camera.store.module.PackageReceiver;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.ui.SplashActivity;
import com.melbera.camera.ui.gallery.GalleryActivity;
import com.melbera.camera.ui.main.MainActivity;

import defaultpackage.ActivityRouter;
import defaultpackage.BackgroundCategoryEvent;
import defaultpackage.PackageDownloadTask;
import defaultpackage.FilterCategoryEvent;
import defaultpackage.ModuleEvent;
import defaultpackage.ResourceDataManager;
import defaultpackage.StickerEvent;
import defaultpackage.UserSettings;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class ViewDetailActivity extends Activity {

    /**
     * Holds a request parked before privacy consent. The fields are static so they survive until
     * the splash-action intent creates a new instance of this activity.
     */
    private static StoreOnlineBean pendingBean;
    private static int pendingFrom;
    private static int pendingType;
    private static String pendingAction;
    private static int pendingIntParam;
    private static String pendingActivityClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        String action = intent.getAction();
        StoreOnlineBean storeBean;
        // These three actions share the same extras and the same privacy gate.
        boolean statisticType = TextUtils.equals(action, "com.android.view.detail") ||
                TextUtils.equals(action, "com.android.view.apply") ||
                TextUtils.equals(action, "com.android.view.activity");
        if (statisticType) {
            String storeBeanJson = intent.getStringExtra("storeBean");
            storeBean = TextUtils.isEmpty(storeBeanJson) ? null : StoreOnlineBean.parse(storeBeanJson);

            int type = intent.getIntExtra("type", 0);
            // A missing bean_from counts as 2. Only source 1 makes ensureDownloaded start a
            // download.
            int from = intent.getIntExtra("bean_from", 2);
            int intParam = intent.getIntExtra("key_int_param", 0);
            String activityClassName = intent.getStringExtra("key_activity_class");
            // Only one parked request is kept, so a second launch before the splash returns
            // overwrites the first.
            if (!UserSettings.isHasCheckPrivacy()) {
                // 先走启动页，之后通过 splash action 继续分发
                pendingAction = action;
                pendingBean = storeBean;
                pendingType = type;
                pendingFrom = from;
                pendingIntParam = intParam;
                pendingActivityClass = activityClassName;
                Intent splashIntent = new Intent(this, SplashActivity.class);
                startActivity(splashIntent);
            } else {
                dispatchAction(action, storeBean, type, from, intParam, activityClassName);
            }
        } else if (TextUtils.equals(action, "com.android.view.splash")) {
            int jumpSource = intent.getIntExtra("splash", 0);
            // Only splash value 1 replays the parked request. Any other value discards it, because
            // the fields are cleared either way.
            if (jumpSource == 1) {
                dispatchAction(pendingAction, pendingBean, pendingType, pendingFrom, pendingIntParam, pendingActivityClass);
            }
            pendingBean = null;
            pendingAction = null;
            pendingActivityClass = null;
            pendingIntParam = -1;
        } else if (TextUtils.equals(action, "com.android.view.app")) {
            // The app action goes to the splash screen until both the privacy check and the guide
            // are done. After that it opens the entry activity as the root of a fresh task.
            if (!UserSettings.isHasCheckPrivacy()) {
                startActivity(new Intent(this, SplashActivity.class));
            } else if (!ActivityRouter.getInstance().isGuideComplete()) {
                startActivity(new Intent(this, SplashActivity.class));
            } else {
                Intent alienIntent = new Intent(this, ActivityRouter.entryActivity);
                alienIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(alienIntent);
            }
        } else {
            // For any other or missing action, the entry screen is started first when the guide is
            // incomplete, and MainActivity is always started after it.
            if (!ActivityRouter.getInstance().isGuideComplete()) {
                Intent alienIntent = new Intent(this, ActivityRouter.entryActivity);
                alienIntent.putExtra("EXTRA_FROM_OUTSIDE", true);
                startActivity(alienIntent);
            }
            Intent mainIntent = new Intent(this, MainActivity.class);
            startActivity(mainIntent);
        }
        // Every branch ends here, so this activity never stays on screen.
        finish();
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    private void dispatchAction(String action, StoreOnlineBean storeBean, int type, int from, int intParam, String activityClassName) {
        // The download is started before choosing a screen, so it does not depend on which branch
        // runs below.
        ensureDownloaded(storeBean, type, from);
        // The entry screen is started in addition to the target screen below, not in place of it.
        if (!ActivityRouter.getInstance().isGuideComplete()) {
            Intent alienIntent = new Intent(ViewDetailActivity.this, ActivityRouter.entryActivity);
            alienIntent.putExtra("EXTRA_FROM_OUTSIDE", true);
            startActivity(alienIntent);
        }
        if (TextUtils.equals(action, "com.android.view.detail")) {
            if (storeBean == null) {
                return;
            }
            openDetail(storeBean, type, from);
        } else if (TextUtils.equals(action, "com.android.view.apply")) { // 显示直接应用的界面
            if (storeBean == null) {
                return;
            }
            openAppliedModule(storeBean, type);
        } else if (TextUtils.equals(action, "com.android.view.activity")) {
            openStoreEntrance(activityClassName, intParam);
        }
    }

    /**
     * When ActivityRouter knows no screen for the type, the gallery opens so the user can pick a
     * photo for the module. Otherwise an EventBus event announces the module, and the known screen
     * is started with clear-top. Filters and backgrounds use the first child module if there is
     * one; for example, a filter category with children A and B applies A's package name.
     */
    private void openAppliedModule(StoreOnlineBean storeBean, int type) {
        if (storeBean == null) {
            return;
        }
        Class<?> screenClass = ActivityRouter.getInstance().getActivityClass(type);
        ArrayList<StoreOnlineBean> children = storeBean.getChildModules();
        StoreOnlineBean childBean = (children == null || children.size() <= 0) ? storeBean : children.get(0);
        switch (type) {
            case 1:
                String categoryId = storeBean.getId();
                if (screenClass == null) {
                    GalleryActivity.startPickToApplyFilter(this, categoryId, childBean.getPkgName());
                } else {
                    FilterCategoryEvent event = new FilterCategoryEvent();
                    event.categoryId = categoryId;
                    event.packageName = childBean.getPkgName();
                    EventBus.getDefault().post(event);
                    startActivityClearTop(screenClass);
                }
                break;

            case 3:
                if (screenClass == null) {
                    GalleryActivity.startPickToAddSticker(this, storeBean.getPkgName(), "");
                } else {
                    EventBus.getDefault().post(new StickerEvent(2, storeBean.getPkgName()));
                    startActivityClearTop(screenClass);
                }
                break;

            case 5:
                if (screenClass == null) {
                    // The template's param must be a decimal integer string, otherwise
                    // Integer.valueOf throws NumberFormatException.
                    GalleryActivity.startSelectToTemplate(this, storeBean.getPkgName(), Integer.valueOf(storeBean.getParam()));
                } else {
                    EventBus.getDefault().post(new ModuleEvent(2, storeBean.getPkgName()));
                    startActivityClearTop(screenClass);
                }
                break;

            case 4:
                String categoryName = storeBean.getName();
                if (screenClass == null) {
                    GalleryActivity.startSelectToCollage(this, categoryName, childBean.getName());
                } else {
                    BackgroundCategoryEvent event = new BackgroundCategoryEvent();
                    // The category id is looked up by the parent's name and is left unset when no
                    // category is found, while categoryName gets the child's name.
                    BackgroundCategoryBean category = ResourceDataManager.getInstance().findBackgroundCategory(categoryName);
                    if (category != null) {
                        event.categoryId = category.getId();
                    }
                    event.categoryName = childBean.getName();
                    EventBus.getDefault().post(event);
                    startActivityClearTop(screenClass);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Matches the class name against canonical names. entrance is forwarded to the template store;
     * for the gallery, 1, 2 and 3 select collage, freestyle and edit; for the background list it
     * is ignored. Unknown names or entrance values open nothing.
     */
    private void openStoreEntrance(String activityClassName, int entrance) {
        if (TextUtils.isEmpty(activityClassName)) {
            return;
        }
        if (activityClassName.equals(TemplateStoreActivity.class.getCanonicalName())) {
            Intent storeIntent = new Intent(this, TemplateStoreActivity.class);
            storeIntent.putExtra("extra_store_entrance", entrance);
            startActivity(storeIntent);
        } else if (activityClassName.equals(MyBackgroundActivity.class.getCanonicalName())) {
            startActivity(new Intent(this, MyBackgroundActivity.class));
        } else if (activityClassName.equals(GalleryActivity.class.getCanonicalName())) {
            if (entrance == 1) {
                GalleryActivity.startSelectToCollage(this, "");
            } else if (entrance == 2) {
                GalleryActivity.startSelectToFreestyle(this, "");
            } else if (entrance == 3) {
                GalleryActivity.startPickToEdit(this, "");
            }
        }
    }

    /**
     * 如果没有下载，那么下载一个
     */
    private void ensureDownloaded(StoreOnlineBean storeBean, int type, int from) {
        if (storeBean == null) {
            return;
        }
        // Only beans from source 1 are checked. Stickers and templates (3, 5) are looked up by
        // package name, backgrounds by name and filters by id, and unknown types count as present.
        // A missing resource gets a task from PackageReceiver, which runs on a worker thread
        // unless createTask returns null.
        if (from == 1) {
            boolean hasLoaded;
            switch (type) {
                case 3:
                case 5:
                    hasLoaded = ResourceDataManager.getInstance().hasExtra(storeBean.getPkgName());
                    break;
                case 4:
                    hasLoaded = ResourceDataManager.getInstance().hasBackground(storeBean.getName());
                    break;
                case 1:
                    hasLoaded = ResourceDataManager.getInstance().hasFilterCategory(storeBean.getId());
                    break;
                default:
                    hasLoaded = true;
            }
            if (hasLoaded) {
                return;
            }
            PackageDownloadTask downloadTask = PackageReceiver.createTask(storeBean.getPkgName(), type, 1);
            if (downloadTask != null) {
                ThreadPool.runOnNonUIThread(downloadTask);
            }
        }
    }

    private void startActivityClearTop(Class<?> activityClass) {
        Intent screenIntent = new Intent(this, activityClass);
        // CLEAR_TOP closes any activities above an existing instance of the screen in its task
        // instead of stacking a second copy on top.
        screenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(screenIntent);
    }

    /**
     * Maps type codes to store detail screens: 1 filter category, 3 sticker, 4 background and 5
     * template. Any other type opens nothing.
     */
    private void openDetail(StoreOnlineBean storeBean, int type, int from) {
        if (storeBean == null) {
            return;
        }
        Class<?> desClass;
        switch (type) {
            case 1:
                desClass = CategoryDetailActivity.class;
                break;
            case 3:
                desClass = StickerDetailActivity.class;
                break;
            case 4:
                desClass = BackgroundDetailActivity.class;
                break;
            case 5:
                desClass = TemplateDetailActivity.class;
                break;
            default:
                return;
        }
        startDetailActivity(desClass, storeBean, from);
    }

    private void startDetailActivity(Class<?> toClass, StoreOnlineBean storeBean, int from) {
        Intent toIntent = new Intent(this, toClass);
        // Here the bean is passed as an object extra rather than JSON, and extra_store_entrance is
        // always 1.
        toIntent.putExtra("EXTRA_STORE_ONLINE_BEAN", storeBean);
        toIntent.putExtra("extra_store_entrance", 1);
        toIntent.putExtra("bean_from", from);
        startActivity(toIntent);
    }
}
