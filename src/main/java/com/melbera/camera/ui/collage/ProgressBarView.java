/*
 * A panel of two seek bars that forwards their changes to CollageActivity. The round seek bar
 * calls applyRoundProgress and the distance seek bar calls applyDistanceProgress. The children are
 * looked up in onFinishInflate, so the view must be inflated from a layout that contains those
 * ids. It must also be created with a CollageActivity context.
 */
package com.melbera.camera.ui.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melbera.camera.R;
import com.melbera.camera.widget.CustomNumSeekBar;

import defaultpackage.SeekBarChangeListener;

public class ProgressBarView extends LinearLayout{
    /**
     * The cast runs as a field initialiser, after super() has returned, so a context that is not a
     * CollageActivity fails when the view is built.
     */
    private CollageActivity activity = (CollageActivity) getContext();
    private CustomNumSeekBar roundSeekBar;
    private CustomNumSeekBar distanceSeekBar;

    private ImageView littleRound;
    private ImageView bigRound;
    private ImageView littleBorder;
    private ImageView bigBorder;

    public ProgressBarView(Context context){
        this(context,null);
    }

    public ProgressBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        roundSeekBar = (CustomNumSeekBar) findViewById(R.id.round_seekbar);
        distanceSeekBar = (CustomNumSeekBar) findViewById(R.id.distance_seekbar);
        littleBorder = (ImageView) findViewById(R.id.collage_border_little_border);
        bigBorder = (ImageView) findViewById(R.id.collage_border_big_border);
        littleRound = (ImageView) findViewById(R.id.collage_border_little_round);
        bigRound = (ImageView) findViewById(R.id.collage_border_big_round);

        // One listener serves both bars and compares the seek bar by identity to pick the target.
        // Every change is forwarded whatever the fromUser flag is.
        SeekBarChangeListener seekBarChangeListener = new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(CustomNumSeekBar seekBar, int progress, boolean fromUser) {
                if (seekBar == roundSeekBar){
                    activity.applyRoundProgress(progress);
                }else if (seekBar == distanceSeekBar){
                    activity.applyDistanceProgress(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(CustomNumSeekBar seekBar) {
                //do noting
            }

            @Override
            public void onStopTrackingTouch(CustomNumSeekBar seekBar) {
                //do noting
            }
        };

        roundSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        distanceSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);

        // The panel's background is set from a drawable resource once the children are wired.
        setBackgroundResource(R.drawable.image_edit_sencond_bg);
    }
}
