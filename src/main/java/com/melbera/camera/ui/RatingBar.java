package com.melbera.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melbera.camera.R;

/**
 * Five stars in a row. A tap lights the stars up to the tapped one and reports their count.
 */
public class RatingBar extends LinearLayout {

    public interface OnRatingClickListener {
        void onRatingClick(int count);
    }

    private OnRatingClickListener listener;

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < 5; i++) {
            final int count = i + 1;
            ImageView star = new ImageView(context);
            star.setImageResource(R.drawable.rate_star);
            star.setContentDescription(String.valueOf(count));
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setRating(count);
                    if (listener != null) {
                        listener.onRatingClick(count);
                    }
                }
            });
            addView(star, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    public void setRating(int count) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i < count);
        }
    }

    public void setOnRatingClickListener(OnRatingClickListener listener) {
        this.listener = listener;
    }
}
