/*
 * Keeps a process-wide cache of installed package names and maps store item types to task objects.
 * isInstalled fills the cache from PackageManager when it is empty and then answers from it.
 * onReceive only reports the broadcast to the analytics agent. createTask picks a task class from
 * stickerType, and runTask runs that task on the caller's thread.
 */
package com.melbera.camera.store.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.growingio.android.sdk.autoburry.VdsAgent;

import defaultpackage.AppContext;
import defaultpackage.DownloadTask;
import defaultpackage.PackageDownloadTask;
import defaultpackage.ReviewTask;
import defaultpackage.ShareTask;
import defaultpackage.UnlockTask;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PackageReceiver extends BroadcastReceiver {

    /**
     * The copy-on-write list lets contains run while another thread adds names.
     */
    private static List<String> installedPackages = new CopyOnWriteArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        VdsAgent.onBroadcastReceiver(this, context, intent);
    }

    /**
     * Synchronized so only one caller at a time can find the cache empty and load it.
     */
    public static synchronized boolean isInstalled(String packageName) {
        boolean isInstalled = false;
        // Empty means not loaded yet; if the query fails or returns nothing, the next call queries
        // again.
        if (installedPackages.size() == 0) {
            loadInstalledPackages();
        }
        isInstalled = installedPackages.contains(packageName);
        return isInstalled;
    }

    private static void loadInstalledPackages() {
        Context context = AppContext.getContext();
        PackageManager manager = context.getPackageManager();
        List<PackageInfo> packageList = null;
        try {
            // Flag 0 asks for basic package info only; an exception leaves packageList null and
            // the cache empty.
            packageList = manager.getInstalledPackages(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (packageList != null && packageList.size() > 0) {
            for (PackageInfo info : packageList) {
                String packageName = info.packageName;
                if (!installedPackages.contains(packageName)) {
                    installedPackages.add(packageName);
                }
            }
        }
    }

    /**
     * Types 1, 3, 4 and 5 map to unlock, download, share and review tasks; any other type, 2
     * included, gives null.
     */
    public static PackageDownloadTask createTask(String stickerId, int stickerType, int jsonType) {
        PackageDownloadTask task = null;
        if (stickerType == 1) {
            task = new UnlockTask(stickerId, jsonType);
        } else if (stickerType == 3) {
            task = new DownloadTask(stickerId, jsonType);
        } else if (stickerType == 4) {
            task = new ShareTask(stickerId, jsonType);
        } else if (stickerType == 5) {
            task = new ReviewTask(stickerId, jsonType);

        }

        return task;
    }

    public static void runTask(String stickerId, int stickerType, int jsonType) {
        PackageDownloadTask task = createTask(stickerId, stickerType, jsonType);
        // A null task, from an unknown type, is skipped without any error.
        if (task != null) {
            task.run();
        }
    }
}
