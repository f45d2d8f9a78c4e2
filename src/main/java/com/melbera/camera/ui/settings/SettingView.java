/*
 * Builds the main-page settings panel: after inflation it looks up its child rows by id and sends
 * every click through one onClick switch to a handler. Toggle handlers flip a row's checked state
 * and write the same value to UserSettings, so the row and the stored preference stay in step, and
 * most handlers also log analytics events. Rows are re-read from UserSettings whenever the panel
 * becomes visible, and the subscribe row is shown only in test mode.
 */
package com.melbera.camera.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.melbera.camera.R;

import defaultpackage.AnalyticsEvents;
import defaultpackage.AppContext;
import defaultpackage.FeedbackHelper;
import defaultpackage.SdkCore;
import defaultpackage.UserSettings;

public class SettingView extends LinearLayout implements View.OnClickListener {

	public SettingView(Context context) {
		super(context);
	}

	public SettingView(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	public SettingView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * These row references are set in onFinishInflate and stay null until the layout's children
	 * exist.
	 */
	SettingItem soundItem;
	SettingItem notificationItem;
	SettingItem subscribeItem;

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The casts require these ids to be SettingItem views in the inflated layout; any other
		// type fails here with ClassCastException.
		soundItem = (SettingItem) findViewById(R.id.first_setting_sound);
		notificationItem = (SettingItem) findViewById(R.id.first_setting_notification);
		subscribeItem = (SettingItem) findViewById(R.id.first_setting_subscribe);
		soundItem.setOnClickListener(this);
		notificationItem.setOnClickListener(this);
		subscribeItem.setOnClickListener(this);
		findViewById(R.id.first_setting_guide_manual).setOnClickListener(this);
		findViewById(R.id.first_setting_feedback).setOnClickListener(this);
		findViewById(R.id.first_setting_share).setOnClickListener(this);
		findViewById(R.id.first_setting_more).setOnClickListener(this);

		// In test mode the subscribe row is shown, with its check mirroring the stored svip
		// switch; otherwise GONE removes it from layout so it takes no space.
		if (SdkCore.TestUserHelper.isTestMode()) {
			subscribeItem.setVisibility(VISIBLE);
			subscribeItem.setCheck(UserSettings.isSvipSwitchOn());
		} else {
			subscribeItem.setVisibility(GONE);
		}
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Sound and notification are re-synced from UserSettings each time the panel becomes
		// visible, so a stored value changed while it was hidden shows correctly; nothing is
		// refreshed on hide.
		if (visibility == VISIBLE) {
			soundItem.setCheck(UserSettings.isPlayShutterSound());
			notificationItem.setCheck(UserSettings.isEnableNotification());
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.first_setting_sound:
			toggleSound();
			break;
		case R.id.first_setting_notification:
			toggleNotification();
			break;
		case R.id.first_setting_subscribe:
			toggleSubscribe();
			break;
		case R.id.first_setting_guide_manual:
			openGuideManual();
			break;
		case R.id.first_setting_feedback:
			openFeedback();
			break;
		case R.id.first_setting_share:
			shareApp();
			break;
		case R.id.first_setting_more:
			openSettings();
			break;
		}
	}

	public void toggleSound() {
		// The old state is read from the row, not from UserSettings, so the row drives the stored
		// value: for example, a checked row becomes unchecked and false is stored.
		boolean isChecked = soundItem.isChecked();
		soundItem.setCheck(!isChecked);
		UserSettings.setPlayShutterSound(!isChecked);
		AnalyticsEvents.trackSettingClick("sound");
		AnalyticsEvents.trackFunEvent("mainpage_settings_sound_click");
	}

	void toggleNotification() {
		// Unlike toggleSound, the new value is computed first and is then both shown and stored
		// through applyNotification.
		boolean isChecked = !notificationItem.isChecked();
		notificationItem.setCheck(isChecked);
		applyNotification(isChecked);
		AnalyticsEvents.trackFunEvent("mainpage_settings_notif_click");
	}

	public void toggleSubscribe() {
		boolean isChecked = subscribeItem.isChecked();
		subscribeItem.setCheck(!isChecked);
		UserSettings.setSvipSwitchOn(!isChecked);
	}

	private void applyNotification(boolean isEnable) {
		UserSettings.setEnableNotification(isEnable);
	}

	void openGuideManual() {
		GuideManualActivity.start(AppContext.getContext(), 0);
		AnalyticsEvents.trackSettingClick("guide");
		AnalyticsEvents.trackFunEvent("mainpage_settings_tutorial_click");
	}

	void openFeedback() {
		FeedbackHelper.open(AppContext.getContext());
		AnalyticsEvents.trackSettingClick("feedback");
		AnalyticsEvents.trackFunEvent("mainpage_settings_feedback_click");
	}

	void shareApp() {
	}

	void openSettings() {
		// Uses the view's own context to start SettingsActivity, with the same explicit Intent
		// that SettingsActivity.launch builds.
		Context context = getContext();
		context.startActivity(new Intent(context, SettingsActivity.class));
		AnalyticsEvents.trackSettingClick("more");
		AnalyticsEvents.trackFunEvent("mainpage_settings_more_click");
	}

	// Consume every touch so it does not pass through to views below.
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
}
