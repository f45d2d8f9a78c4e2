/*
 * Text view showing a cycling run of dots, driven by a Handler created in the constructor, so that
 * thread needs a Looper. Message 10 starts the cycle after 500 ms, and each message 11 advances
 * the dots and schedules the next one 500 ms later. stopAnimation posts message 12, which cancels
 * queued ticks and restores three dots.
 */
package com.melbera.camera.ui.face.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class DotAnimationTextView extends AppCompatTextView {

    private Handler handler;
    private String dots;

    public DotAnimationTextView(Context context) {
        this(context, null);
    }

    public DotAnimationTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotAnimationTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        dots = "...";
        handler = new Handler() {
            @Override public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {

                    case 10:
                        Message nextMsg = handler.obtainMessage(11);
                        handler.sendMessageDelayed(nextMsg, 500);
                        break;

                    case 11:
                        updateDots(dots);
                        Message nnMsg = handler.obtainMessage(11);
                        handler.sendMessageDelayed(nnMsg, 500);
                        break;

                    case 12:
                        // Removing the queued tick ends the 500 ms chain that each message 11
                        // keeps renewing.
                        removeMessages(11);
                        dots = "...";
                        setText(dots);
                        break;
                }
            }
        };
        setText(dots);
    }

    /**
     * Cycles "..." to ".", "." to "..", and ".." back to "..."; any other value leaves the field
     * unchanged and shows it again. The parameter shadows the field.
     */
    private void updateDots(String dots) {
        switch (dots) {
            case "..":
                this.dots = "...";
                break;
            case "...":
                this.dots = ".";
                break;
            case ".":
                this.dots = "..";
                break;
        }
        setText(this.dots);
    }

    public void stopAnimation(){
        if(null!=handler) handler.sendEmptyMessage(12);
    }
}
