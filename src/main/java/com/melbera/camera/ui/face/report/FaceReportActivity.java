/*
 * Shows the report screen for one face feature. The launch intent carries a result bean and scan
 * info, and initReportLogic picks a BaseFeatureItem implementation from the bean's type code.
 * setupViews then inflates that item's view and up to two recommendation cards. Back, retry and
 * share each record a pendingAction and open a rate-guide dialog, and rateGuideCallback later
 * resumes that action. In non-VIP mode, saving for types 1, 12 and 14 is held behind an unlock or
 * subscription, then behind storage permission, before a JPEG is written and a preview opens.
 * EventBus events, registered in onCreate and removed in onDestroy, deliver subscribe, reward,
 * feedback and unlock results; a successful unlock usually restarts scanning with the first image
 * and closes this screen.
 */
package com.melbera.camera.ui.face.report;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ox.component.utils.thread.ThreadPool;
import com.melbera.camera.R;
import com.melbera.camera.app.XActivity;
import com.melbera.camera.model.BitmapBean;
import com.melbera.camera.ui.RateGuideNew;
import com.melbera.camera.ui.dialog.DialogShow;
import com.melbera.camera.ui.entrance.EntranceActivity;
import com.melbera.camera.ui.face.FaceScanActivity;
import com.melbera.camera.ui.face.ScanningActivity;
import com.melbera.camera.ui.face.bean.AgeCameraResultBean;
import com.melbera.camera.ui.face.bean.BabyPredicResultBean;
import com.melbera.camera.ui.face.bean.BaseFaceResultBean;
import com.melbera.camera.ui.face.bean.BeautyContestResultBean;
import com.melbera.camera.ui.face.bean.EthnicityResultBean;
import com.melbera.camera.ui.face.bean.FaceDetectBeanV4;
import com.melbera.camera.ui.face.bean.FaceDetectRectBean;
import com.melbera.camera.ui.face.bean.FuturePredictorResultBean;
import com.melbera.camera.ui.face.bean.ScanInfo;
import com.melbera.camera.ui.face.report.reportlogic.AgeCameraReportLogic;
import com.melbera.camera.ui.face.widget.VerticalScrollView;
import com.melbera.camera.ui.image.PicturePreviewActivity;
import com.melbera.camera.util.AsyncTask;

import defaultpackage.Logger;
import defaultpackage.BlurUtil;
import defaultpackage.InspireConfig;
import defaultpackage.ActionGate;
import defaultpackage.BitmapUtils;
import defaultpackage.CompressSwapFeature;
import defaultpackage.NetworkUtils;
import defaultpackage.SessionTracker;
import defaultpackage.BeautyContestReportLogic;
import defaultpackage.AnalyticsEvents;
import defaultpackage.ActivityBinder;
import defaultpackage.OldSuccessEvent;
import defaultpackage.RateEvents;
import defaultpackage.SubscribeTracker;
import defaultpackage.ProgressListener;
import defaultpackage.ScreenInfo;
import defaultpackage.PayCallback;
import defaultpackage.RecommendClickEvent;
import defaultpackage.EmptyPlaceholder;
import defaultpackage.AppContext;
import defaultpackage.UserSettings;
import defaultpackage.PreviousLifeReportLogic;
import defaultpackage.AdEvent;
import defaultpackage.DensityUtils;
import defaultpackage.PayHelper;
import defaultpackage.FeedbackSubmitEvent;
import defaultpackage.ToastUtils;
import defaultpackage.EthnicityCard;
import defaultpackage.VipConfigManager;
import defaultpackage.RewardAdController;
import defaultpackage.PermissionRequest;
import defaultpackage.PermissionCallback;
import defaultpackage.EmptyPlaceholder2;
import defaultpackage.ExoticFaceSwapPage;
import defaultpackage.StrategyManager;
import defaultpackage.NetworkStateHelper;
import defaultpackage.MediaFileUtils;
import defaultpackage.AgingScannerReportLogic;
import defaultpackage.BitmapUtils2;
import defaultpackage.EventKeys;
import defaultpackage.FuturePredictorReportLogic;
import defaultpackage.EventBusHelper;
import defaultpackage.ShareNavigator;
import defaultpackage.SharePanel;
import defaultpackage.DelayedTask;
import defaultpackage.SubscribeSuccessEvent;
import defaultpackage.BaseFeatureItem;
import defaultpackage.FeatureFlags;
import defaultpackage.BabyPredictReportLogic;
import org.greenrobot.eventbus.Subscribe;
import defaultpackage.FeatureNameMapper;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity that hosts a single report. It is the click listener for the save, retry and empty
 * views, and the ActionListener through which the report logic forwards recommendation clicks.
 */
public class FaceReportActivity extends XActivity implements View.OnClickListener, BaseFeatureItem.ActionListener {

    private static final String TAG = FaceReportActivity.class.getSimpleName();

    /**
     * Started in onResume and stopped in onStop whenever it is non-null.
     */
    private AnimationDrawable animDrawable;

    /**
     * Read from the launch intent; onCreate finishes the activity before any view setup if this or
     * scanInfo is null.
     */
    private BaseFaceResultBean resultBean;
    private ScanInfo scanInfo;

    private FrameLayout reportContainer;
    private LinearLayout recommendLayout;
    /**
     * Feature-specific report chosen by the bean's type code. It stays null for an unlisted type,
     * which makes onCreate finish the activity.
     */
    private BaseFeatureItem reportLogic;

    /**
     * Prefix for the pay analytics event names ("_close", "_leave"); it is also handed to the
     * inspire dialog and to PayHelper.pay. It stays null for an unlisted type.
     */
    private String retainTag;

    /**
     * Passed to the ShareNavigator reports. It is 2 unless initReportLogic sets it to 4 for type
     * 12 or to 3 for type 14.
     */
    private int sourceType = 2;

    private SharePanel shareHelper;
    /**
     * Resolved once when the activity object is built, and used as the target directory of every
     * save task.
     */
    private String saveDir = MediaFileUtils.getSaveDir();
    /**
     * Time of the last "_leave" event sent from onStop; a second stop within 300 ms of it sends
     * nothing.
     */
    private long lastLeaveTime;

    /**
     * Analytics names of the two recommendation cards. They are set only when the report supplies
     * exactly two recommended types.
     */
    private String firstRecommendType,secondRecommendType;
    /**
     * True means the card's "show" event may be sent. The scroll listener clears it after sending
     * and sets it again once the user scrolls back above that card.
     */
    private boolean firstRecommendShown = true;
    private boolean secondRecommendShown = true;
    /**
     * Top offsets of recommendLayout children 1 and 2, read 300 ms after setup. While
     * firstSectionTop is still 0, all scroll-based recommendation tracking is skipped.
     */
    private int firstSectionTop;
    private int secondSectionTop;
    /**
     * True when the activity was started through launchWithImages, which sets EXTRA_KEY_T_IN.
     */
    private boolean fromTIn;

    /**
     * Tells rateGuideCallback which action to resume. showReturnDialog, showRetryDialog and
     * showShareDialog each set it right before opening their dialog.
     */
    private String pendingAction = "ACTION_BACK";

    /**
     * Resumes the pending action after the rate guide reports a change. onResume also calls it
     * once after a feedback submission.
     */
    private RateGuideNew.OnRateChangeListener rateGuideCallback = new RateGuideNew.OnRateChangeListener() {
        @Override
        public void onRateChanged() {
            // A submitted feedback holds the action back; onResume clears the flag and calls this
            // again, so the action then runs once.
            if (feedbackSubmitted) {
                return;
            }
            if (TextUtils.equals(pendingAction, "ACTION_BACK")) {
                handleBackAction();
            } else if (TextUtils.equals(pendingAction, "ACTION_SHARE")) {
                showShareDialog(sharePath);
            } else {
                // Any other value, such as "ACTION_TRY_AGAIN" from the retry dialog, restarts
                // scanning for the same feature. For example, type 12 maps to
                // "ACTION_EXOTIC_BLEND".
                String actionType = getActionName(reportLogic.getType());
                FaceScanActivity.startDirect(FaceReportActivity.this, actionType);
            }
        }
    };
    /**
     * Set by FeedbackSubmitEvent and consumed in onResume.
     */
    private boolean feedbackSubmitted = false;
    /**
     * Stored when the share dialog's confirm fires, so the share action can be resumed with the
     * same file path.
     */
    String sharePath;
    /**
     * Forwards rate-dialog progress to ShareNavigator. A progress of 4 or more is reported as high
     * (5 gives high, 3 gives low).
     */
    private ProgressListener dialogCallback = new ProgressListener() {
        @Override
        public void onProgress(int progress) {
            if (progress >= 4){
                ShareNavigator.reportProgressHigh(sourceType);
            } else {
                ShareNavigator.reportProgressLow(sourceType);
            }
        }

        @Override
        public void onComplete() {
            ShareNavigator.reportComplete(sourceType);
        }
    };

    @Bind(R.id.empty_view)
    View mEmptyView;
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.iv_close)
    View mViewClose;
    @Bind(R.id.rl_content)
    RelativeLayout mScreenView;

    @Bind(R.id.render_parent)
    RelativeLayout mRenderParent;
    @Bind(R.id.scroll_view)
    VerticalScrollView mScrollView;
    @Bind(R.id.layout_top_panel)
    RelativeLayout mTitleBar;
    @Bind(R.id.title_recommend)
    TextView mTitleRecommend;
    @Bind(R.id.iv_close_white)
    View mBackIcon;
    @Bind(R.id.icon_back)
    ImageView mBackView;


    /**
     * vip升级项
     */
    @Bind(R.id.iv_vip_mask)
    ImageView mIvVipShadow;
    @Bind(R.id.view_vip_ethnicity_mask)
    ImageView mIvVipEthnicityMask;

    /**
     * While this unlock panel is visible, onBackPressed routes to onCloseClick instead of leaving.
     */
    @Bind(R.id.cl_vip_mask)
    RelativeLayout mViewVipMask;
    @Bind(R.id.rl_continue_vip)
    RelativeLayout mRlVipContinue;
    @Bind(R.id.btn_vip_confirm)
    TextView mTvContinue;
    @Bind(R.id.img_vip_anim)
    ImageView mIvVipAnim;
    /**
     * Only the first showSubscribe call runs the pay flow with its result callbacks; later calls
     * only pass through ActionGate with no callback.
     */
    private boolean firstVipShow = true;

    /**
     * Set by the EmptyPlaceholder2 event; onResume posts SubscribeSuccessEvent(3) once and then
     * clears it.
     */
    private boolean needSubscribeRefresh = false;
    /**
     * Created in onCreate for most users, or lazily by getRewardAd.
     */
    private RewardAdController rewardAd;
    /**
     * True from the moment a reward ad is asked to show until it rewards or closes. A close while
     * it is still true shows a load-failure toast.
     */
    private boolean rewardPending;

    /**
     * Opens the report for a result. The extra keys must match those read in initReportLogic: the
     * bean goes in as a Parcelable and the scan info as a Serializable.
     */
    public static void launchForResult(Activity activity, BaseFaceResultBean resultBean, ScanInfo scanInfo,
                                       int requestCode, int from) {
        Intent intent = new Intent(activity, FaceReportActivity.class);
        intent.putExtra("EXTRA_KEY_RESULT", resultBean);
        intent.putExtra("EXTRA_KEY_SCANINFO", scanInfo);
        intent.putExtra("EXTRA_FROM", from);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as launchForResult, plus the two image paths and a key. It also sets EXTRA_KEY_T_IN to
     * true, which initReportLogic copies into fromTIn.
     */
    public static void launchWithImages(Activity activity, BaseFaceResultBean resultBean, ScanInfo scanInfo,
                                        String firstImgPath, String secondImgPath, String uuid, int requestCode, int from) {
        Intent intent = new Intent(activity, FaceReportActivity.class);
        intent.putExtra("EXTRA_KEY_RESULT", resultBean);
        intent.putExtra("EXTRA_KEY_SCANINFO", scanInfo);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_KEY_YOUR_IMG", firstImgPath);
        intent.putExtra("EXTRA_KEY_PARTNER_IMG", secondImgPath);
        intent.putExtra("EXTRA_KEY_IMG_KEY", uuid);
        intent.putExtra("EXTRA_KEY_T_IN", true);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.d("wLog", "FaceReportActivity onCreate()");
        // The fullscreen flags are applied before setupViews sets the content view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Registered before any early finish below; onDestroy still runs and unregisters, so the
        // registration is paired in every path.
        EventBusHelper.getInstance().register(this);
        initReportLogic();

        // Preloads a reward ad unless VIP mode is on and the stored flag is unset. In that case
        // getRewardAd creates one only on demand.
        if (!FeatureFlags.isVipMode() || UserSettings.isStoredFlag()) {
            initRewardAd();
        }


        // initReportLogic may already have called finish(). This check returns before setupViews
        // touches views that depend on reportLogic.
        if (resultBean == null || scanInfo == null || reportLogic == null) {
            finish();
            return;
        }

        setupViews();
        VipConfigManager.addUsedFeature(FeatureNameMapper.styleName(resultBean.getType()));
        applyRetainState();

        UserSettings.incrementComeToResultPageCount();
        UserSettings.checkFirstInAdvanceResultPage();
    }

    /**
     * Records the function-type name that UserSettings maps to this report type, and clears the
     * horoscope-before-free-function mark. A null or empty name skips both steps.
     */
    private void applyRetainState() {
        int type = resultBean.getType();
        String typeName = UserSettings.getFunTypeName(type);
        if (typeName == null || typeName.equals("")) {
            return;
        }
        UserSettings.recordUseFunType(typeName);
        UserSettings.clearUseHoroscopeBeforeFreeFun();
    }

    /**
     * 根据resultBean的type初始化对应的reportLogic
     */
    private void initReportLogic() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // Reads the launch extras under the same keys that launchForResult and launchWithImages
        // write.
        fromTIn = intent.getBooleanExtra("EXTRA_KEY_T_IN", false);
        resultBean = intent.getParcelableExtra("EXTRA_KEY_RESULT");
        scanInfo = (ScanInfo) intent.getSerializableExtra("EXTRA_KEY_SCANINFO");

        //逻辑绑定
        if (resultBean != null) {
            int type = resultBean.getType();
            // Each case casts the bean to the concrete class its logic needs. The bean's type code
            // must match its class, or the cast throws ClassCastException.
            switch (type) {
                case 2:
                    reportLogic = new BabyPredictReportLogic((BabyPredicResultBean) resultBean, scanInfo);
                    retainTag = "babyretain";
                    break;
                case 1:
                    reportLogic = new AgeCameraReportLogic((AgeCameraResultBean) resultBean, scanInfo);
                    retainTag = "agingretain";
                    sourceType = 2;
                    break;
                case 5:
                    reportLogic = new FuturePredictorReportLogic((FuturePredictorResultBean) resultBean, scanInfo);
                    retainTag = "predictorretain";
                    break;
                case 3:
                    reportLogic = new BeautyContestReportLogic((BeautyContestResultBean) resultBean, scanInfo);
                    retainTag = "beautyretain";
                    break;
                case 4:
                    reportLogic = new EthnicityCard((EthnicityResultBean) resultBean, scanInfo);
                    retainTag = "ethnicityretain";
                    break;
                case 13:
                    // The logics for types 12, 13 and 14 also receive this activity through
                    // setActivity.
                    reportLogic = new PreviousLifeReportLogic((FaceDetectBeanV4) resultBean, scanInfo);
                    ((PreviousLifeReportLogic) reportLogic).setActivity((Activity) this);
                    retainTag = "previousliferetain";
                    break;
                case 15:
                    reportLogic = new AgingScannerReportLogic((FaceDetectRectBean) resultBean, scanInfo);
                    retainTag = "agingscannerretain";
                    break;
                case 12:
                    reportLogic = new ExoticFaceSwapPage((FaceDetectBeanV4) resultBean, scanInfo);
                    ((ExoticFaceSwapPage) reportLogic).setActivity((Activity) this);
                    retainTag = "faceSwapretain";
                    sourceType = 4;
                    break;
                case 14:
                    reportLogic = new CompressSwapFeature((FaceDetectBeanV4) resultBean, scanInfo);
                    ((CompressSwapFeature) reportLogic).setActivity((Activity) this);
                    retainTag = "genderSwapretain";
                    sourceType = 3;
                    break;
                // An unlisted type leaves reportLogic and retainTag null, and onCreate then
                // finishes.
                default:
                    break;
            }
        }
        // Lets the report call onActionClick when a recommendation card is tapped.
        if (reportLogic != null) {
            reportLogic.setActionListener(this);
        }
    }


    /**
     * Builds the screen in a fixed order: content view, view binding, the report's own view, the
     * toolbar, click listeners, recommendation cards, then prepare and attachPreview. The report
     * view is added at index 0 so it is drawn beneath the container's other children.
     */
    private void setupViews() {
        setContentView(R.layout.activity_face_report);
        ButterKnife.bind(this);
        reportContainer = (FrameLayout) findViewById(R.id.report_container);
        recommendLayout = (LinearLayout) findViewById(R.id.recommend);

        View view = reportLogic.createView(reportContainer);
        if (view != null) {
            reportContainer.addView(view, 0, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        setupToolbar();
        // The recommendation area exists only when the report says it is showable.
        findViewById(R.id.recommend).setVisibility(
                reportLogic.isShowable() ? View.VISIBLE : View.GONE);
        findViewById(R.id.try_btn).setOnClickListener(this);
        findViewById(R.id.save_btn).setOnClickListener(this);
        findViewById(R.id.iv_save).setOnClickListener(this);
        mEmptyView.setOnClickListener(this);

        List<Integer> recommendTypes = reportLogic.getRecommendTypes();
        // Cards are added only for exactly two recommended types. A null list or a list of any
        // other size hides the recommendation title and adds nothing.
        if (reportLogic.isShowable() && recommendTypes != null && recommendTypes.size() == 2) {
            // 通过GA统计推荐两个功能
            firstRecommendType = getRecommendName(recommendTypes.get(0));
            // createRecommendView may return null. The card is then skipped, but its analytics
            // name is still recorded.
            LinearLayout firstView = reportLogic.createRecommendView(reportContainer, recommendTypes.get(0));
            if (firstView != null) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER;
                recommendLayout.addView(firstView, lp);
            }

            secondRecommendType = getRecommendName(recommendTypes.get(1));
            LinearLayout secondView = reportLogic.createRecommendView(reportContainer, recommendTypes.get(1));
            if (secondView != null) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER;
                recommendLayout.addView(secondView, lp);
            }

        } else {
            mTitleRecommend.setVisibility(View.GONE);
        }
        // Both calls come after the view and cards are attached, so the report can work on its
        // inflated views.
        reportLogic.prepare();
        reportLogic.attachPreview();

        // A transparent report clears the title bar background so the report shows through it.
        if (reportLogic.isTransparent()) {
            mTitleBar.setBackgroundColor(getResources().getColor(R.color.transparent));
        }

        // Tracking uses children 1 and 2 of recommendLayout, the two card views after its first
        // child.
        if (recommendLayout.getChildCount() > 1) {
            // Waits 300 ms so layout has placed the children and getTop returns real offsets.
            // Until then both tops stay 0.
            ThreadPool.runOnNonUIThread(new Runnable() {
                @Override
                public void run() {
                    firstSectionTop = recommendLayout.getChildAt(1).getTop();
                    secondSectionTop = recommendLayout.getChildAt(2).getTop();
                }
            }, 300);
            mScrollView.setOnScrollListener(new VerticalScrollView.ScrollListener() {
                @Override
                public void onScrolled(int scrollY, boolean isFromUser) {
                    Logger.i(TAG, "onScroll Y = "+scrollY);
                    if (isFromUser && firstSectionTop > 0) { //只有从用户滑动才上传GA
                        // The second card is checked first. With tops 400 and 800, a scroll to 900
                        // sends only the second card's event; the next callback, with the second
                        // flag now false, falls to the first card and sends its event.
                        if (scrollY > secondSectionTop && secondRecommendShown) {
                            secondRecommendShown = false;
                            AnalyticsEvents.trackFaceEvent("report", "recommend", "show", secondRecommendType,
                                    AgeCameraReportLogic.isSupported() ? "<4.4" : "other");
                        } else if (scrollY > firstSectionTop && firstRecommendShown) {
                            firstRecommendShown = false;
                            AnalyticsEvents.trackFaceEvent("report", "recommend", "show", firstRecommendType,
                                    AgeCameraReportLogic.isSupported() ? "<4.4" : "other");
                        }
                    }
                    // Re-arms the cards after a scroll back up. With tops 400 and 800, a scrollY
                    // of 300 re-arms the first card and 600 re-arms the second.
                    if (firstSectionTop > 0) { //变回来上传的纪录
                        if (scrollY < firstSectionTop) {
                            firstRecommendShown = true;
                        } else if (scrollY < secondSectionTop) {
                            secondRecommendShown = true;
                        }
                    }
                }
            });
        }

        // The age report restores its previous selection once its view is ready.
        if (reportLogic instanceof AgeCameraReportLogic) {
            ((AgeCameraReportLogic) reportLogic).restoreSelection();
        }
    }

    /**
     * Sets the title from the report. Routing the back icon through onBackPressed makes it follow
     * the same VIP-mask and loading rules as the system back key; the ActivityBinder set up here
     * is released in onDestroy.
     */
    private void setupToolbar() {
        mTvTitle.setText(reportLogic.getTitleRes());
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ActivityBinder binder = ActivityBinder.bind(this);
        binder.getHelper().setup();
    }

    @Override
    public void onActionClick(final int actionType) {
        // Posts RecommendClickEvent, starts a scan for the recommended feature, then closes this report.
        EventBusHelper.getInstance().post(new RecommendClickEvent());
        // Unknown types map to "aging" for analytics but to an empty action name for the scan.
        final String actionName = getRecommendName(actionType);
        String name = getActionName(actionType);
        if (name != null && !name.equals("")) {
        }
        FaceScanActivity.startDirect(this, name);
        AnalyticsEvents.trackFaceEvent("report", "recommend", "click", actionName,
                AgeCameraReportLogic.isSupported() ? "<4.4" : "other");
        finish();
    }

    /**
     * Runs on the main thread; the flag makes rateGuideCallback wait until onResume replays it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFeedBackEvent(FeedbackSubmitEvent event) {
        feedbackSubmitted = true;
    }

    /**
     * Rate-guide prompt for leaving. Confirm reports that the rate dialog was shown; cancel logs
     * the return click and opens the entrance screen. If the rating changes later,
     * rateGuideCallback runs handleBackAction again because pendingAction is "ACTION_BACK".
     */
    public void showReturnDialog() {
        pendingAction = "ACTION_BACK";
        DialogShow.showRateGuide(DialogShow.RateGuideEntrance.ENTRANCE_1,
                this, "ACTION_USE_FUNC", rateGuideCallback, new RateEvents.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        ShareNavigator.reportRateShown(sourceType);
                    }

                    @Override
                    public void onCancel() {
                        AnalyticsEvents.trackFaceEvent("report", "return", "click", reportLogic.getKey(),
                                AgeCameraReportLogic.isSupported() ? "<4.4" : "other");

                        // For the age report, sets sFlag on AgeCameraReportLogic before
                        // going to the entrance.
                        if (resultBean.getType() == BaseFaceResultBean.REPORT_TYPE_AGECAMERA) {
                            AgeCameraReportLogic.sFlag = true;
                        }
                        EntranceActivity.launch(FaceReportActivity.this);
                    }
                }, dialogCallback);
    }

    /**
     * Reads strategy config 23. A null config, or any status other than 1, goes straight to the
     * return dialog. Status 1 first shows the inspire dialog, and cancelling that falls back to
     * the return dialog.
     */
    private void handleBackAction() {
        InspireConfig.VipStatus config = (InspireConfig.VipStatus) StrategyManager.getInstance().getConfig(23, InspireConfig.class);
        if (config == null) {
            showReturnDialog();
            return;
        }

        if (config.getStatus() == 1) {
            DialogShow.showInspireDialog(DialogShow.InspireDialogEntrance.ENTRANCE_4, FaceReportActivity.this,
                    retainTag, resultBean.getType(), new RateEvents.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            UserSettings.setShowAdvanceDialog(false);
                            UserSettings.markShowedAdVideoDialogInAdvanceResultPage();
                            // Maps the type to the code reported on confirm: 1 gives 2, 12 gives 4
                            // and 14 gives 3, the same values sourceType takes for these types.
                            // Any other type reports -1.
                            int reportUnlock = -1;
                            switch (resultBean.getType()) {
                                case 1:
                                    reportUnlock = 2;
                                    break;
                                case 12:
                                    reportUnlock = 4;
                                    break;
                                case 14:
                                    reportUnlock = 3;
                                    break;
                            }
                            ShareNavigator.reportInspireChoice(reportUnlock);
                        }

                        @Override
                        public void onCancel() {
                            showReturnDialog();
                        }

                    }, null);
        } else {
            showReturnDialog();
        }
    }

    /**
     * The binder is released before super.onDestroy. When onCreate finished early, reportLogic is
     * null, so every instanceof check below is false and no cleanup call runs.
     */
    @Override
    public void onDestroy() {
        ActivityBinder.bind(this).release();
        super.onDestroy();
        EventBusHelper.getInstance().unregister(this);
        if (reportLogic instanceof AgeCameraReportLogic) {
            ((AgeCameraReportLogic) reportLogic).retry();
        }
        if (reportLogic instanceof ExoticFaceSwapPage) {
            ((ExoticFaceSwapPage) reportLogic).release();
        }
        if (reportLogic instanceof PreviousLifeReportLogic) {
            ((PreviousLifeReportLogic) reportLogic).release();
        }
        if (reportLogic instanceof CompressSwapFeature) {
            ((CompressSwapFeature) reportLogic).detach();
        }
    }

    /**
     * An age report that is still loading treats back as a cancel of its request and stays open.
     * Every other case goes through handleBackAction.
     */
    @Override
    public void onBackPressed() {
        // 解锁界面存在时，拦截返回按钮
        if (mViewVipMask != null && mViewVipMask.getVisibility() == View.VISIBLE) {
            onCloseClick();
            return;
        }
        if (this.reportLogic instanceof AgeCameraReportLogic) {
            AgeCameraReportLogic l = (AgeCameraReportLogic) this.reportLogic;
            if (l.isLoading()) {
                l.cancelRequest();
            } else {
                handleBackAction();
            }
        } else if (this.reportLogic instanceof BeautyContestReportLogic) {
            handleBackAction();
        } else {
            handleBackAction();
        }
    }

    /**
     * In VIP mode, save goes straight to the permission check. Otherwise types 1, 12 and 14 need
     * their session unlock, or the subscribe flow opens instead. In non-VIP mode, any other type
     * does nothing on save.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_btn:
            case R.id.iv_save:
                if (FeatureFlags.isVipMode()) {
                    checkStoragePermissionAndSave();
                } else {
                    int type = resultBean.getType();
                    switch (type) {
                        case 1:
                            if (SessionTracker.getInstance().isAgeUnlocked()) {
                                checkStoragePermissionAndSave();
                            } else {
                                showSubscribe(false);
                            }
                            break;
                        case 12:
                            if (SessionTracker.getInstance().isExoticUnlocked()) {
                                checkStoragePermissionAndSave();
                            } else {
                                showSubscribe(false);
                            }
                            break;
                        case 14:
                            if (SessionTracker.getInstance().isGenderUnlocked()) {
                                checkStoragePermissionAndSave();
                            } else {
                                showSubscribe(false);
                            }
                            break;

                    }
                }
                break;

            // Logs the retry click and opens the rate guide. The actual rescan happens when the
            // dialog is cancelled or the rating changes.
            case R.id.try_btn:
                AnalyticsEvents.trackFaceEvent("report", "retry", "click", reportLogic.getKey(),
                        AgeCameraReportLogic.isSupported() ? "<4.4" : "other");
                showRetryDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Rate-guide prompt before rescanning. Cancel restarts the scan directly; a rating change does
     * the same through rateGuideCallback with "ACTION_TRY_AGAIN".
     */
    private void showRetryDialog() {
        pendingAction = "ACTION_TRY_AGAIN";
        DialogShow.showRateGuide(DialogShow.RateGuideEntrance.ENTRANCE_1, this, "ACTION_USE_FUNC", rateGuideCallback,
                new RateEvents.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        ShareNavigator.reportRateShown(sourceType);
                    }

                    @Override
                    public void onCancel() {
                        String actionType = getActionName(reportLogic.getType());
                        FaceScanActivity.startDirect(FaceReportActivity.this, actionType);
                    }
                }, dialogCallback);
    }

    /**
     * Names the file from the current epoch milliseconds plus ".jpg" and saves it into saveDir.
     */
    private void saveReportImage() {
        AsyncTask<String, Integer, Boolean> task = createSaveTask();
        task.execute(saveDir, System.currentTimeMillis() + ".jpg");
        AnalyticsEvents.trackGrowingEvent(EventKeys.resultPageSaveKey, new String[]{EventKeys.trendFunKey, reportLogic.getKey()});
    }

    /**
     * For the ethnicity, baby and aging-scanner reports, the render area is captured while the
     * task is built, on the caller's thread. The other reports supply getPreviewBitmap inside
     * doSave.
     */
    private AsyncTask<String, Integer, Boolean> createSaveTask() {
        final Bitmap capturedParent = reportLogic instanceof EthnicityCard || reportLogic instanceof BabyPredictReportLogic
                || reportLogic instanceof AgingScannerReportLogic ? captureRenderParent() : null;
        return new AsyncTask<String, Integer, Boolean>() {
            @Override
            public Boolean doInBackground(String... params) {
                return doSave(params);
            }

            @Override
            public void onPostExecute(Boolean success) {
                handleResult(success);
            }

            protected Boolean doSave(String... params) {
                // Expects exactly two parameters, directory and file name. Any other shape returns
                // false, which shows the failure toast and finishes the activity.
                if (params != null && params.length == 2) {
                    // 保存前，处理截图
                    Bitmap renderParent = reportLogic instanceof EthnicityCard || reportLogic instanceof BabyPredictReportLogic
                            || reportLogic instanceof AgingScannerReportLogic ? capturedParent : reportLogic.getPreviewBitmap();

                    // Saves at quality 100. Once the file is stored, the callback opens the
                    // preview with its URI.
                    return BitmapUtils.saveBitmapWithQuality(FaceReportActivity.this,
                            renderParent, 100, params[0], params[1], new MediaFileUtils.MediaSaveCallback() {
                                @Override
                                public void onSaved(String path, Uri uri, int bucketId) {
                                    openPicturePreview(uri, path);
                                }
                            });
                }
                return false;
            }

            // On success, shows a toast and increments the stored edit count. On failure, shows a
            // toast and closes the report.
            protected void handleResult(Boolean success) {
                AnalyticsEvents.trackEditResult(success);
                if (success) {
                    Toast toast = Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.image_edit_save_success),
                            Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                    UserSettings.setEditCount(UserSettings.getEditCount() + 1);
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.image_edit_save_fail),
                            Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                    finish();
                }
            }
        };
    }


    /**
     * Opens the preview through a DelayedTask(1) and then finishes this activity, so back from the
     * preview does not return here.
     */
    private void openPicturePreview(final Uri uri, final String path) {
        runSafely(new DelayedTask(1) {
            @Override
            public void run() {
                PicturePreviewActivity.startWithEntranceId(FaceReportActivity.this, uri, null, "edit", 6);
                finish();
            }
        });
    }

    /**
     * Starts the task; a null task is ignored.
     */
    private void runSafely(DelayedTask task) {
        if (task != null) {
            task.start();
        }
    }

    /**
     * Rate-guide prompt before sharing. Confirm stores the path for a later resume. Cancel opens
     * the share panel; on Android N and later it uses a FileProvider content URI with the
     * authority package name plus ".fileprovider", and a file URI before that.
     */
    private void showShareDialog(final String path) {
        pendingAction = "ACTION_SHARE";
        DialogShow.showRateGuide(DialogShow.RateGuideEntrance.ENTRANCE_1, this, "ACTION_USE_FUNC", rateGuideCallback, new RateEvents.DialogCallback() {
            @Override
            public void onConfirm() {
                sharePath = path;
                ShareNavigator.reportRateShown(sourceType);
            }

            @Override
            public void onCancel() {
                // The share panel is created once and reused for later shares.
                if (shareHelper == null) {
                    shareHelper = new SharePanel(FaceReportActivity.this);
                }
                BitmapBean bean = new BitmapBean();
                bean.path = path;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    bean.uri = FileProvider.getUriForFile(FaceReportActivity.this, AppContext.getPackageName2() + ".fileprovider", new File(path));
                } else {
                    bean.uri = Uri.fromFile(new File(path));
                }
                shareHelper.showShareDialog(bean);
            }
        }, dialogCallback);
    }

    /**
     * On each resume, sends the show and exposure events, restarts the animation, replays any
     * action held back by feedback, and posts the pending subscribe refresh.
     */
    @Override
    public void onResume() {
        super.onResume();
        trackShow();
        reportExposure();

        if (animDrawable != null) {
            animDrawable.start();
        }
        // The flag is cleared before the call, because rateGuideCallback returns early while it is
        // true.
        if (feedbackSubmitted) {
            feedbackSubmitted = false;
            if (rateGuideCallback != null) {
                rateGuideCallback.onRateChanged();
            }
        }

        // This activity is itself registered for SubscribeSuccessEvent, so the type-3 event also
        // reaches onSubscribeSuccessEvent here.
        if (needSubscribeRefresh) {
            needSubscribeRefresh = false;
            EventBusHelper.getInstance().post(new SubscribeSuccessEvent(3));
        }
    }

    // 上报曝光
    private void reportExposure() {
        // Sends the save and retry "show" events only while the try_save row is visible. It also
        // resends recommendation shows for the current scroll: past the second top sends both
        // cards, and past only the first top sends the first card.
        AnalyticsEvents.trackGrowingEvent(EventKeys.resultPageShowKey, new String[]{EventKeys.trendFunKey, reportLogic.getKey()});
        if (findViewById(R.id.try_save).getVisibility() == View.VISIBLE) {
            AnalyticsEvents.trackFaceEvent("report", "save", "show", reportLogic.getKey(),
                    AgeCameraReportLogic.isSupported() ? "<4.4" : "other");
            AnalyticsEvents.trackFaceEvent("report", "retry", "show", reportLogic.getKey(),
                    AgeCameraReportLogic.isSupported() ? "<4.4" : "other");
        }
        // Skipped until the delayed layout read has set firstSectionTop above 0.
        if (mScrollView != null && firstSectionTop > 0) {
            if (mScrollView.getScrollY() > secondSectionTop) {
                AnalyticsEvents.trackFaceEvent("report", "recommend", "show", firstRecommendType,
                        AgeCameraReportLogic.isSupported() ? "<4.4" : "other");
                AnalyticsEvents.trackFaceEvent("report", "recommend", "show", secondRecommendType,
                        AgeCameraReportLogic.isSupported() ? "<4.4" : "other");
            } else if (mScrollView.getScrollY() > firstSectionTop) {
                AnalyticsEvents.trackFaceEvent("report", "recommend", "show", firstRecommendType,
                        AgeCameraReportLogic.isSupported() ? "<4.4" : "other");
            }
        }
    }

    // Vip相关

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribeSuccessEvent(SubscribeSuccessEvent event) {
        // Type 2 (a reward) records the unlock for the report's feature. For types 1 and 12, once
        // the count after recording exceeds 1, the report updates its selection in place and
        // returns without rescanning. Type 3 records the stored time. Every other path falls
        // through to the rescan and finish below.
        switch (event.type) {
            case 2:
                UserSettings.setShowTipSelBeyond30sVideo(true);
                int type = resultBean.getType();
                switch (type) {
                    case 1:
                        SessionTracker.getInstance().recordAgeUnlock();
                        boolean okAgeTheory = SessionTracker.getInstance().getAgeUnlockCount() > 1;
                        if (okAgeTheory) {
                            ((AgeCameraReportLogic) reportLogic).updateAgeSelection(
                                    SessionTracker.getInstance().getAgeUnlockedIds());
                            return;
                        }
                        break;
                    case 12:
                        SessionTracker.getInstance().recordExoticUnlock();
                        boolean okExoticTheory = SessionTracker.getInstance().getExoticUnlockCount() > 1;
                        if (okExoticTheory) {
                            ((ExoticFaceSwapPage) reportLogic).selectTemplate(
                                    SessionTracker.getInstance().getExoticUnlockedIds());
                            return;
                        }
                        break;
                    case 14:
                        SessionTracker.getInstance().recordGenderUnlock();
                        break;
                }
                break;
            case 3:
                UserSettings.recordStoredTime();
                break;
        }

        // Restarts scanning with the first scanned image as both inputs, so scanInfo's image list
        // must not be empty for types 1, 12 and 14.
        int t = resultBean.getType();
        switch (t) {
            case 1:
                ScanningActivity.startSingle(this, "ACTION_AGE_CAMERA",
                        scanInfo.getImgList().get(0), scanInfo.getImgList().get(0), null, 1);
                break;
            case 12:
                ScanningActivity.startSingle(this, "ACTION_EXOTIC_BLEND",
                        scanInfo.getImgList().get(0), scanInfo.getImgList().get(0), null, 1);
                break;
            case 14:
                ScanningActivity.startSingle(this, "ACTION_GENDER_SWITCH",
                        scanInfo.getImgList().get(0), scanInfo.getImgList().get(0), null, 1);
                break;
        }
        // Reached for every event that did not return early, including the type-3 event posted
        // from onResume, and for report types other than 1, 12 and 14.
        finish();
    }

    /**
     * Sends the subscribe-close event built from retainTag and the tracker suffix. It is also
     * reached from onBackPressed while the VIP mask is visible.
     */
    @OnClick(R.id.iv_close)
    public void onCloseClick() {
        String funName = FeatureNameMapper.styleName(resultBean.getType());
        new StringBuilder("quit").append(funName).append("retain");
        AnalyticsEvents.trackFunEventWithBuyState("pay", "subscribenew", retainTag + "_close" + SubscribeTracker.getSuffix());
    }


    /**
     * Sends the same close event as onCloseClick, plus the result-page close event.
     */
    @OnClick(R.id.iv_close_white)
    public void onCloseWhiteClick() {
        String funName = FeatureNameMapper.styleName(resultBean.getType());
        new StringBuilder("quit").append(funName).append("A");
        AnalyticsEvents.trackFunEventWithBuyState("pay", "subscribenew", retainTag + "_close" + SubscribeTracker.getSuffix());
        trackClose();
    }

    /**
     * Types without a result-page key (3, 5 and 12) send nothing.
     */
    private void trackClose() {
        String key = getResultPageKey();
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SubscribeTracker.trackEvent("resultpage", key, "close");
    }


    /**
     * A locked feature sends a result-page show event. An unlocked baby report instead makes the
     * title bar visible.
     */
    private void trackShow() {
        String key = getResultPageKey();
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (!isVipUnlocked()) {
            SubscribeTracker.trackEvent("resultpage", key, "show");
        } else if (reportLogic instanceof BabyPredictReportLogic) {
            // 暂时仅baby在subscribe过后显示title
            mTitleBar.setVisibility(View.VISIBLE);
        }
    }


    private void trackClick() {
        String key = getResultPageKey();
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SubscribeTracker.trackEvent("resultpage", key, "click");
    }

    /**
     * Only types 1, 2, 4, 13, 14 and 15 have a key; any other type returns null, and callers then
     * skip tracking.
     */
    private String getResultPageKey() {
        if (resultBean.getType() == 1) {
            return "getold";
        } else if (resultBean.getType() == 2) {
            return "baby";
        } else if (resultBean.getType() == 4) {
            return "ethnicity";
        } else if (resultBean.getType() == 13) {
            return "pastlife";
        } else if (resultBean.getType() == 14) {
            return "genderSwap";
        } else if (resultBean.getType() == 15) {
            return "howOld";
        }
        return null;
    }

    /**
     * Type 15 counts as unlocked without any check. Types with no case here, and a null bean,
     * count as locked.
     */
    private boolean isVipUnlocked() {
        if (resultBean != null) {
            switch (resultBean.getType()) {
                case 1:
                    return FeatureFlags.isAgingUnlocked();
                case 2:
                    return FeatureFlags.isBabyUnlocked();
                case 5:
                    return FeatureFlags.isPredictorUnlocked();
                case 3:
                    return FeatureFlags.isBeautyUnlocked();
                case 4:
                    return FeatureFlags.isEthnicityUnlocked();
                case 15:
                    return true;
            }
        }
        return false;
    }

    /**
     * Both unlock controls open the subscribe flow and then log a result-page click.
     */
    @OnClick({R.id.rl_continue_vip, R.id.btn_vip_confirm})
    void onVipBtnClick(View view) {
        // 这里直接弹出订阅界面
        showSubscribe(false);
        trackClick();
    }

    /**
     * The first call passes through ActionGate and, if allowed, starts payment with success,
     * failure and cancel each reported through sourceType. Later calls only run the gate with a
     * null callback.
     */
    private void showSubscribe(boolean firstIn) {
        if (firstVipShow) {
            firstVipShow = false;
            ActionGate.gate(this, resultBean.getType(), new ActionGate.Callback() {
                @Override
                public void onAllow() {
                    PayHelper.pay(FaceReportActivity.this, retainTag, resultBean.getType(), new PayCallback() {
                        @Override
                        public void onSuccess() {
                            ShareNavigator.reportPayShown(sourceType);
                        }

                        @Override
                        public void onFailure() {
                            ShareNavigator.reportPayCancel(sourceType);
                        }

                        @Override
                        public void onCancel() {
                            ShareNavigator.reportPayClose(sourceType);
                        }
                    });
                }
            });
        } else {
            ActionGate.gate((Activity) this, resultBean.getType(), (ActionGate.Callback) null);
        }
    }

    /**
     * Marks that onResume should post the subscribe refresh event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReachGP(EmptyPlaceholder2 event){
        needSubscribeRefresh = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotoSubscribePageEvent(EmptyPlaceholder event) {
        showSubscribe(false);
    }

    /**
     * Sets rewardPending before showing, so a close without a reward can show the failure toast.
     * getRewardAd creates the controller if onCreate skipped it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotoAdVideoPageEvent(AdEvent event) {
        rewardPending = true;
        getRewardAd().showReward();
    }

    /**
     * Works only after onCreate succeeded, because it reads reportLogic.
     */
    public int getReportType() {
        return reportLogic.getType();
    }

    /**
     * The leave event is sent only while the feature is locked and the network is connected. Stops
     * at t and t+200 ms send one event, since the second falls within 300 ms.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (!isVipUnlocked() && NetworkStateHelper.getInstance().isConnected()) {
            // 防止短时间内重复埋点
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - lastLeaveTime <= 300) {
                return;
            }
            lastLeaveTime = currentTimeMillis;
            AnalyticsEvents.trackFunEventWithBuyState("pay", "subscribenew", retainTag + "_leave" + SubscribeTracker.getSuffix());
        }

        if (animDrawable != null) {
            animDrawable.stop();
        }
    }

    /**
     * Saves at once when write permission is already granted. Otherwise it requests the permission
     * with code 202, and permissionCallback finishes the save.
     */
    private void checkStoragePermissionAndSave() {
        if (PermissionChecker.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            PermissionRequest.with(this).setRequestCode(202).setPermissions(new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }).setCallback(permissionCallback).request();
        } else {
            saveReportImage();
        }
    }

    /**
     * A grant with code 202 saves the image. Any denial shows the save-failed toast, whatever the
     * code.
     */
    private PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onGranted(int requestCode, List<String> permissions) {
            if (requestCode == 202) {
                saveReportImage();
            }
        }

        @Override
        public void onDenied(int requestCode, List<String> permissions) {
            ToastUtils.showToast(getString(R.string.failed_to_save));
        }
    };

    /**
     * 解锁成功的回调，进行底下一层次面板的背景高斯模糊
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOldSuccessEvent(OldSuccessEvent okEvent) {
        applyBlurredBackground();
    }

    /**
     * Copies the content view's drawing cache into a bitmap before the cache is destroyed, then
     * blurs it with radius 25. It crops from dpToPx(120) + 315 down to the screen height across
     * the full width; at a density of 3 that top is 360 + 315 = 675. Finally it shows the age scan
     * and select views and sets the blurred strip on the VIP shadow.
     */
    private void applyBlurredBackground() {
        mScreenView.setDrawingCacheEnabled(true);
        mScreenView.buildDrawingCache();
        Bitmap drawingCache = Bitmap.createBitmap(mScreenView.getDrawingCache());
        mScreenView.destroyDrawingCache();
        mScreenView.setDrawingCacheEnabled(false);
        Bitmap blurred = BlurUtil.blur(AppContext.getContext(), drawingCache, 25);
        int top = 315;
        float actualTop = DensityUtils.dpToPx(120) + top;
        float width = DensityUtils.getScreenWidth();
        float height = DensityUtils.getScreenHeight();
        Bitmap finalBitmap = BitmapUtils2.cropScaledBitmap(new RectF(0, actualTop, width, height), blurred, ScreenInfo.getSize(AppContext.getContext()));
        findViewById(R.id.iv_age_scan).setVisibility(View.VISIBLE);
        ImageView ivAgeSelect = (ImageView) findViewById(R.id.iv_age_select);
        ivAgeSelect.setVisibility(View.VISIBLE);
        ivAgeSelect.setImageResource(R.drawable.older_choose);
        mIvVipShadow.setImageBitmap(finalBitmap);
    }

    /**
     * 对界面进行截图
     */
    public Bitmap captureRenderParent() {
        Bitmap bitmap = null;
        if (mRenderParent != null) {
            mRenderParent.setDrawingCacheEnabled(true);
            mRenderParent.buildDrawingCache();
            bitmap = mRenderParent.getDrawingCache();
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(mRenderParent.getWidth(), mRenderParent.getHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                mRenderParent.draw(canvas);
            }
        }

        return bitmap;
    }

    /**
     * Exposes the empty view bound in setupViews; it is null before that.
     */
    public View getEmptyView() {
        return mEmptyView;
    }

    /**
     * Creates the controller on first use when onCreate skipped it.
     */
    public RewardAdController getRewardAd() {
        if (rewardAd == null) {
            initRewardAd();
        }
        return rewardAd;
    }

    /**
     * Sets a 20-second timeout. A reward is handled as if SubscribeSuccessEvent(2) had arrived. An
     * ad is requested up front only when the network is available and the feature is still locked.
     */
    private void initRewardAd() {
        rewardAd = new RewardAdController(this, "", "unlockfeature");
        rewardAd.setTimeoutMillis(20 * 1000);
        rewardAd.setListener(new RewardAdController.RewardListener() {
            @Override
            public void onRewarded() {
                // Calling the subscriber method directly may finish this activity before the lines
                // below run.
                onSubscribeSuccessEvent(new SubscribeSuccessEvent(2));
                rewardPending = false;
                ShareNavigator.reportRewardFail(sourceType);
            }

            @Override
            public void onClosed() {
                if (rewardPending) {
                    rewardPending = false;
                    // Posts the toast to the UI thread through ThreadPool.runUITask.
                    ThreadPool.runUITask(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(R.string.reward_ad_load_failed);
                        }
                    });
                }
            }
        });
        if (NetworkUtils.isNetworkAvailable() && !isVipUnlocked()) {
            rewardAd.requestReward();
        }
    }

    /**
     * Maps a recommended type to its analytics name. Unlisted types, such as 2 through 5, fall
     * back to "aging".
     */
    private String getRecommendName(int type) {
        String name = "aging";
        switch (type) {
            case 1:
                name = "aging";
                break;
            case 13:
                name = "pastlife";
                break;
            case 14:
                name = "genderSwap";
                break;
            case 12:
                name = "faceSwap";
                break;
            case 15:
                name = "howOld";
                break;

        }
        return name;
    }

    /**
     * Maps a report type to the scan action string for FaceScanActivity. For example, 13 gives
     * "ACTION_PREVIOUS_LIFE", and an unlisted type gives an empty string.
     */
    private String getActionName(int type) {
        String name = "";
        switch (type) {
            case 1:
                name = "ACTION_AGE_CAMERA";
                break;
            case 13:
                name = "ACTION_PREVIOUS_LIFE";
                break;
            case 15:
                name = "ACTION_AGING_SCANNER";
                break;
            case 12:
                name = "ACTION_EXOTIC_BLEND";
                break;
            case 14:
                name = "ACTION_GENDER_SWITCH";
                break;
            case 2:
                name = "ACTION_PREDICT_BABY_YOU";
                break;
            case 3:
                name = "ACTION_BEAUTY_CONTEST_YOU";
                break;
            case 4:
                name = "ACTION_ETHNIC";
                break;
            case 5:
                name = "ACTION_PREDICT_FUTURE";
                break;
            default:
                break;
        }
        return name;
    }
}
