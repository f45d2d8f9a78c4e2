/*
 * Builds the "aging" report screen, which shows the scanned photo and lets the user switch between
 * the current face and generated faces at 50, 70 and 90. `createView` inflates and binds the
 * layout, sizes the image area, shows the original photo over a faint blurred background and
 * creates the `AgeRequest` callback; it must run before any other method. Every selection, whether
 * from a click, a restored or default value, or an external update, goes through `selectAge`. That
 * method records the age and then either shows a blurred preview under a subscribe mask or asks
 * the callback for the image. The callback shows a cached file or posts the photo as JSON to the
 * server. On success it saves the result off the UI thread and shows it; on failure it restores
 * the previous selection and shows a toast.
 */
package com.melbera.camera.ui.face.report.reportlogic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.ox.component.utils.thread.ThreadPool;
import com.melbera.camera.R;
import com.melbera.camera.ui.face.FaceScanActivity;
import com.melbera.camera.ui.face.bean.AgeCameraResultBean;
import com.melbera.camera.ui.face.bean.AgeResultBean;
import com.melbera.camera.ui.face.bean.ScanInfo;
import com.melbera.camera.ui.face.widget.AgeTextView;
import com.melbera.camera.ui.face.widget.FaceRectView;

import defaultpackage.BlurUtil;
import com.google.gson.JsonElement;
import defaultpackage.InspireConfig;
import defaultpackage.BitmapUtils;
import defaultpackage.SessionTracker;
import defaultpackage.AnalyticsEvents;
import defaultpackage.OldSuccessEvent;
import defaultpackage.JsonConverter;
import defaultpackage.RenderScriptBlur;
import defaultpackage.EmptyPlaceholder;
import defaultpackage.AppContext;
import defaultpackage.UserSettings;
import defaultpackage.EventRegistry;
import defaultpackage.AdEvent;
import defaultpackage.DensityUtils;
import defaultpackage.Response;
import defaultpackage.ToastUtils;
import defaultpackage.StackBlur;
import defaultpackage.StrategyManager;
import defaultpackage.EventKeys;
import defaultpackage.EventDispatcher;
import com.google.gson.JsonObject;
import defaultpackage.BaseFeatureItem;
import defaultpackage.FeatureFlags;
import defaultpackage.CommonParamsInjector;
import defaultpackage.DebugFlags;
import defaultpackage.JsonCallback;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 普通年龄报告
 */
public class AgeCameraReportLogic extends BaseFeatureItem implements View.OnClickListener {
    /**
     * Filled by `ButterKnife.bind` in `createView` and cleared by the binder's `unbind`; they are
     * null outside that span.
     */
    @Bind(R.id.effect_img)
    ImageView mEffectImageView;
    /**
     * 当前年龄View
     */
    @Bind(R.id.at_age_now)
    AgeTextView mAtAgeNow;
    @Bind(R.id.at_age_50)
    AgeTextView mAtAge50;
    @Bind(R.id.at_age_70)
    AgeTextView mAtAge70;
    @Bind(R.id.at_age_90)
    AgeTextView mAtAge90;
    @Bind(R.id.loading_animation_view)
    LottieAnimationView mLoadingView;
    @Bind(R.id.view_draw_face)
    FaceRectView mViewDrawFace;
    @Bind(R.id.btnlist)
    View mBtnListParent;
    @Bind(R.id.pic_container)
    RelativeLayout mBgLayout;

    /**
     * 当前选中的年龄View
     */
    private AgeTextView selectedAgeView;
    private Context context;
    /**
     * Set in `loadImage`; every image request, cancel and release goes through it.
     */
    private ReportCallback callback;

    private String originalPath;   //  原图像路径
    private Bitmap originalBitmap;  // 原图像Bitmap
    /**
     * Path decoded by `getCurrentBitmap`; it starts as the original photo and is replaced by
     * `showCachedImage` and `saveAndShow`.
     */
    private String currentPath;    // 当前显示图像路径

    /**
     * Null until `saveAndShow` stores a saved result; a non-empty value makes `hasCachedAge` show
     * the file instead of calling the server.
     */
    private String age50Path;      // 年龄50岁路径
    private String age70Path;      // 年龄70岁路径
    private String age90Path;      // 年龄90岁路径

    /**
     * Set when a request starts and read by `getTimeBucket`; zero means not started.
     */
    private long startTime;
    private AgeCameraResultBean resultBean;
    private ScanInfo scanInfo;

    private int margin;  // 左右边距
    /**
     * Created on the first locked selection and reused each time the subscribe mask is shown
     * again.
     */
    private Bitmap blurredPreview;  // 模糊预览图
    private Bitmap blurBitmap; //  模糊背景图

    private int imageWidth; // 图片宽度
    private int imageHeight; // 图片高度

    /**
     * 上一次选中的年龄View
     */
    private AgeTextView previousAgeView;

    public static boolean sFlag;

    /**
     * `resultBean` doubles as the request body; `requestAge` writes its `age` and `pic` fields
     * before each post.
     */
    public AgeCameraReportLogic(AgeCameraResultBean resultBean, ScanInfo scanInfo) {
        super(AgeCameraResultBean.REPORT_TYPE_AGECAMERA);
        this.resultBean = resultBean;
        this.scanInfo = scanInfo;
    }

    @Override
    public View createView(ViewGroup parent) {
        // Kept for string lookups in error handling and for `captureBackground`.
        context = parent.getContext();
        ViewGroup content = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.report_age_camera, parent, false);
        rootView = content;
        ButterKnife.bind(this, content);
        // Starts on "now" so the first `selectAge` has a view to deselect and remember as
        // previous.
        selectedAgeView = mAtAgeNow;

        // If `dp2px` yields 78 px, a 1080 px wide screen gives a 1002 x 1002 image area.
        margin = DensityUtils.dp2px(26.0F);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mEffectImageView.getLayoutParams();
        imageWidth = DensityUtils.getScreenWidth() - margin;
        imageHeight = DensityUtils.getScreenWidth() - margin;
        params.height = imageHeight;
        params.width = imageWidth;

        // The face overlay gets the same square as the image so rectangles drawn on it line up
        // with the photo.
        RelativeLayout.LayoutParams facrRectViewParams = (RelativeLayout.LayoutParams) mViewDrawFace.getLayoutParams();
        facrRectViewParams.height = DensityUtils.getScreenWidth() - margin;
        facrRectViewParams.width = DensityUtils.getScreenWidth() - margin;

        if (DebugFlags.isDebug() && !isSupported()) {
            mViewDrawFace.setVisibility(View.VISIBLE);
        }
        // Runs last because it writes to the bound views and sizes nothing itself.
        loadImage();

        return content;
    }

    private void loadImage() {
        // The scan must hold at least one image path; only the first is used.
        originalPath = scanInfo.getImgList().get(0);
        originalBitmap = BitmapFactory.decodeFile(originalPath);  // 原始图像
        mEffectImageView.setImageBitmap(originalBitmap);

        currentPath = originalPath;
        // Created here, so any selection before `createView` has no callback to call.
        callback = createRequest();

        blurImage(originalBitmap);
        // Must follow `blurImage`, which is what sets `blurBitmap`.
        mBgLayout.setBackground(new BitmapDrawable(blurBitmap));
    }

    /**
     * Downscales by five, blurs with radius 25 and draws the result at low alpha onto a fresh
     * bitmap; a 1000 x 800 photo becomes a 200 x 160 background. A null or recycled input leaves
     * `blurBitmap` unchanged.
     */
    private void blurImage(Bitmap originBitmap) {
        if (originBitmap == null || originBitmap.isRecycled()) return;

        // 缩小图像大小，提高模糊速度
        Bitmap temp = Bitmap.createScaledBitmap(originBitmap, originBitmap.getWidth() / 5, originBitmap.getHeight() / 5, false);

        // 模糊化
        Bitmap blurTem = null;

        // RenderScript is used from API 18 up; older devices fall back to the pure-Java stack
        // blur.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blurTem = RenderScriptBlur.blur(AppContext.getContext(), temp, 25);
        } else {
            blurTem = StackBlur.blur(temp, 25, true);
        }

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        blurBitmap = Bitmap.createBitmap(blurTem.getWidth(), blurTem.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(blurBitmap);
        // An alpha of 30 out of 255 makes the background about 12% opaque over a transparent
        // ARGB_8888 canvas.
        paint.setAlpha(30);
        canvas.drawBitmap(blurTem, 0, 0, paint);
    }

    @Override
    public Bitmap getCurrentBitmap() {
        return BitmapFactory.decodeFile(currentPath);
    }

    @Override
    public int getTitleRes() {
        return R.string.report_title_agecamera;
    }

    // 控制底部按钮的显示状态
    public void setButtonsVisible(boolean visible) {
        // `INVISIBLE` rather than `GONE`, so the hidden buttons keep their layout space.
        mBtnListParent.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * A stored value of -1 means nothing to restore; any value other than 50, 70 or 90 is ignored.
     */
    public void restoreSelection() {
        if (SessionTracker.getInstance().getSelectedAge() != -1) {
            int last = SessionTracker.getInstance().getSelectedAge();
            if (last == 50) {
                selectAge(50, mAtAge50);
            } else if (last == 70) {
                selectAge(70, mAtAge70);
            } else if (last == 90) {
                selectAge(90, mAtAge90);
            }
        }
    }

    /**
     * Preselects 50 unless the automatic flow is turned off.
     */
    public void selectDefaultAge() {
        if (!FeatureFlags.isAutoFlowDisabled()) {
            selectAge(50, mAtAge50);
        }
    }

    /**
     * 直接更新当前选中的年龄选项。
     */
    public void updateAgeSelection(int age) {
        if (subscribeMaskView != null) {
            subscribeMaskView.setVisibility(View.GONE);
        }
        switch (age) {
            case 50:
                selectAge(50, mAtAge50);
                break;
            case 70:
                selectAge(70, mAtAge70);
                break;
            case 90:
                selectAge(90, mAtAge90);
                break;
        }
    }

    /**
     * Order matters: the highlight moves and the age is recorded before the lock check, so a
     * locked age still appears selected behind the mask.
     */
    private void selectAge(int age, AgeTextView ageView) {
        // Remembered so `showError` can put the highlight back if the request fails.
        previousAgeView = selectedAgeView;
        selectedAgeView.setSelected(false);
        selectedAgeView = ageView;
        selectedAgeView.setSelected(true);
        // 保存当前选择的年龄
        SessionTracker.getInstance().setSelectedAge(age);

        // The gate applies only when the user is not subscribed and this age is not unlocked in
        // the session.
        if (!FeatureFlags.isSubscribed() && !SessionTracker.getInstance().isAgeUnlocked(age)) {

            // Age 0 is the original photo, so it is requested even when locked; `hasCachedAge(0)`
            // is true, so no network call is made.
            if (age == 0) {
                callback.requestAge(0);
                if (subscribeMaskView != null) {
                    subscribeMaskView.setVisibility(View.GONE);
                    mEffectImageView.setImageBitmap(originalBitmap);
                }
            } else {
                // The mask already exists, so it is shown again with the stored blurred preview.
                if (subscribeMaskView != null) {
                    subscribeMaskView.setVisibility(View.VISIBLE);
                    mEffectImageView.setImageBitmap(blurredPreview);
                } else {
                    // Only on the first locked selection: inflating sets `subscribeMaskView`, so
                    // later calls take the branches above.
                    subscribeMaskView = ((ViewStub) rootView.findViewById(R.id.stub_subscribe_mask)).inflate();
                    blurredPreview = BlurUtil.createBlurred(AppContext.getContext(), originalBitmap, 10, 10); // 模糊预览图
                    mEffectImageView.setImageBitmap(blurredPreview);
                    // Captures `mBgLayout` after the preview is set, so the mask's background is
                    // taken from the screen as now drawn.
                    captureBackground();

                    InspireConfig.VipStatus vip = getVipBean();
                    // 不满足条件时隐藏看广告按钮
                    if (vip == null || vip.getStatus() != 1 || UserSettings.isFirstInAdvanceResultPage()) {
                        RelativeLayout.LayoutParams paramsBtn = (RelativeLayout.LayoutParams) subscribeMaskView.findViewById(R.id.rl_continue_vip).getLayoutParams();
                        paramsBtn.bottomMargin = DensityUtils.dp2px(24.0F);
                        subscribeMaskView.findViewById(R.id.rl_continue_vip).setLayoutParams(paramsBtn);
                        subscribeMaskView.findViewById(R.id.rip_ll_watch_ad).setVisibility(View.GONE);
                    }
                    subscribeMaskView.findViewById(R.id.rl_continue_vip).setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            // Only posts an event; what follows is up to its subscribers.
                            EventDispatcher.getInstance().post(new EmptyPlaceholder());
                        }
                    });
                    subscribeMaskView.findViewById(R.id.rip_ll_watch_ad).setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            EventDispatcher.getInstance().post(new AdEvent());
                        }
                    });
                }
            }
        } else {
            // Unlocked or subscribed: the mask is hidden and the callback shows a cached image or
            // starts a request.
            if (subscribeMaskView != null) {
                subscribeMaskView.setVisibility(View.GONE);
            }
            callback.requestAge(age);
        }
    }

    /**
     * 获取vip的配置
     */
    private InspireConfig.VipStatus getVipBean() {
        // The result can be null, which the caller treats as "hide the ad button".
        InspireConfig.VipStatus vip = (InspireConfig.VipStatus) StrategyManager.getInstance()
                .getConfig(23, InspireConfig.class);

        return vip;
    }

    /**
     * Renders `mBgLayout` into its drawing cache, blurs a copy and sets it as the mask background.
     * Destroying the cache before building forces a fresh render. The copy is needed because the
     * cache bitmap is released at the end, and it is made mutable so `blurInPlace` can write to
     * it.
     */
    private void captureBackground() {
        View view = mBgLayout;
        view.setDrawingCacheEnabled(true);
        view.destroyDrawingCache();
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache().copy(Bitmap.Config.ARGB_8888, true);

        BlurUtil.blurInPlace(context, bitmap, 10);

        subscribeMaskView.setBackground(new BitmapDrawable(bitmap));
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(false);
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    public String getEventName() {
        return "aging";
    }

    public static boolean isSupported() {
        return true;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * Checks the current state first, so repeated calls neither restart nor re-cancel the
     * animation.
     */
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            if (!isLoading()) {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.playAnimation();
            }

        } else {
            if (isLoading()) {
                mLoadingView.cancelAnimation();
                mLoadingView.setVisibility(View.GONE);
            }

        }
    }

    @OnClick({R.id.at_age_now, R.id.at_age_50, R.id.at_age_70, R.id.at_age_90})
    public void onClick(View view) {
        if (isLoading()) {
            return;
        } else {
            switch (view.getId()) {
                case R.id.at_age_now:
                    selectAge(0, mAtAgeNow);
                    break;
                case R.id.at_age_50:
                    selectAge(50, mAtAge50);
                    SessionTracker.getInstance().setSelectedAge(50);
                    break;
                case R.id.at_age_70:
                    selectAge(70, mAtAge70);
                    SessionTracker.getInstance().setSelectedAge(70);
                    break;
                case R.id.at_age_90:
                    selectAge(90, mAtAge90);
                    SessionTracker.getInstance().setSelectedAge(90);
                    break;
            }
        }
    }

    /**
     * Drops any in-flight request tagged with the callback; it starts no new request.
     */
    public void retry() {
        callback.release();

    }

    /**
     * The loading state is the spinner's visibility, changed only through `setLoading`.
     */
    public boolean isLoading() {
        return mLoadingView.getVisibility() == View.VISIBLE;
    }

    /**
     * After cancelling, it reuses `showError` to hide the spinner, restore the previous selection
     * and show the cancel message under the "network" category.
     */
    public void cancelRequest() {
        callback.cancel();
        callback.showError(AppContext.getContext().getString(R.string.cancel_successful), "network");
    }

    /**
     * 创建网络请求
     */
    private ReportCallback createRequest() {
        return new AgeRequest();
    }

    /**
     * Posts the success event only when the automatic flow is on.
     */
    private void postRefreshEvent() {
        if (!FeatureFlags.isAutoFlowDisabled()) {
            EventDispatcher.getInstance().post(new OldSuccessEvent());
        }
    }

    /**
     * Operations `selectAge` and the public control methods use to fetch, stop and report on age
     * images.
     */
    interface ReportCallback {
        void requestAge(int age);

        void release();

        void cancel();

        void showError(String msg, String category);
    }

    /**
     * Leaves fetching as no-ops and supplies the shared error handling, path lookup and timing
     * used by `AgeRequest`. As an inner class it reads and writes the report's fields directly.
     */
    class DefaultCallback implements ReportCallback {
        @Override
        public void requestAge(int age) {
        }

        @Override
        public void release() {
        }

        @Override
        public void cancel() {
        }

        @Override
        public void showError(String msg, String category) {
            // Logs the failure with its category, such as "network", "badface" or "other".
            AnalyticsEvents.trackGrowingEvent(EventKeys.resultRequFailKey, new String[]{EventKeys.trendFunKey,
                    EventKeys.agingKey, EventKeys.scanFailReasonKey, category});
            if (isLoading()) {
                setLoading(false);
            }
            // Moves the highlight back to the view selected before the failed request.
            if (selectedAgeView != null && previousAgeView != null) {
                selectedAgeView.setSelected(false);
                selectedAgeView = previousAgeView;
                selectedAgeView.setSelected(true);
            }
            // 特殊错误
            if (!TextUtils.isEmpty(msg) && msg.contains("CONCURRENCY_LIMIT_EXCEEDED")) {
                ToastUtils.show(context.getString(R.string.connection_lost_try_again));
            } else {
                // 其他错误，toast error message
                ToastUtils.show(msg);
            }
        }

        public void saveAndShow(AgeResultBean ageResultBean) {
        }

        public void handleResult(AgeResultBean ageResultBean, int age) {
        }

        public boolean hasCachedAge(int age) {
            return false;
        }

        /**
         * Shows the file for `age` from `getPathForAge` and makes it the current path.
         */
        public void showCachedImage(int age) {
            currentPath = getPathForAge(age);
            Bitmap current = BitmapFactory.decodeFile(currentPath);
            mEffectImageView.setImageBitmap(current);
        }

        protected void setStartTime(long startTime) {
            AgeCameraReportLogic.this.startTime = startTime;
        }

        /**
         * Ages 50, 70 and 90 map to fixed file names in the temp photo folder, e.g. 70 gives
         * `tempPhotoDir/effect_70.jpg`. Age 0 is the original and any other value returns null.
         */
        protected String getPathForAge(int age) {
            switch (age) {
                case 0:
                    return originalPath;
                case 50:
                    return FaceScanActivity.tempPhotoDir + File.separator + "effect_50.jpg";
                case 70:
                    return FaceScanActivity.tempPhotoDir + File.separator + "effect_70.jpg";
                case 90:
                    return FaceScanActivity.tempPhotoDir + File.separator + "effect_90.jpg";
            }
            return null;
        }

        /**
         * Rounds elapsed time down to whole seconds and buckets it, e.g. 4.9 s is 4, so 0–4, while
         * 5.2 s is 5, so 4–6. If no start was recorded, it starts now and reports 0–4.
         */
        protected String getTimeBucket() {
            if (startTime == 0) {
                startTime = System.currentTimeMillis();
            }
            long time = System.currentTimeMillis() - startTime;
            long timeCost = time / 1000;
            if (timeCost <= 4 && timeCost >= 0) {
                return EventKeys.range0to4Key;
            } else if (timeCost <= 6) {
                return EventKeys.range4to6Key;
            } else if (timeCost <= 10) {
                return EventKeys.range6to10Key;
            }
            return EventKeys.range10PlusKey;
        }
    }

    class AgeRequest extends DefaultCallback {
        AgeRequest() {
        }

        /**
         * Encodes the original photo as Base64 into the request body; on `IOException` the field
         * stays unset and the trace is printed.
         */
        private void encodePic() {
            try {
                Bitmap bitmap = BitmapFactory.decodeFile(originalPath);
                // 将原图编码后发给服务器
                resultBean.pic = BitmapUtils.toBase64(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void requestAge(int age) {
            super.requestAge(age);
            if (hasCachedAge(age)) {
                return;
            }
            setStartTime(System.currentTimeMillis());
            setLoading(true);
            resultBean.age = "" + age;

            // The photo is encoded only once; later ages reuse the stored string.
            if (TextUtils.isEmpty(resultBean.pic)) {
                encodePic();
            }
            // Turns the bean into a Gson tree and removes three fields that are not sent.
            JsonObject node = JsonConverter.toJsonNode(resultBean);
            node.remove("mType");
            node.remove("rectangle");
            node.remove("mIsSecondRequest");
            // This first serialization is what gets sent if copying into `JSONObject` throws.
            String nodeJson = node.toString();
            Iterator<Map.Entry<String, JsonElement>> iterator = node.entrySet().iterator();
            JSONObject jsonObject = new JSONObject();
            try {
                while (iterator.hasNext()) {
                    Map.Entry<String, JsonElement> next = iterator.next();
                    // Each value's JSON text loses all double quotes, so the string `"50"` is
                    // stored as `50`; nested values lose their quotes too.
                    jsonObject.put(next.getKey(), next.getValue().toString().replaceAll("\"", ""));
                }
                CommonParamsInjector.inject(jsonObject);
                // Android's `JSONObject` writes `/` as `\/`, which is undone here. A newline
                // escaped once by Gson and again by `JSONObject` appears as `\\n`, which is
                // collapsed back to `\n`.
                nodeJson = jsonObject.toString().replace("\\/", "/").replace("\\\\n", "\\n");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The request below is tagged with this callback so `cancel` and `release` can stop it
            // by tag, and it retries once on failure.
            UserSettings.setStoredFlag(false);
            ((PostRequest) ((PostRequest) EventRegistry.post("https://api.backend.example/face/age")
                    .tag(this))
                    .retryCount(1))
                    .upJson(nodeJson)
                    .execute(new JsonCallback<AgeResultBean>() {
                @Override
                public void onSuccess(Response<AgeResultBean> response) {
                    // `age` is the value captured when this request began, so a late reply is
                    // filed under the age it was made for.
                    AgeResultBean data = response.body();

                    AgeRequest.this.handleResult(data, age);

                }

                @Override
                public void onFinish() {
                    // Runs after success or error, so the spinner is hidden in both cases.
                    setLoading(false);
                }

                @Override
                public void onStart(Request<AgeResultBean, ? extends Request> request) {
                    AnalyticsEvents.trackGrowingEvent(EventKeys.resultRequKey, new String[]{EventKeys.trendFunKey, EventKeys.agingKey});
                }


                @Override
                public void onError(Response<AgeResultBean> response) {
                    // Transport failures are reported with a generic connection message under the
                    // "network" category.
                    AgeRequest.this.showError(context.getString(R.string.net_connect_error), "network");
                }
            });
        }

        @Override
        public void cancel() {
            super.cancel();
            EventRegistry.getInstance().cancelTag(this);
        }

        @Override
        public boolean hasCachedAge(int age) {
            String agePath = null;
            switch (age) { // 判断缓存
                case 50:
                    agePath = age50Path;
                    break;
                case 70:
                    agePath = age70Path;
                    break;
                case 90:
                    agePath = age90Path;
                    break;
            }

            // 当前年龄直接显示原图
            boolean hasCache = age == 0 || !TextUtils.isEmpty(agePath);
            if (hasCache) {
                // 已经生成的，直接show
                showCachedImage(age);
            }

            return hasCache;
        }

        @Override
        public void handleResult(AgeResultBean data, int age) {
            super.handleResult(data, age);
            // Tags the result with its age and source before saving, because `saveAndShow` files
            // the saved path by `getAge()`.
            if (data.isSuccess() && data.getData() != null) {
                data.setAge(age);
                data.setOriginalPath(originalPath);

                saveAndShow(data);
                AnalyticsEvents.trackGrowingEvent(EventKeys.resultRequSuccKey, new String[]{
                        EventKeys.trendFunKey,
                        EventKeys.agingKey,
                        EventKeys.requTimeKey,
                        getTimeBucket()});
            } else {
                // The category is "badface" when the server message contains that word in any
                // case, otherwise "other".
                String category = data.getMessage().toLowerCase().contains("badface")
                        ? "badface" : "other";
                showError(data.getMessage(), category);
            }
        }

        @Override
        public void release() {
            super.release();
            EventRegistry.getInstance().cancelTag(this);
        }

        @Override
        public void saveAndShow(final AgeResultBean data) {
            // save the photo.
            ThreadPool.runOnNonUIThread(new Runnable() {
                @Override
                public void run() {
                    final String fileSavePath = data.savePic();
                    ThreadPool.runUITask(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(fileSavePath)) {
                                switch (data.getAge()) { // 缓存图像地址
                                    case 50:
                                        age50Path = new String(fileSavePath);
                                        break;
                                    case 70:
                                        age70Path = new String(fileSavePath);
                                        break;
                                    case 90:
                                        age90Path = new String(fileSavePath);
                                        break;
                                }
                                // The generated image becomes the current one, so
                                // `getCurrentBitmap` returns it.
                                currentPath = fileSavePath;
                                Bitmap show = BitmapFactory.decodeFile(fileSavePath);
                                mEffectImageView.setImageBitmap(show);
                                postRefreshEvent();
                            } else {
                                ToastUtils.show("image save error");
                            }
                        }
                    });
                }
            });
        }
    }

}
