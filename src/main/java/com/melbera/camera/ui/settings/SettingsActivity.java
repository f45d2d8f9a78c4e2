/*
 * Shows the secondary settings screen, which has a toolbar with a back button and a title, plus an
 * about row. onCreate sets the layout, binds the annotated fields through ButterKnife and then
 * styles the toolbar. The bind must come after setContentView and before setupToolbar, because the
 * fields are null until then. The back button closes the screen, and the about row opens
 * AboutActivity and logs an analytics event.
 */
package com.melbera.camera.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melbera.camera.R;
import com.melbera.camera.app.XActivity;

import defaultpackage.AnalyticsEvents;
import defaultpackage.TextStyler;

public class SettingsActivity extends XActivity {

	@Bind(R.id.setting_top)
	View mToolbarView;

	@Bind(R.id.filter_store_top_back)
	ImageView mToolbarBack;

	@Bind(R.id.filter_store_top_name)
	TextView mToolbarTitle;

	@Bind(R.id.setting_about)
	SettingItem mSettingAbout;

	/**
	 * Static helper that starts this screen with an explicit Intent from the caller's context.
	 */
	public static void launch(Context context) {
		context.startActivity(new Intent(context, SettingsActivity.class));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		ButterKnife.bind(this);
		setupToolbar();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unbinding clears the bound view fields once the activity is destroyed.
		ButterKnife.unbind(this);
	}

	private void setupToolbar() {
		mToolbarView.setBackgroundResource(R.drawable.store_top_panel_bg);
		mToolbarBack.setImageResource(R.drawable.icon_back);
		mToolbarTitle.setText(R.string.setting_more);
		mToolbarTitle.setTextColor(getResources().getColor(R.color.title_color));
		TextStyler.applyStyle(mToolbarTitle);
	}

	@OnClick(R.id.setting_about)
	void onSettingAboutClicked(){
		startActivity(AboutActivity.createIntent(this));
		AnalyticsEvents.trackFunEvent("mainpage_settings_more_about_click");
	}

	@OnClick(R.id.filter_store_top_back)
	void onToolbarClick(){
		finish();
	}

}
