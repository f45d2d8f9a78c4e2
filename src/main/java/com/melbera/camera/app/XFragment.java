package com.melbera.camera.app;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * Base of the app's fragments. The hosting activity marks a page visible or hidden as its pager
 * moves, and hands key and touch events on; a fragment returns true for those it consumes.
 */
public class XFragment extends Fragment {
    private boolean userVisible;

    public void markVisible() {
        userVisible = true;
    }

    public void markHidden() {
        userVisible = false;
    }

    public boolean isUserVisible() {
        return userVisible;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onTouch2(MotionEvent event) {
        return false;
    }

    /** A view of this fragment's layout by id. */
    public View findView(int id) {
        return getView().findViewById(id);
    }

    /**
     * Runs on the main thread; dropped when the fragment has no activity.
     */
    public void runOnUi(Runnable runnable) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }
}
