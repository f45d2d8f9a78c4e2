/*
 * Shows the app's rating prompts and sends users who give high marks to the Play Store listing.
 * There are two paths. start and startFromNotification open a full-screen star dialog; each star
 * tap posts a message to the static handler, which decides whether to open the store and then
 * dismisses the dialog. The showRate overloads and RateDialogBuilder.show2 first check eligibility
 * in isNeedShowRateDialog, then open a confirm dialog with ok, cancel and a star bar. Static
 * fields carry state between calls: the current star dialog, the weak listener references and the
 * push-entrance flag that getEntrance reads for analytics labels. Both paths record the show time
 * in preferences, which the 24-hour rule later reads.
 */
package com.melbera.camera.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ox.component.ui.widget.image.RoundImageView;
import com.melbera.camera.R;
import com.melbera.camera.ui.face.FaceScanActivity;
import com.melbera.camera.ui.face.report.FaceReportActivity;
import com.melbera.camera.ui.main.MainActivity;

import defaultpackage.AnalyticsEvents;
import defaultpackage.AppContext;
import defaultpackage.BaseDialog;
import defaultpackage.CommentParser;
import defaultpackage.NetworkStateHelper;
import defaultpackage.DensityUtils;
import defaultpackage.EventManager;
import defaultpackage.FeedbackHelper;
import defaultpackage.FeedbackSubmitEvent;
import defaultpackage.Logger;
import defaultpackage.Preferences;
import defaultpackage.ProgressListener;
import defaultpackage.RateEvents;
import defaultpackage.SimpleDialog;
import defaultpackage.StrategyManager;
import defaultpackage.UserSettings;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RateGuideNew
{
    /**
     * Holds the most recently created star dialog. The handler reads it to dismiss the dialog
     * after a click message, and only showRateDialogVirtual assigns it.
     */
    private static VirtualRateDialog sRateDialog;

    /**
     * Type strings passed to start. Within this class only ACTION_NOTIFICAITON changes behaviour:
     * it sets the push flag, which makes getEntrance report "push".
     */
    public static final String ACTION_USE_FACE = "ACTION_USE_FACE";
    public static final String ACTION_USE_PALM = "ACTION_USE_PALM";
    public static final String ACTION_USE_FUNC = "ACTION_USE_FUNC";
    public static final String ACTION_USE_HOROSCOPE_TAB = "ACTION_USE_HOROSCOPE_TAB";
    public static final String ACTION_DEFALT = "ACTION_DEFALT";
    public static final String ACTION_NOTIFICAITON = "ACTION_NOTIFICAITON";
    public static final String ACTION_USE_HOROSCOPE_AND_FREE_FUN = "ACTION_USE_HOROSCOPE_AND_FREE_FUN";
    public static final String ACTION_CRYSTALL_BALL_TIME_THREE = "ACTION_CRYSTALL_BALL_TIME_THREE";
    public static final String ACTION_READ_HOROSCOPE = "ACTION_READ_HOROSCOPE";
    public static final String ACTION_FROM_MAIN = "ACTION_FROM_MAIN";
    /**
     * Held weakly so this static field does not keep the caller's listener reachable. The star
     * dialog forwards progress to it only when it is a ProgressListener. Only the public start
     * sets it, so startFromNotification leaves the earlier value in place.
     */
    private static WeakReference<RateEvents.RateListener> mListener;
    /**
     * True when the current prompt came from ACTION_NOTIFICAITON. getEntrance checks it before the
     * context type, so "push" wins over any screen label; both start paths rewrite it before
     * showing.
     */
    private static boolean sIsPushEntrance;

    /**
     * Message id for star dialog clicks; msg.obj carries the chosen star count, or 0 for close.
     */
    public static final int MESSAGE_WHAT_RATE_FAKE_CLICK = 0x6f;

    /**
     * The no-argument Handler binds to the Looper of the thread that first loads this class, so
     * that thread must have a looper, normally the main thread. Processing through the queue runs
     * store launch and dismissal after the click callback has returned.
     */
    public static Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            if (msg.what == MESSAGE_WHAT_RATE_FAKE_CLICK)
            {
                // obj is the boxed count from VirtualRateDialog.onClick: 1 to 5 for a star, 0 for
                // the close button or an unknown view.
                int starCount = (int) msg.obj;

                // The first branch fires when a config exists and the count reaches its threshold.
                // Otherwise the second branch still opens the store for 4 or 5 stars. Example:
                // with threshold 3, a count of 3 takes the first branch; with threshold 5, a count
                // of 4 skips it and takes the second.
                CommentParser.CommentData fakeData = getRateStrategyConfig();
                if (fakeData != null && starCount >= fakeData.getStarCount())
                {
                    // 调动go谷歌市场
                    gotoGPStoreOrBrowser(AppContext.getPackageName2());
                    // mark Rate flag
                    UserSettings.markEverRate();
                    Toast toast = Toast.makeText(AppContext.getContext(), getString(R.string.toast_go_gp), Toast.LENGTH_SHORT);
                    toast.show();
                    // Reports the already shown toast to the analytics SDK.
                    VdsAgent.showToast(toast);
                    // Lets EventManager subscribers know a rating went to the store.
                    EventManager.getInstance().post(new FeedbackSubmitEvent());
                }
                else if (starCount >= 4)
                {
                    // 调动go谷歌市场
                    gotoGPStoreOrBrowser(AppContext.getPackageName2());
                    // mark Rate flag
                    UserSettings.markEverRate();
                    Toast toast = Toast.makeText(AppContext.getContext(), getString(R.string.toast_go_gp), Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                    EventManager.getInstance().post(new FeedbackSubmitEvent());
                }

                // Runs for every click message, including low ratings and close, so any tap ends
                // the dialog. reportOnDismiss is cleared first so this dismissal is not logged as
                // a "close" event; for close, onClick has already dismissed the dialog once before
                // this runs.
                if (sRateDialog != null)
                {
                    sRateDialog.setReportOnDismiss(false);
                    sRateDialog.dismiss();
                }
            }
        }
    };

    private static WeakReference<OnRateChangeListener> mOnRateChageListener;

    /**
     * Shows the star dialog without checking whether the user ever rated or was already asked
     * today, then marks today as asked. Both listeners are stored weakly in static fields,
     * replacing those from any earlier call.
     */
    public static void start(Context context, final String type, OnRateChangeListener listener, RateEvents.RateListener rateListener)
    {
        mOnRateChageListener = new WeakReference<>(listener);
        mListener = new WeakReference<>(rateListener);
        start0(context, type, "");
    }

    /**
     * Unlike start, this goes through the gated overload, so nothing is shown once the user has
     * rated or was already prompted today. Only the change listener is replaced.
     */
    public static void startFromNotification(Context context, final String type, String title, OnRateChangeListener listener)
    {
        mOnRateChageListener = new WeakReference<>(listener);
        start(context, type, title);
    }

    /**
     * Ungated path. The push flag is set before innerShowRateDialog because getEntrance, called
     * while the dialog is built, reads it.
     */
    private static void start0(Context context, final String type, String title)
    {

        if (TextUtils.equals(ACTION_NOTIFICAITON, type))
        {
            sIsPushEntrance = true;
        }
        else
        {
            sIsPushEntrance = false;
        }

        innerShowRateDialog(context, type, title);

        UserSettings.markRatedToday();
    }

    /**
     * Gated twin of start0. Both UserSettings checks must pass; otherwise the call does nothing
     * and leaves the push flag untouched.
     */
    private static void start(Context context, final String type, String title)
    {

        if (!UserSettings.isEverRate())
        {

            if (!UserSettings.isRatedToday())
            {
                if (TextUtils.equals(ACTION_NOTIFICAITON, type))
                {
                    sIsPushEntrance = true;
                }
                else
                {
                    sIsPushEntrance = false;
                }
                innerShowRateDialog(context, type, title);
                UserSettings.markRatedToday();
            }
        }
    }

    /**
     * 在这里跳转到具体的评分弹框类型
     */
    private static void innerShowRateDialog(Context context, String type, String title)
    {
        // Either branch builds a RateDialogBuilder and calls showVirtual, which shows the star
        // dialog and records the show time.
        CommentParser.CommentData commentData = getRateStrategyConfig();
        if (commentData != null && "1".equals(commentData.getFakeValue()))
        {
            new RateDialogBuilder().showVirtual(context, type, title);
        }
        else
        {
            new RateDialogBuilder().showVirtual(context, type, title);
        }
    }

    /**
     * Builds the star dialog, stores it in sRateDialog for the handler, and shows it. The entrance
     * label comes from the passed context and the push flag at this moment.
     */
    private static void showRateDialogVirtual(Context context, String type, String title)
    {
        String entrance = getEntrance(context);

        sRateDialog = new VirtualRateDialog(context, mOnRateChageListener, type, title);
        sRateDialog.setCanceledOnTouchOutside(true);
        // The listener belongs to this dialog instance, so the sweep it starts drives this
        // dialog's star views.
        sRateDialog.setOnShowListener(sRateDialog.createOnShowListener(entrance));
        sRateDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                // Clears NetworkStateHelper's dismiss listener when the dialog closes; the confirm
                // dialog does the same.
                NetworkStateHelper.getInstance().setDismissListener(null);
            }
        });
        sRateDialog.show();
        // Each isRightClass check asks the analytics SDK whether this call site matches one base
        // type. The first match hands the dialog to the matching hook, and handled skips the
        // remaining checks.
        boolean handled = false;
        if (VdsAgent.isRightClass("com/melbera/camera/ui/RateGuideNew$VirtualRateDialog", "show", "()V",
                "android/app/Dialog"))
        {
            VdsAgent.showDialog((Dialog) sRateDialog);
            handled = true;
        }
        if (!handled && VdsAgent.isRightClass("com/melbera/camera/ui/RateGuideNew$VirtualRateDialog", "show", "()V",
                "android/app/TimePickerDialog"))
        {
            VdsAgent.showDialog((TimePickerDialog) (Object) sRateDialog);
            handled = true;
        }
        if (!handled && VdsAgent.isRightClass("com/melbera/camera/ui/RateGuideNew$VirtualRateDialog", "show", "()V",
                "android/widget/PopupMenu"))
        {
            VdsAgent.showPopupMenu((PopupMenu) (Object) sRateDialog);
            handled = true;
        }
        if (!handled && VdsAgent.isRightClass("com/melbera/camera/ui/RateGuideNew$VirtualRateDialog", "show", "()V",
                "android/widget/Toast"))
        {
            VdsAgent.showToast((Toast) (Object) sRateDialog);
        }
    }

    /**
     * 有网络连接的情况下才能弹起评分对话框
     */
    private static boolean isNetWorkAvailable(Context context)
    {
        // A null context, a missing ConnectivityManager or no connected active network all give
        // false.
        if (context != null)
        {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null)
            {
                NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected())
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 1.距离上次弹出到现在大于 24 小时
     * 2.用户启动 App 次数不少于两次，或要求立即显示
     * 3.没有在当前版本中评论过
     * 4.有网络连接
     */
    public static boolean isNeedShowRateDialog(boolean showImmediately, boolean autoRate)
    {
        // Worked example: last shown 25 hours ago gives 90,000,000 ms, which is above the
        // 86,400,000 ms limit. With network, no confirmation for this version, and two opens today
        // or showImmediately, the result is true. A stored time of 0 means never shown and passes
        // the time rule.
        Context context = AppContext.getContext();
        long lastShownTime = Preferences.getInstance().getLong("RATE_DIALOG_LAST_SHOWN_TIME", 0L);// 1
        // Confirmation compares major.minor only: confirming on 3.2.0 also suppresses 3.2.5, but
        // 3.3.0 asks again. With nothing confirmed, the stored default "" never equals a real
        // version, and TextUtils.equals(null, "") is false too.
        String currentVersionName = getVersionName(context, context.getPackageName());
        String confirmVersionName = Preferences.getInstance().getString("RATE_DIALOG_CONFIRM_VERSION_NAME", "");
        boolean isConfirmed = TextUtils.equals(currentVersionName, confirmVersionName);// 3
        int openCntPerDay = UserSettings.getOpenAppCntPerDay();// 2

        return isNetWorkAvailable(context) && !isConfirmed &&
                (System.currentTimeMillis() - lastShownTime) > 24 * 60 * 60 * 1000L
                && ((openCntPerDay >= 2 || showImmediately));
    }

    /**
     * Increments the shown counter and stamps the time that the 24-hour rule in
     * isNeedShowRateDialog compares against. Both show paths call it right after showing, before
     * the user answers.
     */
    private static void saveExitRateDialogTime()
    {
        int shownTimes = Preferences.getInstance().getInt("RATE_DIALOG_SHOWN_TIMES", 0);
        Preferences.getInstance().putInt("RATE_DIALOG_SHOWN_TIMES", shownTimes + 1);
        Preferences.getInstance().putLong("RATE_DIALOG_LAST_SHOWN_TIME", System.currentTimeMillis());
    }

    /**
     * Fetches the strategy entry keyed 23 from StrategyManager and casts it to CommentData.
     * Callers treat null as no configuration.
     */
    public static CommentParser.CommentData getRateStrategyConfig()
    {
        return (CommentParser.CommentData) StrategyManager.getInstance().getConfig(23, CommentParser.class);
    }

    /**
     * Equivalent to a RateDialogBuilder with forceShow and callback set, followed by show2.
     * showImmediately lifts only the two-opens-per-day rule.
     */
    @Deprecated
    public static boolean showRate(Context context, boolean showImmediately, RateCallback callback)
    {
        return new RateDialogBuilder().setForceShow(showImmediately).setCallback(callback).show2(context);
    }

    /**
     * Same as the overload above, but also copies autoRate into the builder's ignoreFlag.
     */
    @Deprecated
    public static boolean showRate(Context context, boolean showImmediately, boolean autoRate, RateCallback callback)
    {
        return new RateDialogBuilder().setForceShow(showImmediately).setIgnoreFlag(autoRate).setCallback(callback).show2(context);
    }


    /**
     * Passes forceShow as showImmediately and ignoreFlag as autoRate, then turns the answer into
     * one of the two show types.
     */
    private static int checkType(Context context, RateDialogBuilder builder)
    {
        return isNeedShowRateDialog(builder.forceShow, builder.ignoreFlag) ? TYPE_MAIN_RATE : TYPE_NO_RATE;
    }

    /**
     * Show types produced by checkType and read by the private showRate.
     */
    private static final int TYPE_MAIN_RATE = 1;// 常规评分
    private static final int TYPE_NO_RATE = 0;

    /**
     * Always returns false, so show2 and the public showRate overloads report false even after a
     * dialog was shown. TYPE_NO_RATE shows nothing. A null context falls back to the application
     * context.
     */
    private static boolean showRate(Context context, int showType, RateDialogBuilder builder)
    {
        if (showType == TYPE_NO_RATE)
        {
            return false;
        }
        Context ctx = context == null ? AppContext.getContext() : context;
        // The store target is the builder's package name. The show is recorded once the dialog is
        // shown, whatever the user then chooses.
        showRateDialog(ctx, builder.packageName, builder.callback);
        saveExitRateDialogTime();
        return false;
    }

    /**
     * Defaults showImmediately to false, so at least two opens today are required.
     */
    @Deprecated
    public static boolean showRate(Context context)
    {
        return showRate(context, false, null);
    }

    /**
     * Same defaults as the overload above, with a callback for the confirm dialog's outcome.
     */
    @Deprecated
    public static boolean showRate(Context context, RateCallback callback)
    {
        return showRate(context, false, callback);
    }

    /**
     * 调动Google Play商店应用市场
     *
     * @param packageName
     */
    public static void gotoGPStoreOrBrowser(String packageName)
    {
        // Tries the Play Store app first, pinning the intent to its package with a market: URI. If
        // no activity matches or the start is refused, it retries with the https listing for any
        // browser, and shows a toast if that fails too. NEW_TASK is required because startActivity
        // is called on the application context, not an Activity.
        Intent intent = new Intent();
        try
        {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageName));
            intent.setPackage("com.android.vending");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getContext().startActivity(intent);
        }
        catch (ActivityNotFoundException | SecurityException e)
        {
            // A fresh intent, so the package pinned in the first attempt does not carry over and
            // any browser can handle the web URL.
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try
            {
                AppContext.getContext().startActivity(intent);

            }
            catch (ActivityNotFoundException | SecurityException e1)
            {
                Toast toast = Toast.makeText(AppContext.getContext(), "sorry,your mobile can't be supported", Toast.LENGTH_LONG);
                toast.show();
                VdsAgent.showToast(toast);
            }
        }
    }

    /**
     * Builds the confirm dialog for the gated path. The entrance label is computed once and shared
     * by the listeners below.
     */
    public static void showRateDialog(final Context context, final String packageName, final RateCallback callback)
    {
        final String entrance = getEntrance(context);
        final RateConfirmDialog rateConfirmDialog = new RateConfirmDialog(context, entrance, mOnRateChageListener);
        rateConfirmDialog.setCancelListener(new View.OnClickListener()
        {
            @Override
            @Instrumented
            public void onClick(View v)
            {
                VdsAgent.onClick(this, v);
                // Cancel button path: logs "suggestion", opens the feedback screen, then reports
                // cancellation to the callback.
                AnalyticsEvents.trackRating(new String[]{"suggestion", "click", entrance});
                FeedbackHelper.openFeedback(context);

                if (callback != null)
                {
                    callback.onRateCancelled();
                }

            }
        });

        rateConfirmDialog.setOkListener(new View.OnClickListener()
        {
            @Override
            @Instrumented
            public void onClick(View v)
            {
                VdsAgent.onClick(this, v);
                AnalyticsEvents.trackRating(new String[]{"giveStar", "click", entrance});
                // 更新确认标签
                Preferences.getInstance().putString("RATE_DIALOG_CONFIRM_VERSION_NAME", getVersionName(context, context.getPackageName()));
                if (callback != null)
                {
                    callback.onRateConfirmed();
                }
                // Opens the store listing for the builder's package after the callback has run.
                gotoGPStoreOrBrowser(packageName);
                UserSettings.isEverRate();
            }
        });

        rateConfirmDialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialog)
            {
                AnalyticsEvents.trackRating(new String[]{"guide", "show", entrance});
            }
        });

        // Runs on every dismissal, including those that follow the ok and cancel buttons. A
        // callback can therefore receive onRateCancelled after onRateConfirmed, or twice after
        // cancel.
        rateConfirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                if (callback != null)
                {
                    callback.onRateCancelled();
                }

                NetworkStateHelper.getInstance().setDismissListener(null);
            }
        });
        // Outside touches do not close this dialog, unlike the star dialog.
        rateConfirmDialog.setCanceledOnTouchOutside(false);
        rateConfirmDialog.show();

    }

    /**
     * Returns "push" for notification prompts; otherwise the label comes from the activity type.
     * Any other context, including an application context, and any unlisted report type give
     * "other". Example: a FaceReportActivity with report type 2 gives "baby"; type 6 stays
     * "other".
     */
    private static String getEntrance(Context context)
    {
        String entrance = "other";

        if (sIsPushEntrance)
        {
            entrance = "push";

            return entrance;
        }

        if (context instanceof MainActivity)
        {
            entrance = "horoscope";
        }
        else if (context instanceof FaceReportActivity)
        {
            switch (((FaceReportActivity) context).getReportType())
            {
                case 1:
                    entrance = "aging";
                    break;
                case 2:
                    entrance = "baby";
                    break;
                case 3:
                    entrance = "beauty";
                    break;
                case 4:
                    entrance = "ethnicity";
                    break;
                case 5:
                    entrance = "predictor";
                    break;
                case 12:
                    entrance = "faceSwap";
                    break;
                case 13:
                    entrance = "pastlife";
                    break;
                case 14:
                    entrance = "genderSwap";
                    break;
                case 15:
                    entrance = "howOld";
                    break;
            }
        }
        return entrance;
    }

    /**
     * Reduces versionName to its first two dot-separated parts: "3.2.1" becomes "3.2" and "3.2"
     * stays "3.2". "3", a missing versionName or a failed lookup give null; lookup exceptions are
     * printed, not rethrown.
     */
    private static String getVersionName(Context context, String packageName)
    {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try
        {
            info = manager.getPackageInfo(packageName, 0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if (info != null && info.versionName != null)
        {
            // split takes a regular expression, so the dot must be escaped.
            String[] versions = info.versionName.split("\\.");
            if (versions.length >= 2)
            {
                Logger.i("RATE", "versionName ： " + versions[0] + "." + versions[1]);
                return versions[0] + "." + versions[1];
            }
        }
        Logger.i("RATE", "versionName = null");
        return null;
    }

    /**
     * Outcome callback for the confirm dialog path; both methods may fire during one showing.
     */
    public interface RateCallback
    {
        void onRateConfirmed();

        void onRateCancelled();
    }

    /**
     * Notified by both dialogs every time dismiss is called.
     */
    public interface OnRateChangeListener
    {
        void onRateChanged();
    }

    /**
     * Options shared by both show paths: show2 applies the eligibility check, showVirtual does
     * not.
     */
    public static class RateDialogBuilder
    {
        /**
         * Default store target passed to showRateDialog by show2.
         */
        String packageName = "com.photoeditor.faceapp.facesecret";

        String titleText = "";
        String subtitleText = "";
        String extraData = "";
        String extraInfo = "";

        /**
         * forceShow lifts only the two-opens rule; the network, version and 24-hour rules still
         * apply.
         */
        boolean forceShow = false;
        boolean ignoreFlag = false;
        RateCallback callback = null;

        public RateDialogBuilder setCallback(RateCallback callback)
        {
            this.callback = callback;
            return this;
        }

        public RateDialogBuilder setForceShow(boolean forceShow)
        {
            this.forceShow = forceShow;
            return this;
        }

        public RateDialogBuilder setIgnoreFlag(boolean ignoreFlag)
        {
            this.ignoreFlag = ignoreFlag;
            return this;
        }

        /**
         * Checks eligibility with this builder's flags, then either shows the confirm dialog or
         * does nothing.
         */
        public boolean show2(final Context context)
        {
            return showRate(context, checkType(context, this), this);
        }

        /**
         * Shows the star dialog unconditionally, records the show, and returns false in every
         * case. With a null context the application context is used, and its entrance label is
         * "other" unless the push flag is set.
         */
        public boolean showVirtual(Context context, final String type, String title)
        {
            Context ctx = context == null ? AppContext.getContext() : context;
            showRateDialogVirtual(ctx, type, title);
            saveExitRateDialogTime();
            return false;
        }
    }

    /**
     * Peak extra scale for each star pulse: 0.3 grows a star to 1.3 times its size halfway
     * through. The pulse listeners hard-code 1.3f as 1 plus this value, so both must change
     * together.
     */
    private static final float ANIMATION_SCALE_LIMIT = 0.3f;

    /**
     * Full-screen five-star prompt. A sweep animation plays when it shows. A tap selects the stars
     * up to the tapped one, reports progress, and posts the star count to mHandler, which may open
     * the store and then dismisses the dialog.
     */
    public static class VirtualRateDialog extends BaseDialog implements View.OnClickListener
    {
        private RoundImageView userIconView;
        private TextView rateTitleView;
        private ImageView starOneView;
        private ImageView starTwoView;
        private ImageView starThreeView;
        private ImageView starFourView;
        private ImageView starFiveView;
        private TextView thanksText;
        private LinearLayout starsLayout;
        private List<String> starLabels;
        private String entrance;
        /**
         * The same weak reference object that was in the static field when the dialog was built. A
         * later start call that replaces the static field does not change the listener of an open
         * dialog.
         */
        private WeakReference<OnRateChangeListener> listenerRef;
        private Context context;

        public VirtualRateDialog(Context context, WeakReference<OnRateChangeListener> listenerRef, String type, String title)
        {
            super(context);
            this.context = context;
            // Fixed at construction, so later changes to the push flag do not relabel this
            // dialog's events.
            this.entrance = getEntrance(context);
            this.listenerRef = listenerRef;
            bindTitle(type, title);
        }

        /**
         * When false, dismiss skips the "close" event. The handler clears it before its own
         * dismissal, so only the close button and other dismissals log "close".
         */
        private boolean reportOnDismiss = true;

        public void setReportOnDismiss(boolean reportOnDismiss)
        {
            this.reportOnDismiss = reportOnDismiss;
        }

        @Override
        public void dismiss()
        {
            if (reportOnDismiss)
            {
                AnalyticsEvents.trackRating(new String[]{"close", entrance});
            }
            if (listenerRef != null && listenerRef.get() != null)
            {
                listenerRef.get().onRateChanged();
            }
            super.dismiss();
        }

        @Override
        public void onCreate(Context context)
        {
            super.onCreate(context);
            // The layout must provide the five stars, the close button, the stars layout, the
            // thanks text and the title view looked up below.
            setContentView(R.layout.dialog_virtual_rate_new);

            // Labels for stars one to five in order: index i belongs to star i + 1.
            starLabels = new ArrayList<>();
            starLabels.add(RateGuideNew.getString(R.string.rate_start_1));
            starLabels.add(RateGuideNew.getString(R.string.rate_start_2));
            starLabels.add(RateGuideNew.getString(R.string.rate_start_3));
            starLabels.add(RateGuideNew.getString(R.string.rate_start_4));
            starLabels.add(RateGuideNew.getString(R.string.rate_start_5));

            userIconView = (RoundImageView) findViewById(R.id.iv_user_icon);
            // Converts 3 dp to pixels, for example 9 px at density 3.0.
            int radius = DensityUtils.dp2px(getContext(), 3.0f);
            float r = radius;
            // 只给上方两个角加圆角
            userIconView.setRadius(new float[]{r, r, r, r, 0f, 0f, 0f, 0f});
            starOneView = (ImageView) findViewById(R.id.iv_star_1);
            starOneView.setOnClickListener(this);
            starTwoView = (ImageView) findViewById(R.id.iv_star_2);
            starTwoView.setOnClickListener(this);
            starThreeView = (ImageView) findViewById(R.id.iv_star_3);
            starThreeView.setOnClickListener(this);
            starFourView = (ImageView) findViewById(R.id.iv_star_4);
            starFourView.setOnClickListener(this);
            starFiveView = (ImageView) findViewById(R.id.iv_star_5);
            starFiveView.setOnClickListener(this);
            findViewById(R.id.img_close).setOnClickListener(this);
            starsLayout = (LinearLayout) findViewById(R.id.layout_stars);
            thanksText = (TextView) findViewById(R.id.tv_thanks);

            rateTitleView = (TextView) findViewById(R.id.tv_rate);
        }

        private void bindTitle(String type, String title)
        {
            // Sets the title from a fixed string resource. type must be non-null, since equals is
            // called on it.
            boolean fromFaceScan = context instanceof FaceScanActivity;
            boolean fromPush = type.equals(ACTION_NOTIFICAITON);
            String text = getContext().getString(R.string.dialog_virtual_title);

            rateTitleView.setText(text);
        }

        @Override
        public void show()
        {
            // The window is made full-screen with no decor padding before super.show, so the first
            // layout already uses these settings. From KitKat on, the status bar is translucent;
            // below that, full-screen is forced off.
            Window window = getWindow();
            if (window != null)
            {
                View view = window.getDecorView();
                if (view != null)
                {
                    view.setPadding(0, 0, 0, 0);
                }
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(lp);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                {
                    window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
                else
                {
                    window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                }
            }
            super.show();
            // Same analytics hand-off as in showRateDialogVirtual, checked against the base
            // dialog's call site.
            boolean handled = false;
            if (VdsAgent.isRightClass("com/b1/b2/b3/ui/dialog/BaseDialog", "show", "()V", "android/app/Dialog"))
            {
                VdsAgent.showDialog((Dialog) this);
                handled = true;
            }
            if (!handled && VdsAgent.isRightClass("com/b1/b2/b3/ui/dialog/BaseDialog", "show", "()V",
                    "android/app/TimePickerDialog"))
            {
                VdsAgent.showDialog((TimePickerDialog) (Object) this);
                handled = true;
            }
            if (!handled && VdsAgent.isRightClass("com/b1/b2/b3/ui/dialog/BaseDialog", "show", "()V",
                    "android/widget/PopupMenu"))
            {
                VdsAgent.showPopupMenu((PopupMenu) (Object) this);
                handled = true;
            }
            if (!handled
                    && VdsAgent.isRightClass("com/b1/b2/b3/ui/dialog/BaseDialog", "show", "()V", "android/widget/Toast"))
            {
                VdsAgent.showToast((Toast) (Object) this);
            }
        }

        @Instrumented
        @Override
        public void onClick(View v)
        {
            // Each star case selects the stars up to the tapped one and clears the rest. It logs
            // "backComm" for 1 to 4 or "goodComm" for 5, reports the count to a ProgressListener
            // and sets starIndex; star five keeps the initial 4.
            VdsAgent.onClick(this, v);
            // 选中星星的下标，关闭或未知点击为 -1
            int starIndex = 4;
            switch (v.getId())
            {
                case R.id.iv_star_1:
                    starOneView.setSelected(true);
                    starTwoView.setSelected(false);
                    starThreeView.setSelected(false);
                    starFourView.setSelected(false);
                    starFiveView.setSelected(false);
                    AnalyticsEvents.trackRating(new String[]{"backComm", "click", entrance});
                    // Progress goes only to a listener that is also a ProgressListener; a plain
                    // RateListener or a cleared reference is skipped.
                    if (mListener != null && mListener.get() instanceof ProgressListener)
                    {
                        ((ProgressListener) mListener.get()).onProgress(1);
                    }
                    starIndex = 0;
                    break;
                case R.id.iv_star_2:
                    starOneView.setSelected(true);
                    starTwoView.setSelected(true);
                    starThreeView.setSelected(false);
                    starFourView.setSelected(false);
                    starFiveView.setSelected(false);
                    AnalyticsEvents.trackRating(new String[]{"backComm", "click", entrance});
                    if (mListener != null && mListener.get() instanceof ProgressListener)
                    {
                        ((ProgressListener) mListener.get()).onProgress(2);
                    }
                    starIndex = 1;
                    break;
                case R.id.iv_star_3:
                    starOneView.setSelected(true);
                    starTwoView.setSelected(true);
                    starThreeView.setSelected(true);
                    starFourView.setSelected(false);
                    starFiveView.setSelected(false);
                    AnalyticsEvents.trackRating(new String[]{"backComm", "click", entrance});
                    if (mListener != null && mListener.get() instanceof ProgressListener)
                    {
                        ((ProgressListener) mListener.get()).onProgress(3);
                    }
                    starIndex = 2;
                    break;
                case R.id.iv_star_4:
                    starOneView.setSelected(true);
                    starTwoView.setSelected(true);
                    starThreeView.setSelected(true);
                    starFourView.setSelected(true);
                    starFiveView.setSelected(false);
                    AnalyticsEvents.trackRating(new String[]{"backComm", "click", entrance});
                    if (mListener != null && mListener.get() instanceof ProgressListener)
                    {
                        ((ProgressListener) mListener.get()).onProgress(4);
                    }
                    starIndex = 3;
                    break;
                case R.id.iv_star_5:
                    starOneView.setSelected(true);
                    starTwoView.setSelected(true);
                    starThreeView.setSelected(true);
                    starFourView.setSelected(true);
                    starFiveView.setSelected(true);
                    AnalyticsEvents.trackRating(new String[]{"goodComm", "click", entrance});
                    if (mListener != null && mListener.get() instanceof ProgressListener)
                    {
                        ((ProgressListener) mListener.get()).onProgress(5);
                    }
                    break;
                case R.id.img_close:
                    // This dismissal still logs "close", since reportOnDismiss is true until the
                    // handler runs; onComplete follows.
                    dismiss();
                    if (mListener != null && mListener.get() instanceof ProgressListener)
                    {
                        ((ProgressListener) mListener.get()).onComplete();
                    }
                    starIndex = -1;
                    break;
                default:
                    starIndex = -1;
                    break;
            }

            // Example: the third star sets starIndex 2, so obj is 3; close gives -1 + 1 = 0, which
            // never reaches the 4-star branch.
            Message message = Message.obtain();
            message.what = MESSAGE_WHAT_RATE_FAKE_CLICK;
            message.obj = starIndex + 1;
            mHandler.sendMessage(message);
        }

        @Override
        public void onBackPressed()
        {
            // Cancelling triggers onAnimationCancel, which clears all star selections. Nulling the
            // field makes getStarsAnimator build a new sweep next time.
            if (starsAnimator != null && starsAnimator.isRunning())
            {
                starsAnimator.cancel();
                starsAnimator = null;
            }

            // Removes the show listener before the base back handling closes the dialog.
            setOnShowListener(null);
            super.onBackPressed();
        }

        /**
         * Per-star pulse animators, created lazily and reused; starsAnimator drives the
         * left-to-right sweep that starts them.
         */
        private ValueAnimator starOneAnimator;
        private ValueAnimator starTwoAnimator;
        private ValueAnimator starThreeAnimator;
        private ValueAnimator starFourAnimator;
        private ValueAnimator starFiveAnimator;
        private ValueAnimator starsAnimator;

        /**
         * The returned listener starts the sweep each time the dialog is shown; the entrance
         * argument is not read.
         */
        private DialogInterface.OnShowListener createOnShowListener(final String entrance)
        {
            return new DialogInterface.OnShowListener()
            {
                @Override
                public void onShow(DialogInterface dialog)
                {
                    getStarsAnimator().start();
                }
            };
        }

        /**
         * Creates star one's 900 ms pulse once; later calls leave it unchanged. The scale rises
         * linearly to 1 plus the limit at the halfway point, then falls back to 1.
         */
        private void createStarOneAnimator()
        {
            if (starOneAnimator == null)
            {
                starOneAnimator = ValueAnimator.ofFloat(0f, 1f);
                starOneAnimator.setDuration(900);
                starOneAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation)
                    {
                        float value = (float) animation.getAnimatedValue();
                        double valueDouble = (double) value;
                        // Worked example: at value 0.25 the step is 0.15, giving scale 1.15. At
                        // 0.75 the step is 0.15 again, giving 1.3 − 0.15 = 1.15. At 1 the scale is
                        // back to 1.0.
                        if (value <= 0.5f)
                        {
                            float scaleStep = value / 0.5f * ANIMATION_SCALE_LIMIT;
                            starOneView.setScaleX(1 + scaleStep);
                            starOneView.setScaleY(1 + scaleStep);
                        }
                        else
                        {
                            float scaleStep = (float) ((valueDouble - 0.5) / 0.5) * ANIMATION_SCALE_LIMIT;
                            starOneView.setScaleX(1.3f - scaleStep);
                            starOneView.setScaleY(1.3f - scaleStep);
                        }

                    }
                });
            }
        }

        /**
         * Same pulse shape as star one, applied to star two, and likewise built only once.
         */
        private void createStarTwoAnimator()
        {
            if (starTwoAnimator == null)
            {
                starTwoAnimator = ValueAnimator.ofFloat(0f, 1f);
                starTwoAnimator.setDuration(900);
                starTwoAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation)
                    {
                        float value = (float) animation.getAnimatedValue();
                        double valueDouble = (double) value;
                        if (value <= 0.5f)
                        {
                            float scaleStep = value / 0.5f * ANIMATION_SCALE_LIMIT;
                            starTwoView.setScaleX(1 + scaleStep);
                            starTwoView.setScaleY(1 + scaleStep);
                        }
                        else
                        {
                            float scaleStep = (float) ((valueDouble - 0.5) / 0.5) * ANIMATION_SCALE_LIMIT;
                            starTwoView.setScaleX(1.3f - scaleStep);
                            starTwoView.setScaleY(1.3f - scaleStep);
                        }

                    }
                });
            }
        }

        /**
         * Same 900 ms pulse, applied to star three.
         */
        private void createStarThreeAnimator()
        {
            if (starThreeAnimator == null)
            {
                starThreeAnimator = ValueAnimator.ofFloat(0f, 1f);
                starThreeAnimator.setDuration(900);
                starThreeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation)
                    {
                        float value = (float) animation.getAnimatedValue();
                        double valueDouble = (double) value;
                        if (value <= 0.5f)
                        {
                            float scaleStep = value / 0.5f * ANIMATION_SCALE_LIMIT;
                            starThreeView.setScaleX(1 + scaleStep);
                            starThreeView.setScaleY(1 + scaleStep);
                        }
                        else
                        {
                            float scaleStep = (float) ((valueDouble - 0.5) / 0.5) * ANIMATION_SCALE_LIMIT;
                            starThreeView.setScaleX(1.3f - scaleStep);
                            starThreeView.setScaleY(1.3f - scaleStep);
                        }

                    }
                });
            }
        }

        /**
         * Same 900 ms pulse, applied to star four.
         */
        private void createStarFourAnimator()
        {
            if (starFourAnimator == null)
            {
                starFourAnimator = ValueAnimator.ofFloat(0f, 1f);
                starFourAnimator.setDuration(900);
                starFourAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation)
                    {
                        float value = (float) animation.getAnimatedValue();
                        double valueDouble = (double) value;
                        if (value <= 0.5f)
                        {
                            float scaleStep = value / 0.5f * ANIMATION_SCALE_LIMIT;
                            starFourView.setScaleX(1 + scaleStep);
                            starFourView.setScaleY(1 + scaleStep);
                        }
                        else
                        {
                            float scaleStep = (float) ((valueDouble - 0.5) / 0.5) * ANIMATION_SCALE_LIMIT;
                            starFourView.setScaleX(1.3f - scaleStep);
                            starFourView.setScaleY(1.3f - scaleStep);
                        }

                    }
                });
            }

        }

        /**
         * Same 900 ms pulse, applied to star five, the last one the sweep reaches.
         */
        private void createStarFiveAnimator()
        {
            if (starFiveAnimator == null)
            {
                starFiveAnimator = ValueAnimator.ofFloat(0f, 1f);
                starFiveAnimator.setDuration(900);
                starFiveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation)
                    {
                        float value = (float) animation.getAnimatedValue();
                        double valueDouble = (double) value;
                        if (value <= 0.5f)
                        {
                            float scaleStep = value / 0.5f * ANIMATION_SCALE_LIMIT;
                            starFiveView.setScaleX(1 + scaleStep);
                            starFiveView.setScaleY(1 + scaleStep);
                        }
                        else
                        {
                            float scaleStep = (float) ((valueDouble - 0.5) / 0.5) * ANIMATION_SCALE_LIMIT;
                            starFiveView.setScaleX(1.3f - scaleStep);
                            starFiveView.setScaleY(1.3f - scaleStep);
                        }

                    }
                });
            }
        }

        /**
         * Builds the 900 ms sweep once and returns the same instance afterwards, unless
         * onBackPressed has cleared it.
         */
        final Animator getStarsAnimator()
        {
            if (starsAnimator == null)
            {
                starsAnimator = ValueAnimator.ofFloat(0f, 1f);
                starsAnimator.setDuration(900);
                starsAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation)
                    {
                        // The fraction is split into five bands of 0.2, and the band picks which
                        // star to pulse and select. Example: fraction 0.5 lies in (0.4, 0.6], so
                        // star three; at 900 ms each band lasts about 180 ms. A fraction of
                        // exactly 0 matches no band.
                        float fraction = animation.getAnimatedFraction();
                        double value = fraction;
                        if (fraction <= 0.2f && fraction > 0f)
                        {
                            if (starOneAnimator == null)
                            {
                                createStarOneAnimator();
                            }
                            // The isRunning check stops each frame in a band from restarting the
                            // pulse. Since a pulse lasts 900 ms, longer than a band, pulses of
                            // neighbouring stars overlap.
                            if (!starOneAnimator.isRunning())
                            {
                                starOneAnimator.start();
                            }
                            starOneView.setSelected(true);
                        }
                        else if (value > 0.2 && value <= 0.4)
                        {
                            if (starTwoAnimator == null)
                            {
                                createStarTwoAnimator();
                            }
                            if (!starTwoAnimator.isRunning())
                            {
                                starTwoAnimator.start();
                            }
                            starTwoView.setSelected(true);
                        }
                        else if (value > 0.4 && value <= 0.6)
                        {
                            if (starThreeAnimator == null)
                            {
                                createStarThreeAnimator();
                            }
                            if (!starThreeAnimator.isRunning())
                            {
                                starThreeAnimator.start();
                            }
                            starThreeView.setSelected(true);
                        }
                        else if (value > 0.6 && value <= 0.8)
                        {
                            if (starFourAnimator == null)
                            {
                                createStarFourAnimator();
                            }
                            if (!starFourAnimator.isRunning())
                            {
                                starFourAnimator.start();
                            }
                            starFourView.setSelected(true);
                        }
                        else if (value > 0.8 && fraction <= 1f)
                        {
                            if (starFiveAnimator == null)
                            {
                                createStarFiveAnimator();
                            }
                            if (!starFiveAnimator.isRunning())
                            {
                                starFiveAnimator.start();
                            }
                            starFiveView.setSelected(true);
                        }
                    }
                });
                starsAnimator.addListener(new Animator.AnimatorListener()
                {
                    @Override
                    public void onAnimationStart(Animator animation)
                    {
                        // Building all five pulses when the sweep starts means the null checks in
                        // the update listener normally find them ready.
                        createStarOneAnimator();
                        createStarTwoAnimator();
                        createStarThreeAnimator();
                        createStarFourAnimator();
                        createStarFiveAnimator();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        // When the sweep ends, every child of the stars layout is deselected, so
                        // the sweep leaves no rating shown; cancel does the same.
                        for (int i = 0; i < starsLayout.getChildCount(); i++)
                        {
                            View child = starsLayout.getChildAt(i);
                            child.setSelected(false);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation)
                    {
                        for (int i = 0; i < starsLayout.getChildCount(); i++)
                        {
                            View child = starsLayout.getChildAt(i);
                            child.setSelected(false);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation)
                    {

                    }
                });
            }
            return starsAnimator;
        }
    }

    public static void showFollowDialog(Context context, RateCallback mCallback)
    {
    }

    /**
     * Confirm dialog with close, ok and cancel controls and a star bar. Ok and cancel run their
     * listener and then dismiss; five stars on the bar act like ok.
     */
    public static class RateConfirmDialog extends SimpleDialog
    {
        private View closeView;
        private TextView okButton;
        private TextView cancelButton;

        private TextView titleView;
        private TextView messageView;
        private TextView messageView2;
        private boolean autoDismiss = true;

        private View.OnClickListener okListener;
        private View.OnClickListener cancelListener;

        private String entrance;
        private WeakReference<OnRateChangeListener> listenerRef;

        public RateConfirmDialog(Context context, String entrance, WeakReference<OnRateChangeListener> listenerRef)
        {
            super(context);
            this.entrance = entrance;
            this.listenerRef = listenerRef;
        }

        @Override
        public void onCreate(Context context)
        {
            super.onCreate(context);
            setContentView(R.layout.dialog_rate_confirm_new);

            WindowManager.LayoutParams params = getWindow().getAttributes();
            // Sets the width to 90 percent of the screen, for example 1080 px becomes 972 px; the
            // int cast truncates any fraction.
            params.width = (int) (DensityUtils.getScreenWidth(AppContext.getContext()) * 0.9);
            getWindow().setAttributes(params);

            rootView = findViewById(R.id.root_view);
            titleView = (TextView) findViewById(R.id.title);
            messageView = (TextView) findViewById(R.id.message);
            // Scrolling movement lets long message text scroll inside its view.
            messageView.setMovementMethod(ScrollingMovementMethod.getInstance());

            messageView2 = (TextView) findViewById(R.id.message2);
            messageView2.setMovementMethod(ScrollingMovementMethod.getInstance());

            closeView = findViewById(R.id.iv_close);
            closeView.setOnClickListener(new View.OnClickListener()
            {
                @Instrumented
                @Override
                public void onClick(View v)
                {
                    VdsAgent.onClick(this, v);
                    // Close only dismisses: no ok or cancel listener runs, but the dismiss
                    // listener set by showRateDialog still does.
                    dismiss();
                }
            });

            okButton = (TextView) findViewById(R.id.ok);
            okButton.setOnClickListener(new View.OnClickListener()
            {
                @Instrumented
                @Override
                public void onClick(View v)
                {
                    VdsAgent.onClick(this, v);
                    if (okListener != null)
                    {
                        // The listener runs before dismissal; in showRateDialog the ok listener
                        // also opens the store.
                        okListener.onClick(v);
                    }
                    autoDismiss = false;
                    dismiss();
                }
            });

            cancelButton = (TextView) findViewById(R.id.cancel);
            cancelButton.setOnClickListener(new View.OnClickListener()
            {
                @Instrumented
                @Override
                public void onClick(View v)
                {
                    VdsAgent.onClick(this, v);
                    if (cancelListener != null)
                    {
                        cancelListener.onClick(v);
                    }
                    autoDismiss = false;
                    dismiss();
                }
            });

            ratingBar = (RatingBar) findViewById(R.id.rate_stars);
            ratingBar.setOnRatingClickListener(new RatingBar.OnRatingClickListener()
            {
                @Override
                public void onRatingClick(int count)
                {
                    // Only a count of 5 with an ok listener set takes the ok path; any lower count
                    // does nothing here and the dialog stays open.
                    if (count == 5 && okListener != null)
                    {
                        okListener.onClick(ratingBar);
                        autoDismiss = false;
                        dismiss();
                    }
                }
            });
        }

        private RatingBar ratingBar;

        public void setCancelListener(View.OnClickListener listener)
        {
            this.cancelListener = listener;
        }

        public void setOkListener(View.OnClickListener listener)
        {
            this.okListener = listener;
        }

        @Override
        public void show()
        {
            // Width and height are set to MATCH_PARENT after the base show returns, so the window
            // fills the screen whatever width onCreate set.
            super.show();
            Window window = getWindow();
            if (window != null)
            {
                View view = window.getDecorView();
                if (view != null)
                {
                    view.setPadding(0, 0, 0, 0);
                }
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(lp);
            }
        }

        @Override
        public void dismiss()
        {
            // The dialog closes first, then the change listener is told; this happens on every
            // dismiss call.
            super.dismiss();

            if (listenerRef != null && listenerRef.get() != null)
            {
                listenerRef.get().onRateChanged();
            }
        }
    }

    public static String getString(int resId)
    {
        // Resolves strings through the application context, so the static handler and the dialogs
        // can use it without a context of their own.
        return AppContext.getContext().getResources().getString(resId);
    }
}
