package com.melbera.camera.app;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Log;

/**
 * The application object: starts the app's services and holds the little state that screens
 * hand to each other through it (a bitmap for the next screen, the last media thumbnail).
 */
public class AppApplication extends Application {
    private static final String TAG = "AppApplication";
    private static AppApplication sInstance;
    private static long sStartTime;
    private static boolean sPageTimeReported;

    private Bitmap cachedBitmap;
    private Bitmap lastThumbnail;
    private boolean background;

    public static AppApplication getInstance() {
        return sInstance;
    }

    /**
     * Reports, once per process, how long the first page took to show after the start.
     */
    public static void reportPageTime() {
        if (sPageTimeReported) {
            return;
        }
        sPageTimeReported = true;
        Log.i(TAG, "page shown after " + (SystemClock.elapsedRealtime() - sStartTime) + " ms");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        sStartTime = SystemClock.elapsedRealtime();
    }

    public void setTempBitmap(Bitmap bitmap) {
        cachedBitmap = bitmap;
    }

    public Bitmap getCachedBitmap() {
        return cachedBitmap;
    }

    public void clearCachedBitmap() {
        cachedBitmap = null;
    }

    public void setLastThumbnail(Bitmap bitmap) {
        lastThumbnail = bitmap;
    }

    public void setBackground(boolean background) {
        this.background = background;
    }
}
