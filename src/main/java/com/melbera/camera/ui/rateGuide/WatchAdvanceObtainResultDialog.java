/*
 * Offers to unlock a result by watching a rewarded ad. newInstance stores the statistics string
 * and page type in the arguments and keeps the listener in a static weak reference. onCreateView
 * sizes the card and hooks up three buttons, then reads the arguments. Close and cancel just
 * dismiss, confirm asks the host activity's reward controller to show the ad, and each button logs
 * an analytics event and notifies the listener when it also implements PayCallback.
 */
package com.melbera.camera.ui.rateGuide;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ox.component.utils.thread.ThreadPool;
import com.melbera.camera.R;
import com.melbera.camera.ui.face.report.FaceReportActivity;
import com.melbera.camera.ui.face.report.FakeFaceReportActivity;
import com.melbera.camera.ui.image.ImageEditActivity;

import defaultpackage.AnalyticsEvents;
import defaultpackage.DensityUtils;
import defaultpackage.PayCallback;
import defaultpackage.RateEvents;
import defaultpackage.RewardAdController;
import defaultpackage.ToastUtils;

import java.lang.ref.WeakReference;

/**
 * 看广告得预览dialog
 */
public class WatchAdvanceObtainResultDialog extends DialogFragment implements View.OnClickListener {
    private static final String KEY_STATISTIC_FUN_PAGE_TYPE = "key_fun_page_type";
    private static final String EXTRA_KEY_STATISTIC_RETAIN = "extra_key_statistic_retain";
    private String mStatisticRetain;
    //统计当前界面位置
    private int mPageType;
    /**
     * Static, so it is shared by all instances and replaced by each newInstance call; because it
     * is weak, it can be cleared once the caller drops the listener, and then no callback runs.
     */
    private static WeakReference<RateEvents.RateListener> mListener;

    public static WatchAdvanceObtainResultDialog newInstance(String statisticRetain, int pageType, RateEvents.RateListener listener) {
        // The listener is not put in the bundle, so a dialog recreated by the framework uses
        // whatever listener was stored last.
        mListener = new WeakReference<>(listener);
        WatchAdvanceObtainResultDialog payBeforeViewDialog = new WatchAdvanceObtainResultDialog();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_KEY_STATISTIC_RETAIN, statisticRetain);
        bundle.putInt(KEY_STATISTIC_FUN_PAGE_TYPE, pageType);
        payBeforeViewDialog.setArguments(bundle);
        return payBeforeViewDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (null == dialog) {
            return;
        }
        Window window = dialog.getWindow();
        if (null == window) {
            return;
        }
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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.transparent));
        }
        // Neither back nor a touch outside dismisses the dialog, so it closes only through its
        // buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_watch_advance_obtain_result, container);
        initView(v);
        initArgument();
        return v;
    }

    private void initArgument() {
        if (getArguments() != null) {
            mStatisticRetain = getArguments().getString(EXTRA_KEY_STATISTIC_RETAIN);
            // With no arguments, mStatisticRetain stays null and mPageType stays 0, which logs as
            // an empty page label.
            mPageType = getArguments().getInt(KEY_STATISTIC_FUN_PAGE_TYPE);
        }
    }

    private void initView(View v) {
        View rlDialogVideo = v.findViewById(R.id.rl_dialog_video);
        View imgDialogVideoBg = v.findViewById(R.id.img_dialog_video_bg);
        View imgDialogVideoClose = v.findViewById(R.id.img_dialog_video_close);
        TextView tvDialogVideoDescribe = (TextView) v.findViewById(R.id.tv_dialog_video_describe);
        TextView tvDialogVideoCancle = (TextView) v.findViewById(R.id.tv_dialog_video_cancle);
        TextView tvDialogVideoConfirm = (TextView) v.findViewById(R.id.tv_dialog_video_confirm);

        ViewGroup.LayoutParams params = rlDialogVideo.getLayoutParams();
        // A fixed card of 300 × 318 dp with a 174 dp header image; DensityUtils converts each size
        // to pixels.
        params.width = DensityUtils.dpToPx(300.0f);
        params.height = DensityUtils.dpToPx(318.0f);
        rlDialogVideo.setLayoutParams(params);

        ViewGroup.LayoutParams params2 = imgDialogVideoBg.getLayoutParams();
        params2.height = DensityUtils.dpToPx(174.0f);
        imgDialogVideoBg.setLayoutParams(params2);

        // This cast requires the description's parent to be a RelativeLayout; any other parent
        // throws ClassCastException.
        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) tvDialogVideoDescribe.getLayoutParams();
        params3.leftMargin = DensityUtils.dpToPx(34.0f);
        params3.rightMargin = DensityUtils.dpToPx(34.0f);
        tvDialogVideoDescribe.setLayoutParams(params3);

        imgDialogVideoClose.setOnClickListener(this);
        tvDialogVideoCancle.setOnClickListener(this);
        tvDialogVideoConfirm.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Every branch closes the dialog with dismissAllowingStateLoss, which still commits if the
        // activity state has already been saved.
        switch (v.getId()) {
            case R.id.img_dialog_video_close:{
                dismissAllowingStateLoss();
                AnalyticsEvents.trackFaceEvent(new String[]{"rating","videopop", "close", getStatisticsFunPage()});
                // Callbacks fire only while the listener is still reachable and also implements
                // PayCallback; a listener without PayCallback is not notified.
                if (mListener != null && mListener.get() instanceof PayCallback){
                    (( PayCallback)mListener.get()).onClose();
                }
            }
            break;
            // Cancel logs the same "close" event as the close icon but calls onCancel instead of
            // onClose.
            case R.id.tv_dialog_video_cancle: {
                dismissAllowingStateLoss();
                AnalyticsEvents.trackFaceEvent(new String[]{"rating","videopop", "close", getStatisticsFunPage()});
                if (mListener != null && mListener.get() instanceof PayCallback){
                    (( PayCallback)mListener.get()).onCancel();
                }
            }
            break;
            case R.id.tv_dialog_video_confirm: {
                // The ad is requested before the dismissal, so getActivity() is looked up while
                // the fragment is still attached.
                rewardAdVideo();
                AnalyticsEvents.trackFaceEvent(new String[]{"rating","videopop", "click", getStatisticsFunPage()});
                dismissAllowingStateLoss();
                if (mListener != null && mListener.get() instanceof PayCallback){
                    (( PayCallback)mListener.get()).onConfirm();
                }
            }
            break;
            default:
                break;
        }
    }


    private void rewardAdVideo() {
        // With no activity the method returns without showing a toast.
        FragmentActivity activity = getActivity();
        if (activity == null){
            return;
        }
        RewardAdController adController = null;
        // The controller getter differs for each host activity; any other host leaves the
        // controller null.
        if (activity instanceof FakeFaceReportActivity) {
            adController = ((FakeFaceReportActivity) activity).getUnlockFeature();
        } else if (activity instanceof ImageEditActivity) {
            adController = ((ImageEditActivity) activity).getRewardAdController();
        } else if (activity instanceof FaceReportActivity) {
            adController = ((FaceReportActivity) activity).getRewardAd();
        }
        // A missing controller, whether from an unknown host or a getter returning null, shows a
        // load-failure toast posted to the UI thread.
        if (adController != null) {
            adController.showReward();
        } else {
            ThreadPool.runUITask(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(R.string.reward_ad_load_failed);
                }
            });
        }
    }

    private String getStatisticsFunPage() {
        String s = "";
        // Only page type 1 maps to a label, "aging"; every other value gives an empty string.
        if (mPageType == 1) {
            s = "aging";
        }
        return s;
    }
}
