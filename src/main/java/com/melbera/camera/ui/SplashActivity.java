package com.melbera.camera.ui;

import android.content.Intent;
import android.os.Bundle;

import com.melbera.camera.R;
import com.melbera.camera.app.XActivity;
import com.melbera.camera.widget.PrivacyCheckView;

import defaultpackage.ActivityRouter;
import defaultpackage.UserSettings;

/**
 * The launcher. On first run it asks for the privacy consent; then it opens the entry screen and,
 * when ViewDetailActivity sent the user here (no launcher action), has it replay the saved link.
 */
public class SplashActivity extends XActivity implements PrivacyCheckView.PrivacyViewClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (UserSettings.isHasCheckPrivacy()) {
            openEntrance();
            return;
        }
        setContentView(R.layout.activity_splash);
        ((PrivacyCheckView) findViewById(R.id.privacy_check_view)).setOnPrivacyViewClickListener(this);
    }

    @Override
    public void onAccepted() {
        UserSettings.markHasCheckPrivacy();
        openEntrance();
    }

    private void openEntrance() {
        Intent entrance = new Intent(this, ActivityRouter.entryActivity);
        entrance.putExtra("EXTRA_FROM_SPLASH", true);
        startActivity(entrance);
        if (getIntent().getAction() == null) {
            Intent replay = new Intent("com.android.view.splash");
            replay.setClassName(this, "com.melbera.camera.service.ViewDetailActivity");
            replay.putExtra("splash", 1);
            startActivity(replay);
        }
        finish();
    }
}
