package com.melbera.camera.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melbera.camera.R;
import com.melbera.camera.app.XActivity;

/**
 * The manual: a scrolling page with the main guide card (picture and message, as GuideMaskDialog
 * shows them) of every guide type, scrolled to the card of the given guide type (0, from the
 * settings, is the top).
 */
public class GuideManualActivity extends XActivity {
    public static final String EXTRA_GUIDE_TYPE = "com.melbera.camera.extra.GUIDE_TYPE";

    /** Per guide type 0..12 (13 has the same guide as 12): the picture and message of its main card. */
    private static final int[][] CARDS = {
            {R.drawable.guide_sticker_param, R.string.guide_message_sticker_param},
            {R.drawable.guide_mixer_blend, R.string.guide_message_mixer_blend},
            {R.drawable.guide_healing, R.string.guide_message_healing},
            {R.drawable.guide_whiten, R.string.guide_message_whiten},
            {R.drawable.guide_boom_chest, R.string.guide_message_breast_3},
            {R.drawable.guide_boom_ass, R.string.guide_message_buttocks_1},
            {R.drawable.guide_hair, R.string.guide_message_hair},
            {R.drawable.guide_lip, R.string.guide_message_lipstick},
            {R.drawable.guide_taller, R.string.guide_message_taller},
            {R.drawable.guide_smooth, R.string.guide_message_smooth},
            {R.drawable.guide_glow, R.string.guide_message_glow},
            {R.drawable.guide_eye, R.string.guide_message_eye},
            {R.drawable.ic_muscle_select, R.string.guide_message_muscle_3}};

    private LinearLayout guideContainer;
    private int guideType;

    /** The context need not be an activity; the page starts in a new task then. */
    public static void start(Context context, int guideType) {
        Intent intent = new Intent(context, GuideManualActivity.class);
        intent.putExtra(EXTRA_GUIDE_TYPE, guideType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        guideType = getIntent().getIntExtra(EXTRA_GUIDE_TYPE, 0);
        final ScrollView scrollView = new ScrollView(this);
        guideContainer = new LinearLayout(this);
        guideContainer.setOrientation(LinearLayout.VERTICAL);
        for (int[] card : CARDS) {
            ImageView image = new ImageView(this);
            image.setImageResource(card[0]);
            guideContainer.addView(image);
            TextView text = new TextView(this);
            text.setText(card[1]);
            guideContainer.addView(text);
        }
        scrollView.addView(guideContainer);
        setContentView(scrollView);
        if (guideType > 0) {
            final View card = guideContainer.getChildAt(Math.min(guideType, CARDS.length - 1) * 2);
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, card.getTop());
                }
            });
        }
    }
}
