package com.melbera.camera.app;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: a main-thread handler for delayed work, cleared when the screen is
 * destroyed.
 */
public class XActivity extends AppCompatActivity {
    protected final Handler uiHandler = new Handler(Looper.getMainLooper());

    public void post(Runnable runnable) {
        uiHandler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        uiHandler.postDelayed(runnable, delayMillis);
    }

    public void postOnUi(Runnable runnable) {
        post(runnable);
    }

    public void postOnUiDelayed(Runnable runnable, long delayMillis) {
        postDelayed(runnable, delayMillis);
    }

    public void runDelayed(Runnable runnable, long delayMillis) {
        postDelayed(runnable, delayMillis);
    }

    public void cancelDelayed(Runnable runnable) {
        uiHandler.removeCallbacks(runnable);
    }

    @Override
    protected void onDestroy() {
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
