/*
 * A short-lived activity started by PluginSupportService for a what-3 request. It unpacks the
 * original Message from EXTRA_MESSAGE and reads the store bean JSON, the plugin type and the
 * plugin name from its data. On a worker thread it downloads the plugin if it is missing locally,
 * replies status 3 to the client's Messenger and opens ViewDetailActivity with the apply action.
 * onCreate calls finish right after scheduling this work.
 */
package com.melbera.camera.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ox.component.utils.thread.ThreadPool;
import com.melbera.camera.store.module.PackageReceiver;
import com.melbera.camera.store.module.StoreOnlineBean;

import defaultpackage.DensityUtils;
import defaultpackage.ResourceDataManager;
import defaultpackage.RewardChecker;

public class PluginApplyActivity extends Activity implements View.OnClickListener, RewardChecker.RewardAdListener {

    private static int marginPx = DensityUtils.dpToPx(10.0F);
    private RewardChecker loader;
    private Message applyMessage;
    private Messenger replyMessenger;
    private StoreOnlineBean storeBean;
    private int pluginType;
    private String pluginName;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent is expected to carry the Message copy that PluginSupportService put in; the
        // data keys below are read from that Message's bundle.
        applyMessage = getIntent().getParcelableExtra("EXTRA_MESSAGE");
        replyMessenger = applyMessage.replyTo;
        storeBean = StoreOnlineBean.parse(applyMessage.getData().getString("BUNDLE_KEY_STORE_BEAN"));
        pluginType = applyMessage.getData().getInt("BUNDLE_KEY_DATA_TYPE");
        pluginName = applyMessage.getData().getString("BUNDLE_KEY_PLUGIN_NAME");
        prepareApply();
        finish();
    }

    /**
     * The reply uses the same what code as the request so the client can match it. Nothing is sent
     * when the request or its replyTo is absent, and a RemoteException from a client that has gone
     * away is only printed.
     */
    private void sendApplyStatus(int status) {
        if (applyMessage == null || replyMessenger == null) {
            return;
        }
        Message reply = Message.obtain();
        reply.what = applyMessage.what;
        Bundle extra = new Bundle();
        extra.putInt("BUNDLE_KEY_APPLY_STATUS", status);
        reply.setData(extra);
        try {
            replyMessenger.send(reply);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (loader != null) {
            loader.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (loader != null) {
            loader.pause();
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
    }

    /**
     * RewardChecker callback that runs the same check-download-open path as onCreate.
     */
    @Override
    public void onModuleSelected(StoreOnlineBean bean) {
        prepareApply();
    }

    /**
     * Decides on the calling thread whether the plugin is missing, by type code. For example, type
     * 3 with a name that hasExtra does not know means a download, while a type outside 1, 3, 4 and
     * 5 never downloads.
     */
    private void prepareApply() {
        // 3: sticker, 1: filter, 4: background, 5: template
        final boolean needDownload = (pluginType == 3
                && !ResourceDataManager.getInstance().hasExtra(pluginName))
                || (pluginType == 1
                && TextUtils.isEmpty(ResourceDataManager.getInstance().findFilterCategoryId(pluginName)))
                || (pluginType == 4
                && ResourceDataManager.getInstance().findBackgroundCategoryByCode(pluginName) == null)
                || (pluginType == 5
                && !ResourceDataManager.getInstance().hasMagazine(pluginName));

        ThreadPool.runOnNonUIThread(new Runnable() {
            @Override
            public void run() {
                if (needDownload) {
                    // The task is run inline on this worker thread, so the detail page is opened
                    // only after the download has finished.
                    Runnable downloadTask = PackageReceiver.createTask(pluginName, pluginType, 1);
                    downloadTask.run();
                }
                launchDetailPage();
            }
        });
    }

    /**
     * Status 3 is sent first, so the client hears back even when storeBean is null and no page
     * opens. The intent passes the bean as JSON with bean_from 2 and the apply action, which
     * ViewDetailActivity sends on to openAppliedModule.
     */
    private void launchDetailPage() {
        sendApplyStatus(3);
        finish();
        if (storeBean == null) {
            return;
        }
        Intent detailIntent = new Intent(this, ViewDetailActivity.class);
        detailIntent.putExtra("storeBean", storeBean.toJson());
        detailIntent.putExtra("type", pluginType);
        detailIntent.putExtra("bean_from", 2);
        detailIntent.setAction("com.android.view.apply");
        try {
            startActivity(detailIntent);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loader != null) {
            loader.destroy();
        }
    }
}
