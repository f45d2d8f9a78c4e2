/*
 * Shows the camera screen's settings menu as a drop-down popup. The constructor inflates the menu,
 * binds its views and click handlers through ButterKnife, and primes the sound switch from
 * UserSettings. show anchors the popup under a view, and each row handler does its work and
 * dismisses the popup.
 */
package com.melbera.camera.ui.main.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melbera.camera.R;
import com.melbera.camera.ui.settings.SettingsActivity;

import defaultpackage.AnalyticsEvents;
import defaultpackage.EventBus;
import defaultpackage.FeedbackHelper;
import defaultpackage.SoundButtonEvent;
import defaultpackage.UserSettings;

/**
 * 设置菜单弹框界面
 */
public class SettingMenuPopup {
    private Context context;

    @Bind(R.id.sound_switch)
    ImageView mSoundSwitch;

    private PopupWindow popupWindow;

    public SettingMenuPopup(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.popup_setting_menu, null);
        // Binding must come before the next line, which reads mSoundSwitch.
        ButterKnife.bind(this, view);
        mSoundSwitch.setSelected(UserSettings.isPlayShutterSound());
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    public void show(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }

    private Context getContext() {
        return context;
    }

    @OnClick(R.id.sound_rl)
    void onSoundClicked() {
        // Only the switch's visual state flips and a SoundButtonEvent is posted; this method
        // writes nothing to UserSettings itself.
        mSoundSwitch.setSelected(!mSoundSwitch.isSelected());
        EventBus.getInstance().post(new SoundButtonEvent());
        dismissPopup();
    }

    @OnClick(R.id.feedback_rl)
    void onFeedbackClicked() {
        FeedbackHelper.openFeedback(getContext());
        dismissPopup();
        AnalyticsEvents.trackCampaignClick("campage_more_feedback");
    }

    @OnClick(R.id.more_rl)
    void onStoreClicked() {
        // Starts SettingsActivity; the context must be an Activity, since it is cast to one below
        // for the transition animation and any other context throws ClassCastException after the
        // activity has already been started.
        Intent intent = new Intent(getContext(), SettingsActivity.class);
        getContext().startActivity(intent);
        ((Activity) getContext()).overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_no_animation);

        dismissPopup();
        AnalyticsEvents.trackCampaignClick("campage_more_about");
    }

    public void dismissPopup(){
        if (popupWindow != null){
            popupWindow.dismiss();
        }
    }
}
