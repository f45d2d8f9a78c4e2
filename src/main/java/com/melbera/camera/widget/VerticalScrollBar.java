/*
 * A vertical drag bar: a thumb (the inflated container) slides inside this layout, and its top
 * margin maps linearly to a progress value from 0 to max. A drag goes from the touch listener into
 * moveTo. moveTo clamps the position, converts it to progress, places the thumb through
 * setProgress and reports to the listener with fromUser true. Calling setProgress directly places
 * the thumb without notifying anyone. showLabel grows or shrinks a label beside the thumb with an
 * animated width, and a Handler applies the text or hides the label once the animation ends. Both
 * position methods read getHeight, so the layout must already be measured.
 */
package com.melbera.camera.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melbera.camera.R;

import defaultpackage.ScreenDimens;
import defaultpackage.TextStyler;

public class VerticalScrollBar extends RelativeLayout {
    /**
     * max is the top of the progress range (the bottom is 0); padding is extra label width added
     * to the measured text, read from resources in initView.
     */
    private int max = 100, progress = 0, padding;
    /**
     * Drag anchor: the raw screen Y at ACTION_DOWN and the thumb's top margin at that moment; each
     * move adds the finger's offset to this margin.
     */
    private float touchStartY, startTopMargin;
    private OnScrollBarChangeListener scrollBarChangeListener;

    private Handler handler;
    private LinearLayout container;
    private TextView textView;
    /**
     * Becomes true only when the delayed show message runs, after the widening animation, and
     * false when the hide message runs, so it lags showLabel by animDuration.
     */
    private boolean textViewVisible = false;
    private ImageView imageView;

    /**
     * Milliseconds for the label width animations; the handler messages are delayed by the same
     * amount so text and visibility change only after an animation ends.
     */
    private final int animDuration = 240;
    private final int hideMessage = 200;
    private final int showMessage = 201;

    public VerticalScrollBar(Context context) {
        super(context);
        initView();
    }

    public VerticalScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.scrollbar_layout, this, true);

        container = (LinearLayout) findViewById(R.id.layout);
        textView = (TextView) findViewById(R.id.tv);
        TextStyler.applyStyle(textView);
        imageView = (ImageView) findViewById(R.id.iv);
        textViewVisible = false;
        textView.setVisibility(View.GONE);

        // Pins the thumb to the top-right corner, so its vertical position is set only through
        // topMargin.
        LayoutParams lp = (LayoutParams) container.getLayoutParams();
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        lp.height = getContext().getResources().getDimensionPixelSize(R.dimen.gallery_scroll_bar_height); // 设置滑块高度
        container.setLayoutParams(lp);

        container.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw screen Y is used because the thumb itself moves, which would shift
                        // event coordinates measured relative to it.
                        touchStartY = event.getRawY();

                        LayoutParams lp = (LayoutParams) container.getLayoutParams();
                        startTopMargin = lp.topMargin;

                        notifyStartTracking();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        final int deltaY = (int) Math.abs(event.getRawY() - touchStartY);
                        // Moves smaller than the SIZE_3DP threshold are ignored, so a tap doesn't
                        // jitter progress; once past the threshold, the full offset from the start
                        // is applied, not just the excess.
                        if (deltaY >= ScreenDimens.SIZE_3DP) {
                            moveTo(startTopMargin + event.getRawY() - touchStartY);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        notifyStopTracking();

                        break;
                }

                // Consuming every event, including DOWN, is what makes the following MOVE and UP
                // events reach this listener.
                return true;
            }
        });

        padding = getContext().getResources().getDimensionPixelSize(R.dimen.gallery_scroll_bar_padding);

        initHandler();
    }

    private void initHandler() {
        // Created without a Looper, so it binds to the looper of the thread that builds the view,
        // normally the UI thread; it runs the label changes queued by showLabel.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == hideMessage) {
                    // Final step of hiding: the width is forced to 0 and the label is removed from
                    // layout.
                    textView.setWidth(0);
                    textView.setVisibility(View.GONE);
                    textViewVisible = false;
                } else if (msg.what == showMessage) {
                    textViewVisible = true;
                    // Text is set only now, after the label has widened, so it never shows in a
                    // narrow box mid-animation.
                    textView.setText(msg.obj == null ? null : msg.obj.toString());
                }
            }
        };
    }

    /**
     * 移动到特定位置, y为滑块顶部的位置
     */
    private void moveTo(float y) {
        // The thumb's travel range; for example, a 1000px bar with a 100px thumb gives 900.
        final int maxTopMargin = getHeight() - container.getHeight();
        y = (y < 0) ? 0 : y;
        y = (y > maxTopMargin) ? maxTopMargin : y;

        // Linear mapping: with max 100 and y 450 out of 900, p = 100 * 0.5 = 50; the int cast
        // truncates downward.
        final int p = (int) (getMax() * (y * 1.0f / maxTopMargin));
        // setProgress recomputes the margin from p, so the thumb snaps to the position of the
        // integer progress rather than the exact finger position.
        setProgress(p);
        if (null != scrollBarChangeListener) {
            scrollBarChangeListener.onProgressChanged(VerticalScrollBar.this, p, true);
        }
    }

    /**
     * 设置进度条的最大值(最小值为0)
     */
    public void setMax(int max) {
        this.max = max;
    }

    /**
     * 返回进度条的最大值
     */
    public int getMax() {
        return max;
    }

    /**
     * 设置当前进度条的位置
     */
    public void setProgress(int progress) {
        this.progress = progress;

        final int maxTopMargin = getHeight() - container.getHeight();
        // Inverse of moveTo with rounding: progress 50, max 100 and travel 900 give 450.5, stored
        // as 450; a progress above max would overshoot the travel, which the min below caps.
        int topMargin = (int) (progress * 1.0f / max * maxTopMargin + 0.5f);
        LayoutParams lp = (LayoutParams) container.getLayoutParams();
        lp.topMargin = Math.min(maxTopMargin, topMargin);
        container.setLayoutParams(lp);
    }

    /**
     * 返回进度条当前位置
     */
    public int getProgress() {
        return this.progress;
    }

    /**
     * 用户拖动进度条开始时的回调
     */
    void notifyStartTracking() {
        if (null != scrollBarChangeListener) {
            scrollBarChangeListener.onStartTracking(VerticalScrollBar.this);
        }
    }

    /**
     * 用户拖动进度条结束时的回调
     */
    void notifyStopTracking() {
        if (null != scrollBarChangeListener) {
            scrollBarChangeListener.onStopTracking(VerticalScrollBar.this);
        }
    }

    public void setOnScrollBarChangeListener(OnScrollBarChangeListener listener) {
        scrollBarChangeListener = listener;
    }

    /**
     * 显示文字
     * @param show 是否显示
     * @param content 要显示的内容
     */
    public void showLabel(boolean show, final String content) {
        if(show) {
            // Measured with the label's current paint, plus padding, so the target width fits the
            // content that is set later.
            final int labelWidth = (int)(textView.getPaint().measureText(content) + 0.5f) + padding;

            // Starts from an empty, zero-width but visible label so the animation grows from
            // nothing.
            textView.setText(null);
            textView.setWidth(0);
            textView.setVisibility(View.VISIBLE);
            // Posting defers the animation to the UI thread's queue, after the current work
            // finishes.
            textView.post(new Runnable() {
                @Override
                public void run() {
                    ObjectAnimator.ofInt(textView, "width", 0, labelWidth).setDuration(animDuration).start();
                    // Clearing both pending messages lets only the latest show or hide call
                    // complete; otherwise an earlier hide could collapse the label after this
                    // show.
                    handler.removeMessages(showMessage);
                    handler.removeMessages(hideMessage);

                    final Message msg = Message.obtain(handler, showMessage);
                    msg.obj = content;
                    handler.sendMessageDelayed(msg, animDuration);
                }
            });
        } else {
            textView.post(new Runnable() {
                @Override
                public void run() {
                    textView.setText(null);
                    // Shrinks from the current width, wherever an earlier animation left it.
                    final int width = textView.getWidth();
                    ObjectAnimator.ofInt(textView, "width", width, 0).setDuration(animDuration).start();
                    handler.removeMessages(showMessage);
                    handler.removeMessages(hideMessage);
                    handler.sendEmptyMessageDelayed(hideMessage, animDuration);
                }
            });
        }
    }

    public boolean getTextViewVisible() {
        return textViewVisible;
    }

    /**
     * 设置文字内容
     */
    public void setText(String text) {
        // Unlike showLabel, sets the text and width immediately, with no animation and no change
        // to visibility.
        final int labelWidth = (int)(textView.getPaint().measureText(text) + 0.5f) + padding;

        textView.setText(text);
        textView.setWidth(labelWidth);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public static abstract class OnScrollBarChangeListener {

        /**
         * Storage for the listener's own use; VerticalScrollBar neither reads nor sets it.
         */
        private boolean tracking = false;

        public boolean isTracking() {
            return tracking;
        }

        public void setTracking(boolean tracking) {
            this.tracking = tracking;
        }

        public abstract void onStartTracking(VerticalScrollBar scrollBar);

        public abstract void onProgressChanged(VerticalScrollBar scrollBar, int progress, boolean fromUser);

        public abstract void onStopTracking(VerticalScrollBar scrollBar);
    }
}
