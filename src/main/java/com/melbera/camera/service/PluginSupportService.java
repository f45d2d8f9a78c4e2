/*
 * A bound service that answers Messenger requests. onBind hands out a Messenger that wraps
 * MessageHandler, and each accepted message is answered with a message of the same what code, sent
 * to its replyTo. Code 1 reports no SVIP and 2 reports not purchased. Code 3 forwards a copy of
 * the request to PluginApplyActivity and answers status 1 at once; that activity replies status 3
 * later. Code 4 may start a plugin download and gets an empty reply.
 */
package com.melbera.camera.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.melbera.camera.app.AppApplication;
import com.melbera.camera.store.module.PackageReceiver;
import com.melbera.camera.store.module.StoreOnlineBean;

import defaultpackage.AppContext;
import defaultpackage.ResourceDataManager;
import defaultpackage.RewardChecker;

public class PluginSupportService extends Service {

    private MessageHandler handler = new MessageHandler();
    private Messenger messenger;

    @Override
    public void onCreate() {
        super.onCreate();
        messenger = new Messenger(handler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued messages so none are handled after the service is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    /**
     * Static, so it keeps no reference to the service. Its no-argument constructor binds it to the
     * Looper of the thread that creates the service, which is the main thread.
     */
    static class MessageHandler extends Handler {

        private MessageHandler() {}

        @Override
        public void handleMessage(Message msg) {
            Message reply = Message.obtain();
            int what = msg.what;
            Messenger client = msg.replyTo;
            // Requests without a replyTo, or with a what below 1, get no answer at all.
            if (client == null || msg.what < 1) {
                return;
            }
            AppApplication.getInstance().setBackground(false);
            reply.what = what;
            Bundle request = msg.getData();
            Bundle response = new Bundle();
            switch (what) {
                case 1:
                    response.putBoolean("BUNDLE_KEY_IS_SVIP", false);
                    break;

                case 3:
                    Intent applyIntent = new Intent(AppContext.getContext(), PluginApplyActivity.class);
                    // Message.obtain(msg) copies what, data and replyTo into a new Message. This
                    // matters because msg is recycled after handleMessage returns. The copy is
                    // Parcelable, so it can travel in the intent extra.
                    applyIntent.putExtra("EXTRA_MESSAGE", Message.obtain(msg));
                    // Starting an activity from a context that is not an activity requires a new
                    // task.
                    applyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppContext.getContext().startActivity(applyIntent);
                    response.putInt("BUNDLE_KEY_APPLY_STATUS", 1);
                    break;

                case 4:
                    checkAndDownload(msg);
                    break;

                case 2:
                    String pluginName = request.getString("BUNDLE_KEY_PLUGIN_NAME");
                    int type = request.getInt("BUNDLE_KEY_DATA_TYPE");
                    boolean purchased = false;
                    response.putBoolean("BUNDLE_KEY_PURCHASED", purchased);
                    break;

                default:
                    break;
            }
            try {
                // Every accepted code gets a reply, including unknown ones. For those and for code
                // 4 the bundle is empty.
                reply.setData(response);
                client.send(reply);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        /**
         * Each guard returns silently: missing data, a bean that fails to parse, a type below 1,
         * an empty name, or a plugin that RewardChecker says needs a reward. Otherwise the plugin
         * is downloaded only if it is missing, for example type 4 with no background category for
         * the name.
         */
        private void checkAndDownload(Message msg) {
            if (msg.getData() == null) {
                return;
            }
            StoreOnlineBean storeBean = StoreOnlineBean.parse(msg.getData().getString("BUNDLE_KEY_STORE_BEAN"));
            if (storeBean == null) {
                return;
            }
            int type = msg.getData().getInt("BUNDLE_KEY_DATA_TYPE");
            if (type < 1) {
                return;
            }
            String pluginName = msg.getData().getString("BUNDLE_KEY_PLUGIN_NAME");
            if (TextUtils.isEmpty(pluginName)) {
                return;
            }
            boolean isRewarded = RewardChecker.isRewardRequired(storeBean, type);
            if (isRewarded) {
                return;
            }
            // 3: sticker, 1: filter, 4: background, 5: template
            boolean needDownload = (type == 3
                    && !ResourceDataManager.getInstance().hasExtra(pluginName))
                    || (type == 1
                    && TextUtils.isEmpty(ResourceDataManager.getInstance().findFilterCategoryId(pluginName)))
                    || (type == 4
                    && ResourceDataManager.getInstance().findBackgroundCategoryByCode(pluginName) == null)
                    || (type == 5
                    && !ResourceDataManager.getInstance().hasMagazine(pluginName));

            if (!needDownload) {
                return;
            }
            PackageReceiver.runTask(pluginName, type, 1);
        }
    }
}
