/*
 * Shows the result of a face analysis as a report page and gates it behind a VIP mask until the
 * feature's unlock state says it is open. onCreate reads the result bean and scan info from the
 * launching intent, picks a ReportLogic implementation by the bean's type code, and inflates that
 * logic's view into the report container. If feature switch 101 is on and the type is still
 * locked, showVipPanel then lays a blurred snapshot and a payment prompt over the report. Button
 * clicks, ReportLogic callbacks, EventBus events and a reward-ad loader all lead back into
 * showVipPanel, a new scan, or saving and sharing the report bitmap. The intent must be read
 * before views are built, because setupViews dereferences reportLogic.
 */
package com.melbera.camera.ui.face.report;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ox.component.utils.thread.ThreadPool;
import com.melbera.camera.R;
import com.melbera.camera.app.XActivity;
import com.melbera.camera.model.BitmapBean;
import com.melbera.camera.ui.entrance.EntranceActivity;
import com.melbera.camera.ui.face.BabyInfoInputActivity;
import com.melbera.camera.ui.face.BirthdayInfoInputActivity;
import com.melbera.camera.ui.face.FaceAdjustActivity;
import com.melbera.camera.ui.face.FaceScanActivity;
import com.melbera.camera.ui.face.ScanningActivityCopy;
import com.melbera.camera.ui.face.bean.AgeCameraResultBean;
import com.melbera.camera.ui.face.bean.BabyPredicResultBean;
import com.melbera.camera.ui.face.bean.BaseFaceResultBean;
import com.melbera.camera.ui.face.bean.BeautyContestResultBean;
import com.melbera.camera.ui.face.bean.EthnicityResultBean;
import com.melbera.camera.ui.face.bean.FaceDetectBeanV4;
import com.melbera.camera.ui.face.bean.FuturePredictorResultBean;
import com.melbera.camera.ui.face.bean.ScanInfo;
import com.melbera.camera.ui.face.report.reportlogic.AgeCameraReportLogic;

import defaultpackage.AgingDoneEvent;
import defaultpackage.AppContext;
import defaultpackage.BabyPredictReportLogic;
import defaultpackage.BeautyContestReportLogic;
import defaultpackage.BitmapClipper;
import defaultpackage.BitmapFileUtils;
import defaultpackage.RenderScriptBlur;
import defaultpackage.CompressSwapFeature;
import defaultpackage.DensityUtils;
import defaultpackage.EthnicityCard;
import defaultpackage.EventBusProxy;
import defaultpackage.ExoticFaceSwapPage;
import defaultpackage.FeatureSwitch;
import defaultpackage.FeatureNameMapper;
import defaultpackage.UserSettings;
import defaultpackage.FuturePredictorReportLogic;
import defaultpackage.LeaveTracker;
import org.greenrobot.eventbus.Subscribe;
import defaultpackage.PermissionCallback;
import defaultpackage.PermissionRequest;
import defaultpackage.PreviousLifeReportLogic;
import defaultpackage.ReachGpEvent;
import defaultpackage.RemoteConfigManager;
import defaultpackage.ReportExitEvent;
import defaultpackage.ReportLogic;
import defaultpackage.ReportUnlockConfig;
import defaultpackage.InspireConfig;
import defaultpackage.RetainDialog;
import defaultpackage.RetainDialogListener;
import defaultpackage.RetainStat;
import defaultpackage.RewardAdLoader;
import defaultpackage.RewardAdSwitch;
import defaultpackage.ShareHelper;
import defaultpackage.AnalyticsEvents;
import defaultpackage.StatusBarHelper;
import defaultpackage.StatusBarUtils;
import defaultpackage.StorageUtils;
import defaultpackage.SubscribeTracker;
import defaultpackage.SubscribeSuccessEvent;
import defaultpackage.ToastUtils;
import defaultpackage.VipPayment;
import defaultpackage.VipState;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for the try and save buttons, and as the ReportLogic listener so the
 * chosen report logic can call startFaceScan back on this activity.
 */
public class FakeFaceReportActivity extends XActivity implements
        View.OnClickListener, ReportLogic.Listener {
    private static final String TAG = "FakeFaceReportActivity";

    @Bind(R.id.layout_top_panel)
    RelativeLayout mTitleBar;
    @Bind(R.id.iv_close)
    View     mViewClose;
    @Bind(R.id.iv_close_white)
    View     mBackIcon;
    @Bind(R.id.icon_back)
    ImageView     mBackView;
    @Bind(R.id.tv_title)
    TextView      mTvTitle;
    @Bind(R.id.icon_back_fake)
    ImageView     mFakeIconBack;
    @Bind(R.id.tv_title_fake)
    TextView      mFakeTvTitle;
    @Bind(R.id.title_recommend)
    TextView      mTitleRecommend;

    @Bind(R.id.rl_content)
    RelativeLayout mScreenView;
    @Bind(R.id.iv_vip_mask)
    ImageView      mIvVipShadow;
    @Bind(R.id.view_vip_ethnicity_mask)
    ImageView mIvVipEthnicityMask;
    @Bind(R.id.cl_vip_mask)
    RelativeLayout mViewVipMask;
    @Bind(R.id.rl_continue_vip)
    RelativeLayout mRlVipContinue;
    @Bind(R.id.img_vip_anim)
    ImageView      mIvVipAnim;
    @Bind(R.id.render_parent)
    RelativeLayout mRenderParent;
    @Bind(R.id.btn_vip_confirm)
    TextView       mTvContinue;
    /**
     * The FrameLayout that receives the view created by reportLogic.createView.
     */
    private FrameLayout reportContainer;
    private LinearLayout recommendView;
    /**
     * Filled from intent extras in initReportLogic; onCreate finishes the activity when this or
     * scanInfo is null.
     */
    private BaseFaceResultBean resultBean;
    private ScanInfo           scanInfo;
    /**
     * Chosen by the result type code in initReportLogic; it stays null for an unlisted code, which
     * also makes onCreate finish.
     */
    private ReportLogic reportLogic;
    private String  yourImg;
    private String partnerImg;
    /**
     * Prefix for the pay/subscribenew close and leave events, and the key passed to RetainDialog;
     * only types 1 to 5 assign it.
     */
    private String retainKey;
    /**
     * Tag passed to RetainStat. It starts at 2, type 12 changes it to 4, type 14 changes it to 3,
     * and type 1 sets 2 explicitly.
     */
    private int     retainType    = 2;
    /**
     * True only when launched through startWithPartner. In showVipPanel's unlocked branch it sends
     * types 2 and 5 to their info-input screens instead of showing the report.
     */
    private boolean isTIn;
    private AnimationDrawable vipAnimDrawable;
    /**
     * Selects which extras readIntentExtras reads: 0 for one face, 1 for you plus partner; it
     * defaults to 0 when the extra is absent.
     */
    private int                mode;
    private String action;
    private String youOutputPath;
    private String partnerOutputPath;
    private RectF youFaceRect;
    private RectF partnerFaceRect;
    private int   from;
    /**
     * Makes the unlock reveal in showVipPanel run once; it is reset to false whenever the panel
     * finds the type locked.
     */
    private boolean reportShown;
    private ShareHelper shareHelper;

    private RewardAdLoader unlockFeature;
    /**
     * Set by onReachGP and consumed in onResume, which then posts SubscribeSuccessEvent(3) while
     * the activity is in front.
     */
    private boolean reachGpPending = false;
    /**
     * Set to true after showReward is called. onRewarded clears it, so onClosed shows the
     * load-failed toast only when no reward arrived.
     */
    private boolean rewardPending;
    /**
     * Time of the last leave event tracked in onStop; it starts at 0, so the first stop is never
     * debounced.
     */
    private long lastLeaveTime;

    /**
     * Resolved when the activity is constructed, using the application context; saveImage creates
     * the folder if it is missing.
     */
    private String albumDir = StorageUtils.getDirPath(AppContext.get(), "Albums", true);

    /**
     * Path of an image whose share was deferred because shouldBlock returned true.
     */
    String pendingSharePath;

    /**
     * Single-result launch. It sets no EXTRA_MODE and no T_IN flag, so readIntentExtras takes the
     * mode 0 branch and isTIn stays false.
     */
    public static void start(Activity activity, BaseFaceResultBean resultBean,
                             ScanInfo info, int requestcode, int from, String action) {
        Intent intent = new Intent(activity, FakeFaceReportActivity.class);
        intent.putExtra("EXTRA_KEY_RESULT", resultBean);
        intent.putExtra("EXTRA_KEY_SCANINFO", info);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_ACTION", action);
        activity.startActivityForResult(intent, requestcode);
    }

    /**
     * Launch for a result that may need partner input. The result comes back through
     * startActivityForResult with requestcode, and videoId travels as EXTRA_KEY_IMG_KEY, which
     * showVipPanel reads for the input screens of types 2 and 5.
     */
    public static void startWithPartner(Activity activity, BaseFaceResultBean resultBean,
                                        ScanInfo info, String yourImg, String partnerImg, String videoId, int requestcode, int from, String action, int mode,
                                        RectF youFaceRect, RectF partnerFaceRect) {
        Intent intent = new Intent(activity, FakeFaceReportActivity.class);
        intent.putExtra("EXTRA_KEY_RESULT", resultBean);
        intent.putExtra("EXTRA_KEY_SCANINFO", info);
        intent.putExtra("EXTRA_FROM", from);
        intent.putExtra("EXTRA_KEY_YOUR_IMG", yourImg);
        intent.putExtra("EXTRA_KEY_PARTNER_IMG", partnerImg);
        intent.putExtra("EXTRA_KEY_IMG_KEY", videoId);
        intent.putExtra("EXTRA_KEY_T_IN", true);
        intent.putExtra("EXTRA_ACTION", action);
        intent.putExtra("EXTRA_MODE", mode);
        intent.putExtra("EXTRA_FACE_RECT_YOU", youFaceRect);
        intent.putExtra("EXTRA_FACE_RECT_PARTNER", partnerFaceRect);
        activity.startActivityForResult(intent, requestcode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers before anything else so the @Subscribe methods receive events; onDestroy
        // unregisters, which also covers the path where onCreate finishes early.
        EventBusProxy.getDefault().register(this);
        // Must come before initRewardAd, because initRewardAd calls isVipUnlocked, which reads
        // resultBean to decide whether to preload the reward ad.
        initReportLogic();
        initRewardAd();
        if (resultBean == null || scanInfo == null || reportLogic == null) {
            finish();
        } else {
            // Views are built only for a valid result, since setupViews calls reportLogic methods
            // without null checks.
            setupViews();

            FeatureSwitch.setCurrentFeature(FeatureNameMapper.styleName(resultBean.getType()));

            // The only call with animate true; it builds the blurred overlay, and each later
            // onResume rechecks the unlock state with animate false.
            showVipPanel(true);
            // Records the feature as used only when UserSettings has a non-empty name for this
            // type.
            trackReportType();
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // Defaults to 0, so a start() launch reads the single-face extras.
        mode = intent.getIntExtra("EXTRA_MODE", 0);
        action = intent.getStringExtra("EXTRA_ACTION");
        if (mode == 0) {
            yourImg = intent.getStringExtra("EXTRA_OUTPUTPATH_YOU");
            youOutputPath = intent.getStringExtra("EXTRA_OUTPUTPATH_YOU_NO_CIRCLE");
            youFaceRect = intent.getParcelableExtra("EXTRA_FACE_RECT_YOU");
        } else if (mode == 1) {
            yourImg = intent.getStringExtra("EXTRA_KEY_YOUR_IMG");
            youOutputPath = intent.getStringExtra("EXTRA_OUTPUTPATH_YOU_NO_CIRCLE");
            partnerImg = intent.getStringExtra("EXTRA_KEY_PARTNER_IMG");
            partnerOutputPath = intent.getStringExtra("EXTRA_OUTPUTPATH_PARTNER_NO_CIRCLE");
            // startWithPartner sends the two no-circle paths as the scan info's images instead.
            if (youOutputPath == null && scanInfo != null && scanInfo.getImgList() != null
                    && scanInfo.getImgList().size() > 1) {
                youOutputPath = scanInfo.getImgList().get(0);
                partnerOutputPath = scanInfo.getImgList().get(1);
            }
            youFaceRect = intent.getParcelableExtra("EXTRA_FACE_RECT_YOU");
            partnerFaceRect = intent.getParcelableExtra("EXTRA_FACE_RECT_PARTNER");
        }
        // Read in both modes; a mode other than 0 or 1 leaves every path and rect null but still
        // records from.
        from = getIntent().getIntExtra("EXTRA_FROM", 0);
    }

    private void trackReportType() {
        String funTypeName = UserSettings.getFunTypeName(resultBean.getType());
        // A null or empty name skips both the usage record and the horoscope reset.
        if (funTypeName != null && !funTypeName.equals("")) {
            UserSettings.recordUseFunType(funTypeName);
            UserSettings.clearUseHoroscopeBeforeFreeFun();
        }
    }

    private void initReportLogic() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // False unless the launcher put the flag, which only startWithPartner does.
        isTIn = intent.getBooleanExtra("EXTRA_KEY_T_IN", false);
        resultBean = intent.getParcelableExtra("EXTRA_KEY_RESULT");
        scanInfo = (ScanInfo) intent
                .getSerializableExtra("EXTRA_KEY_SCANINFO");
        if (resultBean != null) {
            // Maps the type code to its report logic; for example, type 3 builds
            // BeautyContestReportLogic with retainKey "beautyretain". Each cast requires the
            // parcel's runtime class to match its code, and a mismatch throws ClassCastException.
            switch (resultBean.getType()) {
                case 1:
                    reportLogic = new AgeCameraReportLogic(
                            (AgeCameraResultBean) resultBean, scanInfo);
                    retainKey = "agingretain";
                    retainType = 2;
                    break;
                case 2:
                    reportLogic = new BabyPredictReportLogic(
                            (BabyPredicResultBean) resultBean, scanInfo);
                    retainKey = "babyretain";
                    break;
                case 3:
                    reportLogic = new BeautyContestReportLogic(
                            (BeautyContestResultBean) resultBean, scanInfo);
                    retainKey = "beautyretain";
                    break;
                case 4:
                    reportLogic = new EthnicityCard(
                            (EthnicityResultBean) resultBean, scanInfo);
                    retainKey = "ethnicityretain";
                    break;
                case 5:
                    reportLogic = new FuturePredictorReportLogic(
                            (FuturePredictorResultBean) resultBean, scanInfo);
                    retainKey = "predictorretain";
                    break;
                // Types 12 to 14 all take a FaceDetectBeanV4 and set no retainKey.
                case  12:
                    reportLogic = new ExoticFaceSwapPage(
                            (FaceDetectBeanV4)resultBean, scanInfo);
                    retainType = 4;
                    break;
                case 13:
                    reportLogic = new PreviousLifeReportLogic(
                            (FaceDetectBeanV4) resultBean, scanInfo
                            );
                    break;
                case 14:
                    reportLogic = new CompressSwapFeature(
                            (FaceDetectBeanV4) resultBean, scanInfo);
                    retainType = 3;
                    break;
            }
        }
        if (reportLogic != null) {
            // The listener lets the logic call startFaceScan on this activity.
            reportLogic.setListener(this);
        }
        // Runs last because the mode 1 fallback reads scanInfo, which is assigned above.
        readIntentExtras();
    }

    /**
     * setup all the views of the activity page, without the data part
     */
    private void setupViews() {
        // The content view must be set before ButterKnife.bind, or the bound fields stay null.
        setContentView(R.layout.activity_fake_face_report);
        ButterKnife.bind(this);
        reportContainer = (FrameLayout) findViewById(R.id.report_container);
        recommendView = (LinearLayout) findViewById(R.id.recommend);
        // Hidden at first; the visibility is reset below from reportLogic.showRecommend.
        recommendView.setVisibility(View.GONE);
        mTitleRecommend.setVisibility(View.GONE);
        // createView may return null, in which case the container keeps only its layout children.
        View contentView = reportLogic.createView(reportContainer);
        if (contentView != null) {
            ViewGroup.LayoutParams contentParam = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Index 0 puts the report beneath the container's other children, since a FrameLayout
            // draws later children on top.
            reportContainer.addView(contentView, 0, contentParam);
        }
        setupTitleAndBack();
        // These rows start at the logic's visibility; showVipPanel may hide them while locked and
        // restores them with the same calls on unlock.
        findViewById(R.id.try_save).setVisibility(reportLogic.showTrySave() ? View.VISIBLE : View.GONE);
        findViewById(R.id.recommend).setVisibility(reportLogic.showRecommend() ? View.VISIBLE : View.GONE);

        // Both buttons go through onClick, which switches on the view id.
        findViewById(R.id.try_btn).setOnClickListener(this);
        findViewById(R.id.save_btn).setOnClickListener(this);

        mTitleRecommend.setVisibility(View.GONE);

        // Called after the content is attached and the buttons are wired, so the logic can find
        // its views.
        reportLogic.onViewsReady();
        // Colour overrides are applied after onViewsReady, so they win over anything the logic set
        // there.
        if (reportLogic.isTrySaveWhite()) {
            findViewById(R.id.try_save).setBackgroundColor(getResources().getColor(R.color.white));
        }
        if (reportLogic.isTitleBarTransparent()) {
            mTitleBar.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }

    private void setupTitleAndBack() {
        // The title goes on both the real and the fake title bar.
        mTvTitle.setText(reportLogic.getTitle());
        mFakeTvTitle.setText(reportLogic.getTitle());
        // Both back icons route to onBackPressed, so the VIP-mask and loading checks there also
        // apply to them.
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onBackPressed();
            }
        });
        mFakeIconBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onBackPressed();
            }
        });

        // Makes the status bar transparent; onDestroy releases the helper.
        StatusBarHelper
                .with(this).transparent()
                .apply()
        ;
    }

    @Override
    public void startFaceScan(int policy) {
        // An unknown policy maps to an empty action name, and that empty name is still passed on.
        String actionName = getActionName(policy);
        if (actionName != null) {
            actionName.equals("");
        }
        FaceScanActivity.startDirect(this, actionName);
    }

    public void exitToEntrance() {
        pendingAction = "ACTION_BACK";
        if (shouldBlock()) {
            return;
        }
        // The last tag is chosen by AgeCameraReportLogic.isSupported(): "<4.4" when it returns
        // true, "other" when false.
        AnalyticsEvents.trackFaceEvent("report", "return",
                "click", reportLogic.getStatName(), AgeCameraReportLogic.isSupported() ? "<4.4" :
                        "other");
        // The age report sets a static flag on AgeCameraReportLogic before leaving.
        if (resultBean.getType() == BaseFaceResultBean.REPORT_TYPE_AGECAMERA) {
            AgeCameraReportLogic.sFlag = true;
        }
        // Goes home and then posts ReportExitEvent so other subscribers can react; this method
        // does not call finish itself.
        EntranceActivity.launchToHome(this);
        EventBusProxy.getDefault().post(new ReportExitEvent());
    }

    private void onBackAction() {
        exitToEntrance();
    }

    @Override
    public void onDestroy() {
        // Releases the status bar helper before the superclass tears the activity down.
        StatusBarHelper
                .with(this).destroy();
        super.onDestroy();
        EventBusProxy.getDefault().unregister(this);
        // The age logic gets a retry call when the page is destroyed.
        if (reportLogic instanceof AgeCameraReportLogic) {
            ((AgeCameraReportLogic) reportLogic).retry();
        }
    }

    @Override
    public void onBackPressed() {
        // While the mask is showing, back acts like the close button and does not leave through
        // onBackAction.
        if (mViewVipMask != null && mViewVipMask.getVisibility() == View.VISIBLE) {
            onCloseClick();
            return;
        }
        if (reportLogic instanceof AgeCameraReportLogic) {
            // While the age request is loading, back only cancels the request and the page stays
            // open.
            if (((AgeCameraReportLogic) reportLogic).isLoading()) {
                ((AgeCameraReportLogic) reportLogic).cancelRequest();
            } else {
                onBackAction();
            }
        } else if (reportLogic instanceof BeautyContestReportLogic) {
            onBackAction();
        } else {
            onBackAction();
        }
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Only try_btn and save_btn are registered with this listener; other ids fall through.
        switch (v.getId()) {
            case R.id.try_btn:
                AnalyticsEvents.trackFaceEvent("report", "retry", "click", reportLogic.getStatName(), AgeCameraReportLogic.isSupported() ? "<4.4" : "other");
                retryScan();
                break;
            case R.id.save_btn:
                // Saving is routed through the storage permission check, which calls saveImage
                // directly or after permission is granted.
                checkStoragePermissionAndSave();
                break;
        }
    }

    private void retryScan() {
        String actionName;
        pendingAction = "ACTION_TRY_AGAIN";
        if (shouldBlock()) {
            return;
        }
        // The scan policy comes from the logic, for example REPORT_TYPE_ETHNICITY maps to
        // "ACTION_ETHNIC".
        actionName = getActionName(reportLogic.getScanPolicy());
        FaceScanActivity.startDirect(this, actionName);
    }

    private void saveImage() {
        boolean isSucceed = false;
        String memoryPath = "";
        File file = null;
        try {
            File albumFile = new File(albumDir);  //相册文件夹
            if (!albumFile.exists() || !albumFile.isDirectory()) {
                // mkdir creates only the last folder level, and its result is not checked; a
                // missing parent makes the write below fail.
                albumFile.mkdir();
            }
            // The file name is the current time in milliseconds plus ".jpg", so two saves within
            // the same millisecond would share a name.
            memoryPath = albumDir + File.separator + System.currentTimeMillis() + ".jpg";
            file = new File(memoryPath);
            file.createNewFile();
            // A null or recycled bitmap, or any exception above, leaves isSucceed false, and the
            // failure toast is shown.
            Bitmap bitmap = reportLogic.getShareBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                isSucceed = BitmapFileUtils.save(memoryPath, bitmap);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isSucceed && file != null) {
            Uri uri;
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(this, AppContext.getApplicationId() + ".fileprovider", new File(memoryPath));
            } else {
                uri = Uri.fromFile(new File(memoryPath));
            }
            // 关键代码，将图片插入到系统相册
            try {
                // insertImage adds a copy to the MediaStore; a FileNotFoundException is only
                // logged, and the broadcast and share still go ahead.
                MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), file.getName(), null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // Asks the media scanner to index the saved file.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            shareImage(memoryPath);
        } else {
            ToastUtils.show(AppContext.get(), R.string.save_img_fail);
        }
        // Tracked on both success and failure.
        AnalyticsEvents.trackFaceEvent("report", "save", "click", reportLogic.getStatName(), AgeCameraReportLogic.isSupported() ? "<4.4" : "other");

    }

    private void shareImage(String filePath) {
        pendingAction = "ACTION_SHARE";
        if (shouldBlock()) {
            pendingSharePath = filePath;
            return;
        }

        // The ShareHelper is created on first use and reused for later shares.
        if (shareHelper == null) {
            shareHelper = new ShareHelper(this);
        }
        BitmapBean bb = new BitmapBean();
        bb.path = filePath;
        // Uses the same URI rule as saveImage, so the share target receives a content URI from API
        // 24.
        if (Build.VERSION.SDK_INT >= 24) {
            bb.uri = FileProvider
                    .getUriForFile(this, AppContext.getApplicationId() + ".fileprovider",
                            new File(filePath));
        } else {
            bb.uri = Uri.fromFile(new File(filePath));
        }
        shareHelper.share(bb);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Order matters: the show event uses the unlock state from before showVipPanel(false)
        // rechecks it, so coming back from a purchase reveals the report.
        trackResultShown();
        showVipPanel(false);
        trackShowEvents();
        // Restarts the VIP animation that onStop stopped.
        if (vipAnimDrawable != null) {
            vipAnimDrawable.start();
        }

        // Clears the flag first so a later resume does not post the event again.
        if (reachGpPending) {
            reachGpPending = false;
            EventBusProxy.getDefault().post(new SubscribeSuccessEvent(3));
        }
    }

    private void trackShowEvents() {
        AnalyticsEvents.trackFaceEvent(
                new String[]{"report", "show", reportLogic.getStatName(), AgeCameraReportLogic.isSupported() ? "<4.4" : "other"}
        );
        // Save and retry show events are sent only when the try/save row is visible, which it is
        // not while the locked overlay hides it.
        if (findViewById(R.id.try_save).getVisibility() == View.VISIBLE) {
            AnalyticsEvents.trackFaceEvent("report", "save", "show", reportLogic.getStatName(), AgeCameraReportLogic.isSupported() ? "<4.4" : "other");
            AnalyticsEvents.trackFaceEvent("report", "retry", "show", reportLogic.getStatName(), AgeCameraReportLogic.isSupported() ? "<4.4" : "other");
        }
    }

    private boolean subscribed = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribeSuccessEvent(SubscribeSuccessEvent event) {
        subscribed = true;
        switch (action) {
            // Single-face actions rescan yourImg; the two couple actions below also pass the
            // partner's image, output path and face rect.
            case "ACTION_AGE_CAMERA":
            case "ACTION_PREDICT_BABY_YOU":
            case "ACTION_PREDICT_FUTURE":
            case "ACTION_BEAUTY_CONTEST_YOU":
                ScanningActivityCopy.startSingleScan(this, action, yourImg,
                        youOutputPath, youFaceRect, from);
                break;
            case "ACTION_BEAUTY_CONTEST_RIVAL":
            case "ACTION_PREDICT_BABY_PARTNER":
                ScanningActivityCopy.startCoupleScan(this, action, yourImg,
                        youOutputPath, partnerImg, partnerOutputPath, youFaceRect, partnerFaceRect, from);
                break;
            // Ethnicity takes the first scan image as both the source and the output path and
            // opens FaceAdjustActivity instead of rescanning; a null or empty list launches
            // nothing.
            case "ACTION_ETHNIC":
                if (scanInfo != null) {
                    List<String> list = scanInfo.getImgList();
                    if (list != null && !list.isEmpty()) {
                        yourImg = new String(list.get(0));
                        youOutputPath = new String(list.get(0));
                        FaceAdjustActivity.launchFakeReport(this, yourImg, action, from, false);
                    }
                }
                break;
            // Previous life, exotic blend and gender switch reuse the first scan image the same
            // way but go through startSingleScan.
            case "ACTION_PREVIOUS_LIFE":
                if (scanInfo != null) {
                    List<String> list = scanInfo.getImgList();
                    if (list != null && !list.isEmpty()) {
                        yourImg = new String(list.get(0));
                        youOutputPath = new String(list.get(0));
                        ScanningActivityCopy.startSingleScan(this, action,
                                yourImg, youOutputPath, youFaceRect, from);
                    }
                }
                break;
            case "ACTION_EXOTIC_BLEND":
                    if (scanInfo != null) {
                        List<String> list = scanInfo.getImgList();
                        if (list != null && !list.isEmpty()) {
                            yourImg = new String(list.get(0));
                            youOutputPath = new String(list.get(0));
                            ScanningActivityCopy.startSingleScan(this, action,
                                    yourImg, youOutputPath, youFaceRect, from);
                        }
                    }
                break;
            case "ACTION_GENDER_SWITCH":
                if (scanInfo != null) {
                    List<String> list = scanInfo.getImgList();
                    if (list != null && !list.isEmpty()) {
                        yourImg = new String(list.get(0));
                        youOutputPath = new String(list.get(0));
                        ScanningActivityCopy.startSingleScan(this, action,
                                yourImg, youOutputPath, youFaceRect, from);
                    }
                }
                break;
        }

        // Type 2 comes from onRewarded and sets the stored flag; type 3 comes from onResume after
        // ReachGpEvent and records the stored time; other types change neither.
        switch (event.type) {
            case 2:
                UserSettings.setStoredFlag(true);
                break;
            case 3:
                UserSettings.recordStoredTime();
                return;
        }
    }

    @OnClick(R.id.iv_close)
    public void onCloseClick() {
        // The action is "quit" + the feature's style name + "retain" and is handed to
        // EntranceActivity with the type code.
        String action = "quit" + FeatureNameMapper.styleName(resultBean.getType()) + "retain";
        EntranceActivity.launchWithExtra(this, action, resultBean.getType());
        AnalyticsEvents.trackFaceEvent("pay", "subscribenew",
                retainKey + "_close" + SubscribeTracker.getSuffix());
    }

    @OnClick(R.id.iv_close_white)
    public void onCloseWhiteClick() {
        // Posts ReportExitEvent and tracks the close; the local action string is not passed
        // anywhere.
        String action = "quit" + FeatureNameMapper.styleName(resultBean.getType()) + "A";
        EventBusProxy.getDefault().post(new ReportExitEvent());
        AnalyticsEvents.trackFaceEvent("pay", "subscribenew",
                retainKey + "_close" + SubscribeTracker.getSuffix());

        trackCloseEvent();
    }

    private void trackCloseEvent() {
        // Skips tracking for types that have no key, such as 3 and 5.
        String tag = resultTypeKey();
        if (TextUtils.isEmpty(tag)) {
            return;
        }

        SubscribeTracker.trackEvent("resultpage", tag, "close");
    }

    private void showVipPanel(boolean animate) {
        // With feature 101 off, neither the mask nor the unlock-config layout below is touched,
        // and the report stays as setupViews left it.
        if (!FeatureSwitch.getInstance().isOn(101)) {
            return;
        }
        if (!isVipUnlocked()) {
            // Reset so that a later unlock runs the reveal once.
            reportShown = false;
            // animate is true only from onCreate. It hides the action rows per logic type and, for
            // baby and previous life, makes iv_age_scan square.
            if (animate) {
                if (reportLogic instanceof AgeCameraReportLogic) {
                    findViewById(R.id.try_save).setVisibility(View.INVISIBLE);
                    ((AgeCameraReportLogic) reportLogic).setButtonsVisible(false);
                } else if (reportLogic instanceof BabyPredictReportLogic) {
                    findViewById(R.id.try_save).setVisibility(View.INVISIBLE);
                    findViewById(R.id.recommend).setVisibility(View.GONE);
                    mTitleBar.setVisibility(View.INVISIBLE);
                    ImageView imageView = (ImageView) findViewById(R.id.iv_age_scan);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                    // Copies width into height; if width is a MATCH_PARENT or WRAP_CONTENT
                    // constant, height takes that same constant.
                    layoutParams.height = layoutParams.width;
                    imageView.setLayoutParams(layoutParams);
                } else if (reportLogic instanceof EthnicityCard) {
                    findViewById(R.id.try_save).setVisibility(View.INVISIBLE);
                    findViewById(R.id.recommend).setVisibility(View.GONE);
                } else if (reportLogic instanceof ExoticFaceSwapPage) {
                    findViewById(R.id.try_save).setVisibility(View.INVISIBLE);
                    findViewById(R.id.recommend).setVisibility(View.GONE);
                    mTitleBar.setVisibility(View.INVISIBLE);
                }else if (reportLogic instanceof PreviousLifeReportLogic) {
                    findViewById(R.id.try_save).setVisibility(View.INVISIBLE);
                    findViewById(R.id.recommend).setVisibility(View.GONE);
                    mTitleBar.setVisibility(View.INVISIBLE);
                    ImageView imageView = (ImageView) findViewById(R.id.iv_age_scan);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                    layoutParams.height = layoutParams.width;
                    imageView.setLayoutParams(layoutParams);
                } else if (reportLogic instanceof CompressSwapFeature) {
                    findViewById(R.id.try_save).setVisibility(View.INVISIBLE);
                    findViewById(R.id.recommend).setVisibility(View.GONE);
                    mTitleBar.setVisibility(View.INVISIBLE);
                }
                // The age and exotic masks start at the top, and their continue button sits 21dp
                // above the bottom; ethnicity instead gets 22dp side margins.
                if (reportLogic instanceof AgeCameraReportLogic || reportLogic instanceof ExoticFaceSwapPage) {
                    RelativeLayout.LayoutParams maskParam = (RelativeLayout.LayoutParams)
                            mViewVipMask.getLayoutParams();
                    maskParam.topMargin = DensityUtils.dp2px(0);
                    mViewVipMask.setLayoutParams(maskParam);
                    RelativeLayout.LayoutParams contentParam = (RelativeLayout.LayoutParams)
                            mRlVipContinue.getLayoutParams();
                    contentParam.bottomMargin = DensityUtils.dp2px(21);
                    mRlVipContinue.setLayoutParams(contentParam);
                } else if (reportLogic instanceof EthnicityCard) {
                    RelativeLayout.LayoutParams contentParam = (RelativeLayout.LayoutParams)
                            mRlVipContinue.getLayoutParams();
                    contentParam.leftMargin = DensityUtils.dp2px(22);
                    contentParam.rightMargin = DensityUtils.dp2px(22);
                    mRlVipContinue.setLayoutParams(contentParam);
                }
                // The snapshot waits for the next layout pass so the hidden rows and new margins
                // are already applied.
                mScreenView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // The listener removes itself first, so it runs once per
                                // registration.
                                mScreenView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                mScreenView.setDrawingCacheEnabled(true);
                                mScreenView.buildDrawingCache();
                                // The drawing cache is copied into a new bitmap before the cache
                                // is destroyed on the next line.
                                Bitmap bitmap = Bitmap.createBitmap(mScreenView.getDrawingCache());
                                mScreenView.destroyDrawingCache();
                                mScreenView.setDrawingCacheEnabled(false);
                                Bitmap render = null;
                                if (reportLogic instanceof AgeCameraReportLogic) {
                                    // Age and exotic are blurred at radius 25 and cropped to the
                                    // full screen rectangle, with the status bar height passed to
                                    // the clipper.
                                    bitmap = RenderScriptBlur.blur(AppContext.get(), bitmap, 25);
                                    RectF rect = new RectF(0, DensityUtils.dp2px(0), DensityUtils.getScreenWidth(), DensityUtils.getScreenHeight());
                                    render = BitmapClipper.cropScaledBitmap(rect, bitmap, StatusBarUtils.getHeight(AppContext.get()));
                                    ImageView imageView = (ImageView) findViewById(R.id.iv_age_select);
                                    imageView.setVisibility(View.VISIBLE);
                                    imageView.setImageResource(R.drawable.older_choose);
                                    findViewById(R.id.view_vip_mask).setVisibility(View.VISIBLE);
                                } else if (reportLogic instanceof BabyPredictReportLogic) {
                                    ImageView imageView = (ImageView) findViewById(R.id.iv_age_scan);
                                    imageView.setVisibility(View.VISIBLE);
                                    // The baby snapshot is blurred at radius 10 and shown
                                    // uncropped.
                                    bitmap = RenderScriptBlur.blur(AppContext.get(), bitmap, 10);
                                    render = bitmap;
                                } else if (reportLogic instanceof ExoticFaceSwapPage) {
                                    bitmap = RenderScriptBlur.blur(AppContext.get(), bitmap, 25);
                                    RectF rect = new RectF(0, DensityUtils.dp2px(0), DensityUtils.getScreenWidth(), DensityUtils.getScreenHeight());
                                    render = BitmapClipper.cropScaledBitmap(rect, bitmap, StatusBarUtils.getHeight(AppContext.get()));
                                    ImageView imageView = (ImageView) findViewById(R.id.iv_exotic_select);
                                    imageView.setVisibility(View.VISIBLE);
                                    findViewById(R.id.view_vip_mask).setVisibility(View.VISIBLE);
                                } else if (reportLogic instanceof PreviousLifeReportLogic) {
                                    ImageView imageView = (ImageView) findViewById(R.id.iv_age_scan);
                                    imageView.setVisibility(View.VISIBLE);
                                    // Previous life and compress swap set no shadow, so the
                                    // setImageBitmap below clears the shadow image.
                                    render = null;
                                } else if (reportLogic instanceof CompressSwapFeature) {
                                    ImageView imageView = (ImageView) findViewById(R.id.iv_age_scan);
                                    imageView.setVisibility(View.VISIBLE);
                                    RelativeLayout.LayoutParams contentParam = (RelativeLayout.LayoutParams)
                                            mRlVipContinue.getLayoutParams();
                                    contentParam.bottomMargin = DensityUtils.dp2px(130);
                                    mRlVipContinue.setLayoutParams(contentParam);
                                    render = null;
                                } else {
                                    // Any other logic, such as beauty contest or future predictor,
                                    // gets a radius-10 blur with no crop.
                                    render = RenderScriptBlur.blur(AppContext.get(), bitmap, 10);
                                }
                                mIvVipShadow.setImageBitmap(render);
                                mViewVipMask.setVisibility(View.VISIBLE);
                                mRlVipContinue.setVisibility(View.VISIBLE);
                                if (reportLogic instanceof BabyPredictReportLogic) {
                                    mBackIcon.setVisibility(View.GONE);
                                } else {
                                    mBackIcon.setVisibility(View.GONE);
                                }
                                // The layout must give mIvVipAnim an AnimationDrawable, or this
                                // cast throws; onResume restarts it and onStop stops it.
                                vipAnimDrawable = (AnimationDrawable) mIvVipAnim.getDrawable();
                                vipAnimDrawable.start();
                                runDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                }, 1000L);
                            }
                        });
                // Opens payment straight away with a retain dialog on close; this call runs before
                // the layout listener above fires.
                showPayment(true);
            } else {
                // On a non-animated recheck of a locked type, it only makes sure the mask stays
                // visible.
                mViewVipMask.setVisibility(View.VISIBLE);
            }
        } else {
            if (!reportShown) {
                // A partner launch of type 2 or 5 goes to the baby or birthday input screen,
                // finishes, and returns before the unlock-config layout below.
                if (isTIn) {
                    int from = getIntent().getIntExtra("EXTRA_FROM", 0);
                    String memory1 = getIntent().getStringExtra("EXTRA_KEY_YOUR_IMG");
                    String memory2 = getIntent().getStringExtra("EXTRA_KEY_PARTNER_IMG");
                    String videoId = getIntent().getStringExtra("EXTRA_KEY_IMG_KEY");
                    int type = resultBean.getType();
                    if (type == 2) {
                        BabyInfoInputActivity.start(FakeFaceReportActivity.this,
                                memory1, memory2, videoId, 0, from);
                        finish();
                        return;
                    } else if (type == 5) {
                        BirthdayInfoInputActivity.start(FakeFaceReportActivity.this,
                                memory1, videoId, 0, from);
                        finish();
                        return;
                    }
                }

                // Reveal: the age buttons return with a default age, the rows get the logic's
                // visibility again, the mask hides, and the logic is told it is unlocked.
                reportShown = true;
                if (reportLogic instanceof AgeCameraReportLogic) {
                    ((AgeCameraReportLogic) reportLogic).setButtonsVisible(true);
                    ((AgeCameraReportLogic) reportLogic).selectDefaultAge();
                }
                findViewById(R.id.try_save).setVisibility(reportLogic.showTrySave() ? View.VISIBLE : View.GONE);
                findViewById(R.id.recommend).setVisibility(reportLogic.showRecommend() ? View.VISIBLE : View.GONE);
                mViewVipMask.setVisibility(View.GONE);
                reportLogic.onUnlocked();
            } else if (animate && (reportLogic instanceof AgeCameraReportLogic)) {
                ((AgeCameraReportLogic) reportLogic).selectDefaultAge();
            }
        }
        // Unlock type 1 keeps the watch-ad row and lifts the continue button to 103.4dp; any other
        // status, including null, uses 24dp and hides the watch-ad row.
        ReportUnlockConfig.VipStatus status = getReportConfig();
        if (status != null && status.getUnlockType() == 1) {
            RelativeLayout.LayoutParams contentParam = (RelativeLayout.LayoutParams)
                    findViewById(R.id.rl_continue_vip).getLayoutParams();
            contentParam.bottomMargin = DensityUtils.dp2px(103.4f);
            findViewById(R.id.rl_continue_vip).setLayoutParams(contentParam);

        } else {
            RelativeLayout.LayoutParams contentParam = (RelativeLayout.LayoutParams)
                    findViewById(R.id.rl_continue_vip).getLayoutParams();
            contentParam.bottomMargin = DensityUtils.dp2px(24);
            findViewById(R.id.rl_continue_vip).setLayoutParams(contentParam);

            findViewById(R.id.rip_ll_watch_ad).setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.rip_ll_watch_ad)
    void onWatchAdClick() {
        // Tracked with resultTypeTag, which gives "" rather than null for unlisted types.
        AnalyticsEvents.trackFaceEvent("rating", "videopage",
                "click", resultTypeTag());
        unlockFeature.showReward();
        // The pending flag lets the loader's onClosed tell a missed reward apart from a granted
        // one.
        rewardPending = true;
    }


    private void trackResultShown() {
        // Types without a key, such as 3 and 5, are not tracked at all.
        String tag = resultTypeKey();
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        if (!isVipUnlocked()) {
            // The show event is sent only while locked; an unlocked baby report instead restores
            // the title bar that the animated panel hid.
            SubscribeTracker.trackEvent("resultpage", tag, "show");
        } else if (reportLogic instanceof BabyPredictReportLogic) {
            mTitleBar.setVisibility(View.VISIBLE);
        }
    }

    private void trackResultClick() {
        String tag = resultTypeKey();
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        // Sent after the VIP button opens payment.
        SubscribeTracker.trackEvent("resultpage", tag, "click");
    }

    private String resultTypeKey() {
        // Maps the type code to a tracking key, for example 13 to "pastlife"; types 3, 5 and any
        // unlisted code give null, which callers treat as "do not track".
        return resultBean.getType() == 1 ? "getold"
                : (resultBean.getType() == 2 ? "baby"
                : (resultBean.getType() == 4 ? "ethnicity"
                : (resultBean.getType() == 12 ? "faceSwap"
                    : (resultBean.getType() == 13 ? "pastlife"
                            : (resultBean.getType() == 14 ? "genderSwap" : null) ))));
    }

    private boolean isVipUnlocked() {
        if (resultBean != null) {
            // Types 1 to 5 ask VipState for their own unlock flag; any other type code, or a null
            // bean, counts as locked.
            switch (resultBean.getType()) {
                case 1:
                    return VipState.isAgingUnlocked();
                case 2:
                    return VipState.isBabyUnlocked();
                case 3:
                    return VipState.isBeautyUnlocked();
                case 4:
                    return VipState.isEthnicityUnlocked();
                case 5:
                    return VipState.isFutureUnlocked();
            }
        }
        return false;
    }

    /**
     * Any of the three bound views opens payment without the retain callback and then tracks the
     * click.
     */
    @OnClick({R.id.btn_vip_confirm, R.id.rl_continue_vip, R.id.ll_vip_continue})
    void onVipBtnClick(View view) {

        showPayment(false);

        trackResultClick();
    }

    private void showPayment(boolean inList) {
        // With inList true, closing payment while not VIP shows the retain dialog, whose show,
        // confirm and cancel are tracked under retainType; with false, no callback is passed.
        if (inList) {
            VipPayment.show(this, resultBean.getType(), new VipPayment.Callback() {
                @Override
                public void onClosed() {
                    if (!VipState.isVip()) {
                        RetainDialog.show(FakeFaceReportActivity.this, retainKey, resultBean.getType(),
                                new RetainDialogListener() {
                                    @Override
                                    public void onShow() {
                                        RetainStat.trackShow(retainType);

                                    }

                                    @Override
                                    public void onConfirm() {
                                        RetainStat.trackConfirm(retainType);

                                    }

                                    @Override
                                    public void onCancel() {
                                        RetainStat.trackCancel(retainType);
                                    }
                                });
                    }
                }
            });
        } else {
            VipPayment.show((Activity) this, resultBean.getType(), (VipPayment.Callback) null);
        }
    }

    /**
     * Like resultTypeKey, but type 1 maps to "aging" and unlisted types give "" instead of null.
     */
    private String resultTypeTag() {
        String result = "";
        switch (resultBean.getType()) {
            case 1:
                result = "aging";
                break;
            case 2:
                result = "baby";
                break;
            case 4:
                result = "ethnicity";
                break;
            case 12:
                result = "faceSwap";
                break;
            case 13:
                result = "pastlife";
                break;
            case 14:
                result = "genderSwap";
                break;
        }
        return result;
    }

    /**
     * Config key 23 is read as InspireConfig, the class the other readers of 23 use; a null
     * result is handled by the caller as "not unlock type 1".
     */
    private ReportUnlockConfig.VipStatus getReportConfig() {
        // The cast needs the object built from InspireConfig to be a ReportUnlockConfig.VipStatus.
        return (ReportUnlockConfig.VipStatus) RemoteConfigManager.getInstance()
                .getConfig(23, InspireConfig.class);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leave events are tracked only while locked and when LeaveTracker is enabled.
        if (!isVipUnlocked() && LeaveTracker.getInstance().isEnabled()) {
            long now = System.currentTimeMillis();
            // Stops within 300 ms of the last tracked one are ignored; for example, with the last
            // at 1000 and now 1250, the difference of 250 is skipped.
            if (now - lastLeaveTime <= 300L) {
                return;
            }
            lastLeaveTime = now;
            AnalyticsEvents.trackFaceEvent("pay", "subscribenew",
                    retainKey + "_leave" + SubscribeTracker.getSuffix());
        }
        // Pairs with the start in onResume so the frame animation does not run in the background.
        if (vipAnimDrawable != null) {
            vipAnimDrawable.stop();
        }
    }


    private void checkStoragePermissionAndSave() {
        // If permission is missing, it is requested with code 202 and the permissionCallback
        // field; if already granted, the image is saved at once.
        if (PermissionChecker.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PermissionChecker
                .PERMISSION_GRANTED) {
            PermissionRequest.with(this)
                    .requestCode(202)
                    .permissions(new String[]{Manifest.permission
                            .WRITE_EXTERNAL_STORAGE})
                    .callback(permissionCallback)
                    .request();
        } else {
            saveImage();
        }
    }

    /**
     * onGranted saves only for request code 202; onDenied shows the failure toast for any code.
     */
    private PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onGranted(int requestCode, List<String> perms) {
            if (requestCode == 202) {
                saveImage();
            }
        }

        @Override
        public void onDenied(int requestCode, List<String> perms) {
            ToastUtils.show(getString(R.string.failed_to_save));
        }
    };


    /**
     * When aging finishes, the blurred shadow is rebuilt from the new screen content.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOldSuccessEvent(AgingDoneEvent event) {
        showBlurredShadow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReachGP(ReachGpEvent event) {
        // Only sets a flag; onResume posts SubscribeSuccessEvent(3) once the activity is back in
        // front.
        reachGpPending = true;
    }

    /**
     * Captures the current screen, blurs it at radius 25 and crops it to the screen rectangle with
     * 315 added to the top edge, then shows the scan and age-select images over it.
     */
    private void showBlurredShadow() {
        mScreenView.setDrawingCacheEnabled(true);
        mScreenView.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(mScreenView.getDrawingCache());
        mScreenView.destroyDrawingCache();
        mScreenView.setDrawingCacheEnabled(false);
        Context context = AppContext.get();
        bitmap = RenderScriptBlur.blur(context, bitmap, 25);
        // The extra 315 is in the same units as the screen size the clipper receives.
        RectF rect = new RectF(0, DensityUtils.dp2px(0) + 315, DensityUtils.getScreenWidth(), DensityUtils.getScreenHeight());

        bitmap = BitmapClipper.cropScaledBitmap(rect, bitmap, StatusBarUtils.getHeight(context));

        findViewById(R.id.iv_age_scan).setVisibility(View.VISIBLE);
        ImageView selectIView = (ImageView)findViewById(R.id.iv_age_select);
        selectIView.setVisibility(View.VISIBLE);
        selectIView.setImageResource(R.drawable.older_choose);
        mIvVipShadow.setImageBitmap(bitmap);
    }

    public RewardAdLoader getUnlockFeature() {
        // Lazily builds the loader if initRewardAd has not run yet.
        if (unlockFeature == null) {
            initRewardAd();
        }
        return unlockFeature;
    }

    private void initRewardAd() {
        // Each call replaces the loader with a new one; onCreate calls this once, after the result
        // bean is known.
        unlockFeature = new RewardAdLoader(this, "", "unlockfeature");
        // An ad that has not loaded within 20000 ms (20 seconds) times out.
        unlockFeature.setTimeoutMillis(20000L);
        unlockFeature.setListener(new RewardAdLoader.Listener() {
            @Override
            public void onRewarded() {
                // A reward takes the same path as a subscription, with event type 2, which rescans
                // and sets the stored flag, before the pending flag is cleared.
                onSubscribeSuccessEvent(new SubscribeSuccessEvent(2));
                rewardPending = false;
                RetainStat.trackReward(retainType);
            }

            @Override
            public void onClosed() {
                // Closing without a reward shows the failure toast, posted to the UI thread
                // through ThreadPool.
                if (rewardPending) {
                    rewardPending = false;
                    ThreadPool.runUITask(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(R.string.reward_ad_load_failed);
                        }
                    });
                }

            }
        });
        // preload the reward ad only while the report is still locked
        boolean needPreloadReward = RewardAdSwitch.isEnabled() && !isVipUnlocked();
        // Preloads only when the reward switch is on and the current type is not yet unlocked.
        if (needPreloadReward) {
            unlockFeature.preload();
        }
    }

    private String getActionName(int policy) {
        // Maps a BaseFaceResultBean report-type constant to the action string that
        // FaceScanActivity and onSubscribeSuccessEvent use, for example REPORT_TYPE_ETHNICITY to
        // "ACTION_ETHNIC"; an unmatched policy returns "", not null.
        String result = "";
        switch (policy) {
            case BaseFaceResultBean.REPORT_TYPE_AGECAMERA:
                result = "ACTION_AGE_CAMERA";
                break;
            case BaseFaceResultBean.REPORT_TYPE_BABYPREDICT:
                result = "ACTION_PREDICT_BABY_YOU";
                break;
            case BaseFaceResultBean.REPORT_TYPE_BEAUTYCONTEST:
                result = "ACTION_BEAUTY_CONTEST_YOU";
                break;
            case BaseFaceResultBean.REPORT_TYPE_ETHNICITY:
                result = "ACTION_ETHNIC";
                break;
            case BaseFaceResultBean.REPORT_TYPE_FUTUREPREDICTOR:
                result = "ACTION_PREDICT_FUTURE";
                break;
            case BaseFaceResultBean.REPORT_TYPE_AGING_SCANNER:
                result = "ACTION_AGING_SCANNER";
                break;
            case BaseFaceResultBean.REPORT_TYPE_EXOTIC:
                result = "ACTION_EXOTIC_BLEND";
                break;
            case BaseFaceResultBean.REPORT_TYPE_PREVIOUS_LIFE:
                result = "ACTION_PREVIOUS_LIFE";
                break;
            case BaseFaceResultBean.REPORT_TYPE_GENDER_SWITCH:
                result = "ACTION_GENDER_SWITCH";
                break;
        }
        return result;
    }
    /**
     * Holds the last navigation request (back, try again or share), recorded before each
     * shouldBlock check.
     */
    private String pendingAction = "ACTION_BACK";

    private boolean shouldBlock() {
        return false;
    }
}
