/*
 * Shows a report card that pairs the user's scanned photo with a gender-swapped image produced by
 * a server request. createView builds the card from the first scanned image. When
 * FeatureFlags.isEnabled() it starts compressAndSwap; otherwise it shows a blurred placeholder
 * under a subscribe mask. compressAndSwap encodes a downsized copy to Base64 off the UI thread and
 * caches it in compressedPath. requestSwap posts that string with the detected gender and
 * ethnicity, and SwapResultTask parses the JSON reply in the background and stores the returned
 * Base64 image in resultPath, which both the card and loadBitmap read. Failures hide the loading
 * overlay and show a dialog whose retry button reruns compressAndSwap. The Activity given to
 * setActivity drives those dialogs and the overlay, and detach clears it.
 */
package defaultpackage;

import android.app.Activity;
import android.content.DialogInterface;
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

import com.airbnb.lottie.LottieAnimationView;
import com.b1.b2.b3.ui.view.RoundImageView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ox.component.utils.thread.ThreadPool;
import com.melbera.camera.R;
import com.melbera.camera.ui.face.bean.FaceDetectBeanV4;
import com.melbera.camera.ui.face.bean.ScanInfo;
import com.melbera.camera.ui.face.report.FaceReportActivity;
import com.melbera.camera.ui.face.widget.FaceRoundImageView;
import com.melbera.camera.util.AsyncTask;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class CompressSwapFeature extends BaseFeatureItem {
    private Activity activity;
    private FaceRoundImageView originalImageView;
    private RoundImageView effectImageView;
    private ImageView genderIcon;
    private LottieAnimationView loadingView;
    /**
     * Decoded from the first scanned image path; stays null when the scan has no images.
     */
    private Bitmap originalBitmap;
    private String originalPath;
    /**
     * Holds the Base64 image returned by the server rather than a file path; set by applyResult,
     * even to null.
     */
    private String resultPath;
    private int effectWidth;
    private int effectHeight;
    private Bitmap placeholderBitmap;
    private FaceDetectBeanV4 detectBean;
    private Bitmap blurredBackground;
    private View maskView;
    /**
     * Base64 of the compressed original, cached so a retry from the error dialog skips decoding
     * and compressing again.
     */
    private String compressedPath;
    /**
     * Set at the start of every request, so the timing buckets measure only the latest attempt; 0
     * until the first request.
     */
    private long startTime;

    private final String tag = CompressSwapFeature.class.getSimpleName();
    private int margin;
    private ScanInfo scanInfo;

    public CompressSwapFeature(FaceDetectBeanV4 detectBean, ScanInfo scanInfo) {
        super(FaceDetectBeanV4.REPORT_TYPE_GENDER_SWITCH);
        this.detectBean = detectBean;
        this.scanInfo = scanInfo;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }


    @Override
    public View createView(final ViewGroup parent) {
        final ViewGroup layout = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.report_gender_switch_new, parent, false);

        rootView = layout;
        originalImageView = (FaceRoundImageView) layout.findViewById(R.id.iv_original);
        effectImageView = (RoundImageView) layout.findViewById(R.id.iv_effect);
        genderIcon = (ImageView) layout.findViewById(R.id.iv_gender);
        loadingView = (LottieAnimationView) layout.findViewById(R.id.loading_animation_view);

        margin = DensityUtils.dp(50);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) effectImageView.getLayoutParams();

        // Both sides use the screen width minus the margin, giving a square; for example, a 1080
        // px wide screen with a 150 px margin gives a 930 x 930 view.
        effectWidth = DensityUtils.getScreenWidth() - margin;
        effectHeight = DensityUtils.getScreenWidth() - margin;
        params.height = effectHeight;
        params.width = effectWidth;
        effectImageView.setLayoutParams(params);

        // Only the first scanned image is used; with an empty or null list, originalPath and
        // originalBitmap stay null.
        if (scanInfo.getImgList() != null && scanInfo.getImgList().size() > 0) {
            originalPath = scanInfo.getImgList().get(0);
            originalBitmap = BitmapFactory.decodeFile(scanInfo.getImgList().get(0));
            originalImageView.setImageBitmap(originalBitmap);
        }
        if (FeatureFlags.isEnabled()) {
            // The icon shows the target gender, so a detected male gets the female icon and any
            // other value gets the male icon; getGender must be non-null because toLowerCase is
            // called on it.
            if (TextUtils.equals(detectBean.getGender().toLowerCase(), "male")) {
                genderIcon.setImageResource(R.drawable.gender_swap_ic_female);
            } else {
                genderIcon.setImageResource(R.drawable.gender_swap_ic_male);
            }
            compressAndSwap();
        } else {
            // In the locked state the effect view only shows a blurred copy of the original, with
            // the subscribe mask inflated on top.
            placeholderBitmap = BlurUtil.blur(AppContext.getContext(), originalBitmap, 10, 10);
            effectImageView.setImageBitmap(placeholderBitmap);
            showSubscribeMask();
        }

        // This must run before the next line, which reads blurredBackground; when originalBitmap
        // is null or recycled the field is left as it was.
        makeBlurBackground(originalBitmap);
        layout.findViewById(R.id.layout_gender_switch).setBackground(new BitmapDrawable(blurredBackground));

        if (!FeatureFlags.isEnabled()) {
            // Delay so the layout has been drawn before its drawing cache is taken
            ThreadPool.runUITask(new Runnable() {
                @Override
                public void run() {
                    updateMaskBackground();
                }
            }, 100);
        }

        return layout;
    }


    /**
     * Snapshots the rendered card through its drawing cache, blurs a copy and uses it as the mask
     * background, so the mask looks like frosted glass over the card. It does nothing unless
     * showSubscribeMask has inflated maskView.
     */
    private void updateMaskBackground() {
        if (maskView != null) {
            View background = rootView.findViewById(R.id.layout_gender_switch);
            background.setDrawingCacheEnabled(true);
            background.destroyDrawingCache();
            background.buildDrawingCache();
            // The copy is needed because destroyDrawingCache below releases the cache bitmap; it
            // is made mutable and ARGB_8888 so the blur call can work on it.
            Bitmap blurBg = background.getDrawingCache().copy(Bitmap.Config.ARGB_8888, true);
            BlurUtil.blur(activity, blurBg, 10);
            maskView.setBackground(new BitmapDrawable(blurBg));
            background.destroyDrawingCache();
            background.setDrawingCacheEnabled(false);
        }
    }


    /**
     * Downscales to one fifth per side, blurs with radius 25 and redraws the result at alpha 30 of
     * 255 on a new transparent bitmap, leaving a faint tinted backdrop. For example, a 1000 x 800
     * photo becomes a 200 x 160 blurred bitmap, which the BitmapDrawable stretches over the
     * layout.
     */
    private void makeBlurBackground(Bitmap input) {
        if (input == null || input.isRecycled()) {
            return;
        }

        Bitmap bitmap = Bitmap.createScaledBitmap(input, input.getWidth() / 5, input.getHeight() / 5, false);

        // The RenderScript path is used from API 18 (JELLY_BEAN_MR2) upward, and the stack blur is
        // used below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            bitmap = RenderScriptBlur.blur(AppContext.getContext(), bitmap, 25);
        } else {
            bitmap = StackBlur.blur(bitmap, 25, true);
        }

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        blurredBackground = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(blurredBackground);
        paint.setAlpha(30);
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }

    /**
     * Inflating the ViewStub replaces it in the hierarchy, so this can run only once per created
     * view; the mask shows the unblurred original as the user picture.
     */
    private void showSubscribeMask() {
        if (FeatureFlags.isEnabled()) {
            return;
        }
        ViewStub stub = (ViewStub) rootView.findViewById(R.id.stub_subscribe_mask);
        maskView = stub.inflate();
        ImageView imageView = (ImageView) maskView.findViewById(R.id.iv_user);
        imageView.setImageBitmap(originalBitmap);

        InspireConfig.VipStatus vipStatus = getVipService();
        // Without a config, with a status other than 1, or on the first visit to the advanced
        // result page, the watch-ad option is hidden and the continue button gets a 24dp bottom
        // margin.
        if (vipStatus == null || vipStatus.getStatus() != 1 || UserSettings.isFirstInAdvanceResultPage()) {
            RelativeLayout.LayoutParams params;
            params = (RelativeLayout.LayoutParams) maskView.findViewById(R.id.rl_continue_vip).getLayoutParams();
            params.bottomMargin = DensityUtils.dp(24);
            maskView.findViewById(R.id.rl_continue_vip).setLayoutParams(params);

            maskView.findViewById(R.id.rip_ll_watch_ad).setVisibility(View.GONE);
        }

        maskView.findViewById(R.id.rl_continue_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Both mask buttons only post an event on the bus, and any reaction to it is left
                // to bus subscribers.
                BusProvider.getDefault().post(new EmptyPlaceholder());
            }
        });
        maskView.findViewById(R.id.rip_ll_watch_ad).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                BusProvider.getDefault().post(new AdEvent());
            }
        });
    }

    private void onTimeBucket(String timeBucket) {
    }

    private InspireConfig.VipStatus getVipService() {
        // Reads the strategy config stored under id 23 and casts it; showSubscribeMask treats a
        // null result like a non-VIP user.
        return (InspireConfig.VipStatus) StrategyManager.getInstance().getConfig(23, InspireConfig.class);
    }

    /**
     * Converts the elapsed time to fractional seconds and picks a bucket with lower bounds
     * inclusive and upper bounds exclusive. For example, 5.5 s gives "[4.6)" and 10.0 s gives
     * "[10.)".
     */
    private String getTimeBucket(long startTime) {
        long now = System.currentTimeMillis();
        float v = (now - startTime) / 1000f;

        String timeBucket = "";
        if (v < 4) {
            timeBucket = "[0.4)";
        } else if (v >= 4 && v < 6) {
            timeBucket = "[4.6)";
        } else if (v >= 6 && v < 10) {
            timeBucket = "[6.10)";
        } else if (v >= 10) {
            timeBucket = "[10.)";
        }
        return timeBucket;
    }

    /**
     * The loading overlay is shown on the calling thread, and all decoding, compression and the
     * request start on a background thread. If toBase64 throws, the stack trace is printed, no
     * request is sent and the overlay stays visible.
     */
    private void compressAndSwap() {
        showLoading();
        ThreadPool.runOnNonUIThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(compressedPath)) {
                    requestSwap(compressedPath);
                    return;
                }
                Bitmap in = BitmapUtils.decodeScaledFile(originalPath);
                Bitmap out = BitmapUtils.compressToSize(in, 100);
                try {
                    compressedPath = BitmapUtils.toBase64(out);
                    Logger.i(tag, "onSuccess: compressImage");
                    requestSwap(compressedPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void requestSwap(String value) {
        Logger.d(tag, "requestSwap");
        startTime = System.currentTimeMillis();
        // The JSON reply reaches SwapResultTask only when both the HttpResponse and its ResultBody
        // are non-null. Every other outcome hides the loading overlay and shows the retry dialog.
        FaceDetectApi.requestChangeSex(value, detectBean.getGender().toLowerCase(), detectBean.getEthnicity().toLowerCase(), this, new ResponseCallback() {
            @Override
            public void onSuccess(Response response) {
                Logger.d(tag, "requestSwap -> success");
                AnalyticsEvents.trackFaceEvent("genderSwap_reportGetPicSuccess_request");
                AnalyticsEvents.trackGrowingEvent(EventKeys.resultRequSuccKey, EventKeys.trendFunKey, EventKeys.genderSwapKey, EventKeys.requTimeKey, getElapsedBucket());

                HttpResponse httpResponse = response.getHttpResponse();
                if (httpResponse == null) {
                    hideLoading();
                    showNetworkError();
                    return;
                }
                ResultBody resultBody = httpResponse.getResultBody();
                if (resultBody == null) {
                    hideLoading();
                    showNetworkError();
                    return;
                }
                // Parsing runs on the thread pool executor, and applyResult later receives the
                // extracted Base64 string through onPostExecute.
                new SwapResultTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resultBody);
            }

            @Override
            public void onError(Response response) {
                hideLoading();
                Logger.d(tag, "requestSwap -> onError");
                showNetworkError();
                reportGetPicFail();
                AnalyticsEvents.trackGrowingEvent(EventKeys.resultRequFailKey, EventKeys.trendFunKey, EventKeys.genderSwapKey, EventKeys.scanFailReasonKey, response.getMessage());
            }
        });
        // These request events are logged right after the call is issued, before any callback
        // fires.
        AnalyticsEvents.trackFaceEvent("genderSwap_reportGetPic_request");
        AnalyticsEvents.trackGrowingEvent(EventKeys.resultRequKey, EventKeys.trendFunKey, EventKeys.genderSwapKey);
    }

    /**
     * Uses whole seconds with inclusive upper bounds, so 4.9 s truncates to 4 and gives "[0.4)",
     * 6.5 s gives "[4.6)", and 10.9 s gives "[6.10)". If startTime is still 0 it is set to now,
     * which yields "[0.4)".
     */
    protected String getElapsedBucket() {
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        long now = System.currentTimeMillis();
        long value = (now - startTime) / 1000;
        if (value <= 4 && value >= 0) {
            return "[0.4)";
        } else if (value <= 6) {
            return "[4.6)";
        } else if (value <= 10) {
            return "[6.10)";
        } else {
            return "[10.)";
        }
    }

    private void reportGetPicFail() {
        AnalyticsEvents.trackFaceEvent("genderSwap_reportGetPicFail_request");
    }

    /**
     * Does nothing once detach has cleared the activity. The first listener leaves the screen
     * through onBackPressed, and the second reruns compressAndSwap, which reuses the cached
     * compressedPath.
     */
    private void showNetworkError() {
        if (activity == null) {
            return;
        }
        String store_dialog_error = activity.getResources().getString(R.string.net_connect_error);
        FaceDetectApi.showErrorDialog(activity, store_dialog_error,
                new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        activity.onBackPressed();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        compressAndSwap();
                    }
                }, new FaceDetectApi.DialogShownListener() {
                    @Override
                    public void onDialogShown() {
                    }
                });
    }

    /**
     * Prefers the server result when one has been stored and otherwise rescales the original from
     * its file path.
     */
    @Override
    public Bitmap loadBitmap() {
        if (!TextUtils.isEmpty(resultPath)) {
            return BitmapUtils2.decodeBase64(resultPath);
        } else {
            return BitmapUtils.decodeScaledFile(originalPath);
        }
    }

    @Override
    public int getTitleResId() {
        return R.string.gender_switch;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public String getKey() {
        return "genderSwap";
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    public boolean isSwipeEnabled() {
        return true;
    }

    /**
     * Does nothing before createView has set loadingView; inside FaceReportActivity the activity's
     * empty view is shown as well. hideLoading reverses both steps.
     */
    private void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.playAnimation();
            if (activity instanceof FaceReportActivity) {
                ((FaceReportActivity) activity).getEmptyView().setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
            loadingView.cancelAnimation();
            if (activity instanceof FaceReportActivity) {
                ((FaceReportActivity) activity).getEmptyView().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Posted to the UI thread because the image view must be updated there; the Base64 string
     * itself is handed to ImageViewLoader.
     */
    private void loadEffectImage(final String imageBase64) {
        ThreadPool.runUITask(new Runnable() {
            @Override
            public void run() {
                ImageViewLoader.display(AppContext.getContext(), imageBase64, effectImageView);
            }
        });
    }

    /**
     * doInBackground parses the response off the UI thread, so every failure branch posts
     * hideLoading back to the UI thread; onPostExecute then applies the result on the UI thread.
     */
    class SwapResultTask extends AsyncTask<ResultBody, Void, String> {

        @Override
        protected String doInBackground(ResultBody... resultBodies) {
            return parseResult(resultBodies);
        }

        @Override
        protected void onPostExecute(String s) {
            applyResult(s);
        }

        protected String parseResult(ResultBody... resultBodies) {
            if (resultBodies == null || resultBodies.length < 1) {
                return null;
            }
            String imageBase64 = null;
            ResultBody resultBody = resultBodies[0];
            try {
                String response = resultBody.getContent();
                // An empty body only hides the loading overlay, with no message and no retry
                // dialog.
                if (TextUtils.isEmpty(response)) {
                    ThreadPool.runUITask(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                        }
                    });
                    return null;
                }
                JSONObject jsonObject = new JSONObject(response);
                // Code 3 gets its own concurrency-limit toast; imageBase64 is still null at this
                // point, so nothing is displayed.
                if (jsonObject.optInt("code") == 3) {
                    ThreadPool.runUITask(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            ToastUtils.show(R.string.concurrency_limit_tip);
                        }
                    });
                    return imageBase64;
                }
                // A false or missing "success" flag and, below, an empty "data" field both show
                // the same generic failure toast.
                if (!jsonObject.optBoolean("success")) {
                    ThreadPool.runUITask(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            ToastUtils.show(R.string.exotic_fail_other_reason);
                        }
                    });
                    return imageBase64;
                }
                imageBase64 = jsonObject.optString("data");
                if (TextUtils.isEmpty(imageBase64)) {
                    ThreadPool.runUITask(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            ToastUtils.show(R.string.exotic_fail_other_reason);
                        }
                    });
                    return null;
                }
                onTimeBucket(getTimeBucket(startTime));
                Logger.i(tag, "onSuccess: " + imageBase64);
                return imageBase64;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Reached only when reading the content or parsing the JSON throws. This branch shows
            // the network error dialog with its retry option.
            ThreadPool.runUITask(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    showNetworkError();
                }
            });
            return null;
        }

        /**
         * resultPath is overwritten even with null, clearing any earlier result, but the loading
         * overlay is hidden and the image shown only for a non-empty string; failure paths have
         * already hidden it themselves.
         */
        protected void applyResult(String imageBase64) {
            super.onPostExecute(imageBase64);
            resultPath = imageBase64;
            if (!TextUtils.isEmpty(resultPath)) {
                hideLoading();
                loadEffectImage(resultPath);
            }
        }
    }

    /**
     * After this, showNetworkError becomes a no-op and showLoading no longer touches the
     * activity's empty view.
     */
    public void detach() {
        activity = null;
        EventRegistry.getInstance().unregister(this);
    }


}
