package com.melbera.camera.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.melbera.camera.app.XActivity;

/**
 * The manual of one tool: a scrolling page for the guide cards of the given guide type (0 opens
 * the general manual from the settings).
 */
public class GuideManualActivity extends XActivity {
    public static final String EXTRA_GUIDE_TYPE = "com.melbera.camera.extra.GUIDE_TYPE";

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
        ScrollView scrollView = new ScrollView(this);
        guideContainer = new LinearLayout(this);
        guideContainer.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(guideContainer);
        setContentView(scrollView);
    }
}
