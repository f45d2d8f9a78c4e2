/*
 * Asks the user to rate the app in a full-screen transparent dialog. newInstance stores a page
 * type in the arguments, which onCreateView reads back after building the view; the page type only
 * selects the label sent with analytics events. While the dialog is started, a broadcast receiver
 * dismisses it when the home key closes system dialogs, and onStop unregisters that receiver. The
 * rate button opens the store page, records the rating in UserSettings, posts a RateClickedEvent
 * after a delay and closes the dialog.
 */
package com.melbera.camera.ui.rateGuide;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ox.component.utils.thread.ThreadPool;
import com.melbera.camera.R;
import com.melbera.camera.ui.RateGuideNew;

import defaultpackage.AnalyticsEvents;
import defaultpackage.AppContext;
import defaultpackage.EventBus;
import defaultpackage.RateClickedEvent;
import defaultpackage.UserSettings;

/**
 * 高星评得vip弹窗
 */
public class HighRatingObtainVipDialog extends DialogFragment implements View.OnClickListener {

    public static final String KEY_STATISTIC_FUN_PAGE_TYPE = "key_fun_page_type";
    //统计评分当前界面位置
    private int mPageType;
    /**
     * Registered in each onStart and unregistered and nulled in onStop, so at most one
     * registration exists at a time.
     */
    private BroadcastReceiver mHomeKeyReceiver;

    public static HighRatingObtainVipDialog newInstance(int pageType) {
        HighRatingObtainVipDialog payBeforeViewDialog = new HighRatingObtainVipDialog();
        Bundle bundle = new Bundle();
        // Kept in the arguments bundle so the value survives the fragment being recreated.
        bundle.putInt(KEY_STATISTIC_FUN_PAGE_TYPE, pageType);
        payBeforeViewDialog.setArguments(bundle);
        return payBeforeViewDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Without a dialog or window nothing is styled and no receiver is registered; the null
        // check in onStop covers that case.
        if (null == dialog) {
            return;
        }
        Window window = dialog.getWindow();
        if (null == window) {
            return;
        }
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        window.setBackgroundDrawableResource(R.color.transparent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
        // Back dismisses the dialog, but a touch outside it does not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        IntentFilter intentFilter = new IntentFilter(
                Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        mHomeKeyReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                VdsAgent.onBroadcastReceiver(this, context, intent);
                String action = intent.getAction();
                if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                    // Only the reason "homekey" dismisses; other close-system-dialog broadcasts
                    // leave the dialog open.
                    String reason = intent.getStringExtra("reason");
                    if ("homekey".equals(reason)) {
                        // dismissAllowingStateLoss still commits when the activity state has
                        // already been saved, which a plain dismiss would reject.
                        dismissAllowingStateLoss();
                    }
                }
            }
        };
        getContext().registerReceiver(mHomeKeyReceiver, intentFilter);
    }

    @Override
    public void onStop() {
        if (mHomeKeyReceiver != null) {
            getContext().unregisterReceiver(mHomeKeyReceiver);
            mHomeKeyReceiver = null;
        }
        super.onStop();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_high_rating_obtain_vip, container);
        initView(v);
        initArgument();
        return v;
    }

    private void initArgument() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mPageType = bundle.getInt(KEY_STATISTIC_FUN_PAGE_TYPE);
        }
    }

    private void initView(View v) {
        View imgClose = v.findViewById(R.id.img_close);
        TextView tvTips = (TextView) v.findViewById(R.id.tv_tips);
        View tvRate = v.findViewById(R.id.tv_rate);
        setContentText(tvTips);
        imgClose.setOnClickListener(this);
        tvRate.setOnClickListener(this);
        // Each time the view is created the day is marked as rated, whether or not the user then
        // rates.
        UserSettings.markRatedToday();

    }

    private void setContentText(TextView tvTips) {
        String free = getResources().getString(R.string.high_rating_dialog_free);
        // The tips string must contain the free string, because indexOf returns -1 otherwise and
        // setSpan rejects a negative start. For example, tips "Get VIP free now" with free "free"
        // gives 8, so characters 8 to 12 are coloured.
        int startIndex = getResources().getString(R.string.high_rating_dialog_tips).indexOf(free);
        SpannableStringBuilder build = new SpannableStringBuilder(getResources().getString(R.string.high_rating_dialog_tips));
        // Exclusive bounds mean that text later inserted at either edge of the span is not
        // coloured.
        build.setSpan(new ForegroundColorSpan(Color.parseColor("#FFE34AD7")), startIndex, startIndex + free.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTips.setText(build);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO SDK before handling it.
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.img_close) {
            AnalyticsEvents.trackRating(new String[]{"lucky", "close", getStatisticsFunPage()});
            dismissAllowingStateLoss();
        } else if (id == R.id.tv_rate) {
            RateGuideNew.gotoGPStoreOrBrowser(AppContext.getPackageName2());
            // The RateClickedEvent is posted on a background thread 1.5 s later, after the store
            // has been launched.
            ThreadPool.runOnNonUIThread(new Runnable() {
                @Override
                public void run() {
                    EventBus.getInstance().post(new RateClickedEvent());
                }
            }, 1500);
            UserSettings.recordStoredTime();
            UserSettings.markEverRate();
            AnalyticsEvents.trackRating(new String[]{"lucky", "click",  getStatisticsFunPage()});
            dismissAllowingStateLoss();

        }
    }
    private String getStatisticsFunPage() {
        String s = "";
        // Maps the page type to the label sent with analytics; for example 12 gives "faceSwap",
        // and any unlisted value such as 0 gives an empty string.
        switch (mPageType) {
            case 1:
                s = "aging";
                break;
            case 2:
                s = "baby";
                break;
            case 4:
                s = "ethnicity";
                break;
            case 12:
                s = "faceSwap";
                break;
            case 13:
                s = "pastlife";
                break;
            case 14:
                s = "genderSwap";
                break;
        }
        return s;
    }
}
