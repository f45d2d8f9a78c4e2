/*
 * Shows a report page that swaps the user's scanned face into server templates picked from a
 * horizontal list. createView lays out a square preview of the first scanned photo and blurs that
 * photo as the container background. One second later it builds the template list, which is
 * fetched from the server with an "original" entry put first. A click restores the photo, shows a
 * blurred locked preview under a subscribe mask, or calls compressAndRequest, which reuses a
 * cached result or Base64-encodes the photo and sends it with the template id. SwapResultTask
 * parses the reply off the UI thread, caches it by template id and shows it only if that template
 * is still selected; getPreviewBitmap reads the same cache.
 */
package defaultpackage;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ox.component.utils.thread.ThreadPool;
import com.melbera.camera.R;
import com.melbera.camera.ui.face.bean.FaceDetectBeanV4;
import com.melbera.camera.ui.face.bean.ScanInfo;
import com.melbera.camera.ui.face.report.FaceReportActivity;
import com.melbera.camera.ui.face.report.FaceTemplateAdapter;
import com.melbera.camera.util.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExoticFaceSwapPage extends BaseFeatureItem {
    /**
     * Positions clicked so far, in order; only the last entry is read, by lastClickedId, to ignore
     * a second click on the same item.
     */
    private List<Integer> clickHistory = new ArrayList<>();
    private FaceTemplateAdapter templateAdapter;
    /**
     * Filled by loadTemplateList, which also inserts the "original" entry at index 0, so list
     * position 0 means the unswapped photo once loading succeeds.
     */
    private List<TemplateItem> templates = new ArrayList<>();
    private Activity activity;
    private ImageView effectImage;
    /**
     * Base64 of the compressed photo, built on a worker thread for the first request and reused
     * for every later template so the photo is encoded only once.
     */
    private String encodedImage;
    LottieAnimationView loadingAnimation;
    private boolean swapping;
    private FaceDetectBeanV4 detectBean;
    private ScanInfo scanInfo;
    private RecyclerView templateList;
    /**
     * Both size and width are the screen width minus margin, which makes the preview square.
     */
    private int size;
    /**
     * Template id to Base64 swap result; cacheSwapResult keeps the first value per id, and both
     * compressAndRequest and getPreviewBitmap read it before touching the network or the file.
     */
    private Map<String, String> swapCache = new HashMap<>();
    private final String logTag = "testLog";
    /**
     * Key of the current template; SwapResultTask compares it with its own id to drop results that
     * arrive after the user has moved on.
     */
    private String selectedId;
    private ImageView maskImage;
    private RelativeLayout picContainer;
    private Bitmap originalBitmap;
    private int margin;
    private int width;
    /**
     * Built once by buildBlurredBackground and still null when no photo could be decoded.
     */
    private Bitmap blurredBackground;
    private String imagePath;
    /**
     * Stamped when each swap request is sent; both elapsedBucket methods measure from it.
     */
    private long requestStartTime;
    /**
     * Blurred copy of a locked template's image, shown instead of a real swap result.
     */
    private Bitmap maskedBitmap;

    public ExoticFaceSwapPage(FaceDetectBeanV4 detectBean,ScanInfo scanInfo) {
        super(FaceDetectBeanV4.REPORT_TYPE_EXOTIC);
        this.detectBean = detectBean;
        this.scanInfo=scanInfo;
    }

    /**
     * The activity is needed for Glide loads, the error dialog and string lookups;
     * loadTemplateList and showNetworkError return early while it is null.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View createView(ViewGroup parent) {
        ViewGroup view = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.report_exotic, parent, false);
        rootView = view;
        templateList = (RecyclerView) view.findViewById(R.id.rv_template_list);
        effectImage= (ImageView) view.findViewById(R.id.effect_img);
        loadingAnimation = (LottieAnimationView) view.findViewById(R.id.loading_animation_view);
        maskImage = (ImageView) view.findViewById(R.id.iv_exotic_mask);
        picContainer=(RelativeLayout) view.findViewById(R.id.pic_container);
        // Example: on a 1080 px wide screen at density 3, 26 dp is 78 px, so the preview becomes
        // 1002 by 1002 px.
        margin = DensityUtils.dp2px(26);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) effectImage.getLayoutParams();
        width = DensityUtils.getScreenWidth() - margin;
        size = DensityUtils.getScreenWidth() - margin;
        layoutParams.height = size;
        layoutParams.width = width;
        effectImage.setLayoutParams(layoutParams);
        // Only the first scanned image is used; with a null or empty list, imagePath and
        // originalBitmap stay null.
        if (scanInfo.getImgList()!= null && scanInfo.getImgList().size() > 0) {
            imagePath = scanInfo.getImgList().get(0);
            originalBitmap = BitmapFactory.decodeFile(scanInfo.getImgList().get(0));
            effectImage.setImageBitmap(originalBitmap);
        }

        // initTemplates runs on the UI thread 1000 ms later, so templateAdapter is null until
        // then, which selectTemplate checks for.
        ThreadPool.runUITask(new Runnable() {
            @Override
            public void run() {
                initTemplates();
            }
        },1000);
        // With no decoded photo, buildBlurredBackground returns early and the drawable below wraps
        // a null bitmap.
        buildBlurredBackground(originalBitmap);
        picContainer.setBackground(new BitmapDrawable(blurredBackground));
        return view;
    }

    /**
     * Wires the click helper, starts the asynchronous template request, sets up a horizontal list
     * with a 16 dp gap after each item, and finally re-selects any template saved in
     * SessionTracker.
     */
    private void initTemplates() {
        templateAdapter = new FaceTemplateAdapter();
        RecyclerItemClickHelper listener = new RecyclerItemClickHelper(templateList, templateAdapter, new RecyclerItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long rawId) {
                // The guards come before recordClick, so a repeat click on the current position
                // leaves no trace and starts no request.
                if (isSwapping()) return;
                if (position == lastClickedId()) {
                    return;
                }
                recordClick(position);
                templateAdapter.setSelectedPosition(position);
                Logger.d(logTag,"onItemClick: compressAndRequest");
                // Position 0 is the "original" entry, so the decoded photo is restored and
                // "original" is recorded as the session choice.
                if (position!=0){
                    selectedId = templates.get(position).getKey();
                    SessionTracker.getInstance().setSelected(selectedId);
                    onTemplateChanged(selectedId);
                    // A template counts as locked when FeatureFlags is off and SessionTracker has
                    // not unlocked its key; no swap is requested then, but selectedId has already
                    // changed, so a pending result for another template will not be shown.
                    if (!FeatureFlags.isEnabled() && !SessionTracker.getInstance().isUnlocked(selectedId)) {
                        // The mask is inflated from its ViewStub only on the first locked click;
                        // later locked clicks just show it again, and its buttons are wired only
                        // at inflation.
                        if (subscribeMask!=null){
                            subscribeMask.setVisibility(View.VISIBLE);
                            Glide.with(activity).asBitmap().load(templates.get(position).getUrl()).into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                    subscribeMask.setBackground(null);
                                    // The template image is blurred with radius 10, shown in the
                                    // preview, and then applyBlurBackground snapshots the
                                    // container to give the mask its blurred backdrop.
                                    maskedBitmap = BlurUtil.blur(AppContext.getContext(),bitmap,10,1);
                                    effectImage.setImageBitmap(maskedBitmap);
                                    applyBlurBackground();
                                }
                            });
                        }else {
                            ViewStub stub = (ViewStub) rootView.findViewById(R.id.stub_subscribe_mask);
                            subscribeMask = stub.inflate();
                            Glide.with(activity).asBitmap().load(templates.get(position).getUrl()).into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                    subscribeMask.setBackground(null);
                                    maskedBitmap = BlurUtil.blur(AppContext.getContext(),bitmap,10,1);
                                    effectImage.setImageBitmap(maskedBitmap);
                                    applyBlurBackground();
                                }
                            });
                            // With no VipStatus config, a level other than 1, or a first visit to
                            // the advance result page, the continue button sits 24 dp above the
                            // bottom and the watch-ad button is hidden.
                            InspireConfig.VipStatus vipProduct = getVipProduct();
                            if (vipProduct == null || vipProduct.getLevel() != 1 || UserSettings.isFirstInAdvanceResultPage()) {
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) subscribeMask.findViewById(R.id.rl_continue_vip).getLayoutParams();
                                layoutParams.bottomMargin = DensityUtils.dp2px(24);
                                subscribeMask.findViewById(R.id.rl_continue_vip).setLayoutParams(layoutParams);

                                subscribeMask.findViewById(R.id.rip_ll_watch_ad).setVisibility(View.GONE);
                            }

                            // Both mask buttons only post events through EventDispatcher; this
                            // page does nothing else on these clicks.
                            subscribeMask.findViewById(R.id.rl_continue_vip).setOnClickListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    // Reports the click to the GrowingIO SDK before handling it.
                                    VdsAgent.onClick(this, v);
                                    EventDispatcher.getInstance().post(new EmptyPlaceholder());
                                }
                            });
                            subscribeMask.findViewById(R.id.rip_ll_watch_ad).setOnClickListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    EventDispatcher.getInstance().post(new AdEvent());
                                }
                            });
                        }
                    }else {
                        // Unlocked templates hide any mask and go straight to the cache-or-request
                        // path.
                        if (subscribeMask!=null){
                            subscribeMask.setVisibility(View.GONE);
                        }
                        compressAndRequest(selectedId);
                    }
                }else {
                    SessionTracker.getInstance().setSelected("original");
                    effectImage.setImageBitmap(originalBitmap);
                    if (subscribeMask!=null){
                        subscribeMask.setVisibility(View.GONE);
                    }
                }
            }
        });
        templateAdapter.setOnItemClickListener(listener);
        // loadTemplateList answers later; setData here hands the adapter the shared list, which
        // the callback fills and passes to the adapter again.
        loadTemplateList();
        templateAdapter.setData(templates);
        templateList.setLayoutManager(new LinearLayoutManager(AppContext.getContext(), LinearLayoutManager.HORIZONTAL, false));
        templateList.setAdapter(templateAdapter);
        templateList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.right = DensityUtils.dp2px(16);
            }
        });
        // A saved session choice is requested again at once, and selectTemplate highlights it in
        // the list after its own delay.
        if (!TextUtils.isEmpty(SessionTracker.getInstance().getSavedSelected())){
            selectTemplate(SessionTracker.getInstance().getSavedSelected());
        }

    }

    /*
        没解锁的蒙层需要作用的背景色块
        此方法需要在picContainer的属性确定之后才能调用,不然可能获取不到正确宽高
   */
    private void applyBlurBackground() {
        // Snapshots the container's current drawing, copies it into a mutable ARGB_8888 bitmap and
        // blurs that copy with radius 10 for the mask background; the old cache is destroyed
        // before building so no stale frame is reused, and caching is turned off afterwards.
        View view = picContainer;
        view.setDrawingCacheEnabled(true);
        view.destroyDrawingCache();
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache().copy(Bitmap.Config.ARGB_8888, true);
        BlurUtil.blur(activity, bitmap, 10);
        subscribeMask.setBackground(new BitmapDrawable(bitmap));
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(false);
    }

    /**
     * Unlike a click, this skips the lock check and the click history, hides the mask and requests
     * the swap directly; the list highlight follows 1000 ms later.
     */
    public void selectTemplate(String id) {
        selectedId = id;
        if (subscribeMask != null) {
            subscribeMask.setVisibility(View.GONE);
        }
        compressAndRequest(selectedId);
        ThreadPool.runUITask(new Runnable() {
            @Override
            public void run() {
                if (templateAdapter != null) {
                    List<TemplateItem> data = templateAdapter.getData();
                    if (data == null || data.isEmpty()) return;
                    // pos counts items up to the first key equal to selectedId; for [original, A,
                    // B] and id B it ends at 2, and with no match it ends at the list size.
                    int pos = 0;
                    for (TemplateItem item : data) {
                        if (TextUtils.equals(selectedId, item.getKey())) {
                            break;
                        }
                        pos++;
                    }
                    templateAdapter.setSelectedPosition(pos);
                }
            }
        },1000);
    }

    /**
     * Reads the InspireConfig strategy with id 23 and casts it to VipStatus; a null result is
     * treated like a product whose level is not 1.
     */
    private InspireConfig.VipStatus getVipProduct(){
        return (InspireConfig.VipStatus) StrategyManager.getInstance().getConfig(23, InspireConfig.class);
    }

    private void buildBlurredBackground(Bitmap originalBitmap) {
        Bitmap backgroundBitmap = null;
        if (originalBitmap == null || originalBitmap.isRecycled()) {
            return;
        }
        // Shrinking to a fifth first keeps the blur cheap; a 1000 by 1500 photo becomes a 200 by
        // 300 background.
        Bitmap smallBitmap = Bitmap.createScaledBitmap(originalBitmap, originalBitmap.getWidth() / 5, originalBitmap.getHeight() / 5, false);
        // The blur uses RenderScript on API 18 and above and StackBlur below that, both with this
        // radius.
        int radius = 25;
        if (Build.VERSION.SDK_INT >= 18) {
            backgroundBitmap = RenderScriptBlur.blur(AppContext.getContext(), smallBitmap, radius);
        } else {
            backgroundBitmap = StackBlur.blur(smallBitmap, radius, true);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        blurredBackground = Bitmap.createBitmap(
                backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(blurredBackground);
        // The blurred image is drawn at alpha 30 of 255 onto a transparent bitmap, leaving only a
        // faint tint.
        paint.setAlpha(30);
        canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
    }

    public boolean isSwapping() {
        return swapping;
    }

    private void recordClick(int targetPositionId) {
        clickHistory.add(targetPositionId);
    }

    /**
     * With no clicks yet it returns -1, which matches no list position, so the first click is
     * never ignored.
     */
    private int lastClickedId() {
        int index = clickHistory.size() - 1;
        if (index < 0) {
            return -1;
        }
        return clickHistory.get(index);
    }

    private void showNetworkError() {
        if (activity == null) return;
        // The first button leaves the page through onBackPressed; the second repeats
        // compressAndRequest for the current selectedId.
        FaceDetectApi.showErrorDialog(activity, activity.getResources().getString(R.string.net_connect_error), new DialogInterface.OnClickListener() {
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
                compressAndRequest(selectedId);
            }

        }, new FaceDetectApi.DialogShownListener() {
            @Override
            public void onDialogShown() {

            }
        });
    }

    /**
     * The shared templates list is filled in place; a missing response or body, an IOException or
     * an empty parse result all fall through to the network error dialog.
     */
    private void loadTemplateList() {
        FaceDetectApi.requestCameraTemplates(ExoticFaceSwapPage.this, new ResponseCallback() {
            @Override
            public void onSuccess(Response response) {
                super.onSuccess(response);
                if (activity == null) return;
                // HTTPBody解析
                HttpResponse httpResponse = response.getHttpResponse();
                if (httpResponse != null) {
                    ResultBody body = httpResponse.getBody();
                    if (body != null) {
                        try {
                            String resJson = body.getData();
                            // After parsing, a non-empty list gets an "original" item built from
                            // the photo path and a localized name at index 0, and the adapter then
                            // highlights it.
                            FaceDetectApi.parseTemplates(resJson, templates, "");
                            if (!templates.isEmpty()) {
                                TemplateItem original = new TemplateItem();
                                original.setOriginal(true);
                                original.setImagePath(imagePath);
                                original.setName(activity.getResources().getString(R.string.original));
                                templates.add(0, original);
                                templateAdapter.setData(templates);
                                templateAdapter.setSelectedPosition(0);
                                return;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                showNetworkError();
            }

            @Override
            public void onError(Response response) {
                super.onError(response);
                showNetworkError();
            }
        });
    }

    /**
     * Uses fractional seconds with half-open ranges: 3.9 s gives "[0.4)", 5.5 s gives "[4.6)" and
     * 10 s gives "[10.)"; parseResult passes the result to recordSwapTime.
     */
    private String elapsedBucket(long requestStartTime) {
        long currentTime = System.currentTimeMillis();
        float elapsedTime = (currentTime - requestStartTime) / 1000f;
        String bucket = "";
        if (elapsedTime < 4) {
            bucket = "[0.4)";
        } else if (elapsedTime >= 4 && elapsedTime < 6) {
            bucket = "[4.6)";
        } else if (elapsedTime >= 6 && elapsedTime < 10) {
            bucket = "[6.10)";
        } else if (elapsedTime >= 10) {
            bucket = "[10.)";
        }
        return bucket;
    }

    /**
     * A cached result is shown at once with no spinner; otherwise the spinner starts and the photo
     * is prepared and sent on a non-UI thread.
     */
    private void compressAndRequest(String templateId) {
        Logger.d(logTag,"选择模板id："+templateId);
        if (swapCache.containsKey(templateId)) {
            String encodedData = swapCache.get(templateId);
            Logger.d(logTag,"compressAndRequest: 直接使用缓存");
            showResult(encodedData);
        } else {
            showLoading();
            ThreadPool.runOnNonUIThread(new Runnable() {
                @Override
                public void run() {
                    // Later templates reuse the encoded photo; the first request decodes a scaled
                    // copy from imagePath, compresses it with BitmapUtils.compressToSize(bitmap,
                    // 100) and stores the Base64 text.
                    if (!TextUtils.isEmpty(encodedImage)) {
                        requestSwap(templateId, encodedImage);
                    } else {
                        Bitmap bitmap = BitmapUtils.decodeScaledFile(imagePath);
                        Bitmap compressed = BitmapUtils.compressToSize(bitmap, 100);
                        try {
                            encodedImage = BitmapUtils.toBase64(compressed);
                            Logger.d(logTag, "onSuccess: compressImage");
                            requestSwap(templateId, encodedImage);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
        }
    }

    /**
     * Stamps requestStartTime, sends the request analytics, calls
     * UserSettings.setStoredFlag(false) and posts the encoded photo with the template id;
     * callbacks hide the spinner on both success and error.
     */
    private void requestSwap(String templateId, String encodedImage) {
        Logger.i(logTag, "requestSwap");
        requestStartTime = System.currentTimeMillis();
        resetState();
        AnalyticsEvents.trackFaceEvent(new String[]{"faceSwap_reportGetPic_request"});
        AnalyticsEvents.trackGrowingEvent(EventKeys.resultRequKey, new String[]{EventKeys.trendFunKey,EventKeys.faceSwapKey});
        UserSettings.setStoredFlag(false);
        FaceDetectApi.requestForeignTemplate(encodedImage, templateId, ExoticFaceSwapPage.this, new ResponseCallback() {

            @Override
            public void onSuccess(Response response) {
                // Each analytics event computes its own elapsed bucket from the start time stamped
                // above.
                AnalyticsEvents.trackFaceEvent(new String[]{"faceSwap_reportGetPicSuccess_request_" + elapsedBucket()});
                AnalyticsEvents.trackGrowingEvent(EventKeys.resultRequSuccKey, new String[]{EventKeys.trendFunKey,EventKeys.faceSwapKey,EventKeys.requTimeKey,elapsedBucket()});
                hideLoading();
                Logger.i(logTag, "requestSwap -> success");
                HttpResponse httpResponse = response.getHttpResponse();
                // A missing response or body ends the request silently, with the spinner already
                // hidden.
                if (httpResponse == null) {
                    return;
                }
                ResultBody body = httpResponse.getBody();
                if (body == null) {
                    return;
                }
                // Parsing runs on the AsyncTask thread pool, and the task keeps the template id of
                // this request rather than reading selectedId later.
                new SwapResultTask(templateId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, body);
            }

            @Override
            public void onError(Response response) {
                // The failure event carries the server's error message, then a generic failure
                // toast is shown.
                AnalyticsEvents.trackFaceEvent(new String[]{"faceSwap_reportGetPicFail_request_" + elapsedBucket()});
                AnalyticsEvents.trackGrowingEvent(EventKeys.resultRequFailKey, new String[]{EventKeys.trendFunKey,EventKeys.faceSwapKey, EventKeys.scanFailReasonKey, response.getErrorMessage()});
                hideLoading();
                Logger.i(logTag, "requestSwap -> onError");
                ToastUtils.showToast(R.string.exotic_fail_other_reason);
            }
        });
    }

    /**
     * Uses whole seconds with inclusive upper bounds: 4.9 s truncates to 4 and gives "[0.4)",
     * while 6.9 s truncates to 6 and gives "[4.6)"; an unset start time counts as now.
     */
    protected String elapsedBucket() {
        if (requestStartTime == 0){
            requestStartTime = System.currentTimeMillis();
        }
        final long elapsedTimeInSecond = (System.currentTimeMillis() - requestStartTime) / 1000;
        if (elapsedTimeInSecond <= 4 && elapsedTimeInSecond >= 0) {
            return "[0.4)";
        } else if (elapsedTimeInSecond <= 6) {
            return "[4.6)";
        } else if (elapsedTimeInSecond <= 10) {
            return "[6.10)";
        } else {
            return "[10.)";
        }
    }

    @Override
    public Bitmap getPreviewBitmap() {
        //预览图片逻辑调整成，先向服务器申请换脸图片，如果换脸成功就把换脸图片当前预览图；否则当前预览图是原图
        //根据这个逻辑，保存时候，就需要判断swapCache中是否包含selectdId，如果包含，再解析换脸图片
        if (swapCache.containsKey(selectedId)) {
            // A cached but empty value yields null; without a cache entry, the scaled photo is
            // decoded from imagePath.
            String uncompressdData = swapCache.get(selectedId);
            if (!TextUtils.isEmpty(uncompressdData)){
                Bitmap previewBitmap = BitmapUtils2.decodeBase64(uncompressdData);
                return previewBitmap;
            }else {
                return null;
            }
        } else {
            return BitmapUtils.decodeScaledFile(imagePath);
        }
    }

    /**
     * The Lottie view and the FaceReportActivity empty view are toggled together, and nothing
     * happens before createView has found the animation view; hideLoading mirrors this.
     */
    private void showLoading() {
        if (loadingAnimation != null) {
            loadingAnimation.setVisibility(View.VISIBLE);
            loadingAnimation.playAnimation();
            if (activity instanceof FaceReportActivity) {
                ((FaceReportActivity) activity).getEmptyView().setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideLoading() {
        if (loadingAnimation != null) {
            loadingAnimation.setVisibility(View.GONE);
            loadingAnimation.cancelAnimation();
            if (activity instanceof FaceReportActivity) {
                ((FaceReportActivity) activity).getEmptyView().setVisibility(View.GONE);
            }
        }
    }

    private void resetState() {
    }

    // Present Result
    private void showResult(final String encodedData) {
        ThreadPool.runUITask(new Runnable() {
            @Override
            public void run() {
                effectImage.setImageBitmap(BitmapUtils2.decodeBase64(encodedData));
            }
        });
    }

    /**
     * Binds the template id of one request, so the reply is cached under that id even if the
     * selection changed while it was in flight.
     */
    class SwapResultTask extends AsyncTask<ResultBody, Void, String> {
        private final String templateId;

        SwapResultTask(String templateId) {
            this.templateId = templateId;
        }

        @Override
        public String doInBackground(ResultBody... params) {
            return parseResult(params);
        }

        @Override
        public void onPostExecute(final String encodedData) {
            onResultReady(encodedData);
        }

        /**
         * Reads the reply JSON: code 3 shows the concurrency-limit toast, a false "success" flag
         * or a missing "data" object shows the generic failure toast, and an empty "result"
         * returns null without a toast. Toasts are posted to the UI thread because this runs in
         * the background, and IO or JSON errors also return null.
         */
        protected String parseResult(ResultBody... params) {
            if (params == null || params.length < 1) {
                return null;
            }
            ResultBody body = params[0];
            try {
                String uncompressdData = body.getData();
                if (TextUtils.isEmpty(uncompressdData)) {
                    return null;
                }
                JSONObject resObj = new JSONObject(uncompressdData);
                int code = resObj.optInt("code");
                if (code == 3) { // 并发限流
                    ThreadPool.runUITask(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(R.string.concurrency_limit_tip);
                        }
                    });
                    return null;
                }
                boolean success = resObj.optBoolean("success");
                if (!success) {
                    ThreadPool.runUITask(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(R.string.exotic_fail_other_reason);
                        }
                    });
                    return null;
                }
                JSONObject dataObj = resObj.optJSONObject("data");
                if (dataObj == null) {
                    ThreadPool.runUITask(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(R.string.exotic_fail_other_reason);
                        }
                    });
                    return null;
                }
                // Only a non-empty result string records the time bucket and enters the cache.
                String encodedData = (String) dataObj.get("result");
                if (TextUtils.isEmpty(encodedData)) {
                    return null;
                }
                recordSwapTime(elapsedBucket(requestStartTime));
                Logger.d(logTag, "onSuccess: " +encodedData);
                // The result is keyed by the template id the request was made for.
                cacheSwapResult(templateId, encodedData);
                return encodedData;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Example: the user requests A and clicks B before A's reply arrives; A's result is cached
         * but not shown, and choosing A again later hits the cache.
         */
        protected void onResultReady(String encodedData) {
            super.onPostExecute(encodedData);
            if (TextUtils.isEmpty(encodedData) || !TextUtils.equals(templateId, selectedId)) {
                return;
            }
            showResult(encodedData);
        }
    }

    private void recordSwapTime(String s) {
    }

    /**
     * Here selectedId is the request's template id passed in, not the field; an existing entry is
     * never overwritten.
     */
    private void cacheSwapResult(String selectedId, String uncompressdData) {
        if (!swapCache.containsKey(selectedId)){
            Logger.d(logTag,"setSwapCache: 加入缓存");
            swapCache.put(selectedId, uncompressdData);
        }
    }

    /**
     * Clearing activity makes later template-list callbacks and error dialogs return early; the
     * page is also unregistered from EventRegistry.
     */
    public void release() {
        activity = null;
        EventRegistry.getInstance().unregister(this);
    }

    @Override
    public int getTitleRes() {
        return R.string.report_title_exotic;
    }

    @Override
    public boolean hasPreview() {
        // A true value here pairs with getPreviewBitmap, which returns the cached swap or the
        // photo.
        return true;
    }

    @Override
    public String getPageKey() {
        return "faceSwap";
    }

    @Override
    public boolean isTransparent() {
        return false;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    @Override
    public boolean isReportable() {
        return true;
    }

    private void onTemplateChanged(String selectedId) {

    }
}
