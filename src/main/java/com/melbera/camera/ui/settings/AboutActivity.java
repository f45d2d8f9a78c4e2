package com.melbera.camera.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.melbera.camera.R;
import com.melbera.camera.app.XActivity;

/**
 * The About screen: app name and version.
 */
public class AboutActivity extends XActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, AboutActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.about_version, version));
    }
}
