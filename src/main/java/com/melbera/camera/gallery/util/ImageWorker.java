/*
 * Holds an image cache (HashUtils) and runs its upkeep off the calling thread. loadImage stores
 * the cache parameters and creates the cache on the first call only. It then starts a CacheTask
 * thread that calls setExitTasksEarly, which hands the flag to the cache's initCache. The
 * protected flush, clear and close helpers do nothing when no cache is set, and closeCache also
 * drops the reference, so a later loadImage builds a new cache.
 */
package com.melbera.camera.gallery.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;

import defaultpackage.HashUtils;

public abstract class ImageWorker {
    private HashUtils.CacheParams cacheParams;
    protected Resources resources;
    private boolean exitTasksEarly = false;
    protected boolean pauseWork = false;
    private final Object pauseLock = new Object();
    private boolean cacheLoaded = false;

    /**
     * Thread that performs one cache operation chosen by taskType: 0 clears, 1 calls initCache
     * with the exitEarly flag, 2 flushes and 3 closes. Any other value does nothing.
     */
    public class CacheTask extends Thread {
        int taskType;
        boolean exitEarly;
        
        public CacheTask(int type, boolean exitEarly) {
            this.taskType = type;
            this.exitEarly = exitEarly;
        }

        @Override
        public void run() {
            switch (taskType) {
                case 0: // 清空缓存
                    clearCache();
                    break;
                case 1:
                    setExitTasksEarly(this.exitEarly);
                    break;
                case 2:
                    flushCache();
                    break;
                case 3:
                    closeCache();
                    break;
                default:
                    break;
            }

        }
    }

    private HashUtils cache;

    protected ImageWorker(Context context) {
        resources = context.getResources();
    }

    public void loadImage(HashUtils.CacheParams cacheParams, boolean exitEarly) {
        this.cacheParams = cacheParams;

        // The cache is built only once. Later calls update cacheParams but keep the existing
        // cache, which was built with the first parameters.
        if (cache == null) {
            cache = new HashUtils(cacheParams, exitEarly);
        }
        
        new CacheTask(1, exitEarly).start();
    }

    public void setImageCache(HashUtils cache) {
        this.cache = cache;
    }

    public HashUtils getImageCache() {
        return this.cache;
    }

    protected void setExitTasksEarly(boolean exitTasksEarly) {
        if (cache != null) {
            cache.initCache(exitTasksEarly);
        }
    }

    protected void flushCache() {
        if (cache != null) {
            cache.flush();
        }
    }

    protected void clearCache() {
        if (cache != null) {
            cache.clearCache();
        }
    }

    protected void closeCache() {
        if (cache != null) {
            cache.close();
            cache = null;
        }
    }

    public static class AsyncDrawable extends BitmapDrawable {
        
    }
}
