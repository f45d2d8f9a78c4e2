/*
 * A RecyclerView that scrolls itself by 2px on each axis about every 16ms while attached, pausing
 * while a finger is down and resuming when it lifts. pollRequested records that auto-scrolling is
 * wanted, and polling records that a scroll chain is live. The runnable checks both flags before
 * each step and then reschedules itself.
 */
package com.melbera.camera.widget.autopoll;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.lang.ref.WeakReference;

public class AutoPollRecyclerView extends RecyclerView {
    /**
     * Set by startPolling; stopPolling leaves it set, so a later touch release restarts scrolling.
     */
    private boolean pollRequested;
    private boolean polling;
    PollRunnable pollRunnable = new PollRunnable(this);

    public AutoPollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    static class PollRunnable implements Runnable {
        /**
         * Weak, so a pending post doesn't keep a discarded view alive.
         */
        private final WeakReference<AutoPollRecyclerView> viewRef;

        public PollRunnable(AutoPollRecyclerView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            AutoPollRecyclerView view = viewRef.get();
            // 可能view已被回收或自动滚动的开关已关闭。
            if (view == null || !view.polling || !view.pollRequested) {
                return;
            }

            view.scrollBy(2, 2);
            // Reposting itself forms the loop; 16ms gives about 60 steps a second, roughly 120px
            // per second on each axis.
            view.postDelayed(view.pollRunnable, 16);
        }
    }

    /**
     * 开启列表的自动滚动
     */
    public void startPolling() {
        if (polling) {
            // Removing the pending runnable first keeps a second call from starting a parallel
            // chain that would double the speed.
            stopPolling();
        }
        pollRequested = true;
        polling = true;
        postDelayed(pollRunnable, 16);
    }

    /**
     * 关闭列表的自动滚动
     */
    public void stopPolling() {
        polling = false;
        removeCallbacks(pollRunnable);
    }

    /**
     * 监听触摸事件，按下时关闭自动滚动，抬起或取消后恢复自动滚动。
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 拖动时关闭
                if (polling) {
                    stopPolling();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_CANCEL:
                // 停止时开启
                if (pollRequested) {
                    startPolling();
                }
            default:
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * 从窗口分离时停止自动滚动
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopPolling();
    }

    /**
     * 附加到窗口时开始自动滚动
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        startPolling();
    }
}
