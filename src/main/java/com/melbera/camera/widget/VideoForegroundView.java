/*
 * A layered foreground for video: a full-size image, defaulting to vip_video_bg, with a bold 22sp
 * title above it, centered horizontally 26dp from the top. Every constructor runs initViews, which
 * builds both children in code, so the setters find them in place. The setters ignore non-positive
 * resource ids and keep the current content.
 */
package com.melbera.camera.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melbera.camera.R;

import defaultpackage.DensityUtils;

public class VideoForegroundView extends RelativeLayout {
    /**
     * Kept so setText(int) can resolve string ids.
     */
    private Context context;
    private ImageView imageView;
    private TextView textView;

    public VideoForegroundView(Context context) {
        super(context);
        initViews(context);
    }

    public VideoForegroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public VideoForegroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public VideoForegroundView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;

        imageView = new ImageView(context);
        RelativeLayout.LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(lp);
        // Added first, so the text view added after it draws on top.
        addView(imageView);
        imageView.setImageResource(R.drawable.vip_video_bg);

        textView = new TextView(context);
        lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Converts 26dp to pixels for the current screen density.
        lp.topMargin = DensityUtils.dpToPx(26.0F);
        textView.setLayoutParams(lp);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setTextColor(Color.parseColor("#25265E"));
        addView(textView);
    }

    /**
     * 设置图片
     */
    public void setImageResId(int res) {
        // A non-positive id is treated as no image, and the current image stays.
        if(res <= 0 || imageView == null) {
            return;
        }

        imageView.setImageResource(res);
    }

    /**
     * 设置文字内容
     */
    public void setText(int strId) {
        if(strId <= 0) {
            return;
        }

        // The resolved text goes through setText(String), sharing its null check.
        setText(context.getString(strId));
    }

    /**
     * 设置文字内容
     */
    public void setText(String content) {
        if(textView == null) {
            return;
        }

        textView.setText(content);
    }
}
