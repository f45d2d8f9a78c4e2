/*
 * Lets the user apply face swap templates to one photo and save a chosen result. initViews binds
 * the views, disables save, reads the photo from the intent and builds the horizontal template
 * list. Tapping a template pushes its position onto a history stack, then swapTemplate either
 * shows a cached result or compresses the photo once and sends it with the template id to
 * GifApiClient. Each successful result is cached by template id, which enables save and makes exit
 * and back ask for confirmation; a failure pops the history so the previous template is selected
 * again. A loading flag is set while the animation shows and blocks new template taps until the
 * current job ends.
 */
package com.melbera.camera.ui.image.swap;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ox.component.ui.widget.ripple.RippleTextView;
import com.melbera.camera.R;
import com.melbera.camera.app.RxCommonActivity;
import com.melbera.camera.gif.bean.FaceSwapResponse;
import com.melbera.camera.model.ThumbnailBean;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.ui.image.PicturePreviewActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;

import defaultpackage.BitmapUtils;
import defaultpackage.NetworkUtils;
import defaultpackage.ImageUtils;
import defaultpackage.CrashHandleRxUtils;
import defaultpackage.AnalyticsEvents;
import defaultpackage.TextStyler;
import defaultpackage.RecyclerViewUtils;
import defaultpackage.SwapCallback;
import defaultpackage.RecyclerItemClickHelper;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import defaultpackage.Action;
import defaultpackage.CustomAlertDialog;
import defaultpackage.ToastUtils;
import defaultpackage.ImageCompressor;
import defaultpackage.TemplateItem;
import io.reactivex.schedulers.Schedulers;
import defaultpackage.MediaFileUtils;
import defaultpackage.Logger;
import defaultpackage.ImageViewLoader;
import defaultpackage.SpaceDecoration;
import io.reactivex.android.schedulers.AndroidSchedulers;
import defaultpackage.StorageUtils;
import io.reactivex.functions.Function;
import defaultpackage.GifApiClient;
import defaultpackage.PreloadManager;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaceSwapActivity extends RxCommonActivity implements RecyclerItemClickHelper.OnItemClickListener {

    @Bind(R.id.exit)
    RippleTextView exit;
    @Bind(R.id.collage_title)
    TextView collageTitle;
    @Bind(R.id.save)
    RippleTextView save;
    @Bind(R.id.rl_top_title_layout)
    RelativeLayout rlTopTitleLayout;
    @Bind(R.id.iv_content)
    ImageView ivContent;
    @Bind(R.id.rv_face_list)
    RecyclerView rvFaceList;
    @Bind(R.id.animator_view)
    LottieAnimationView animatorView;
    @Bind(R.id.iv_background)
    ImageView ivBackground;

    private FaceSwapAdapter adapter;
    /**
     * Filled once in loadTemplates; its indices are the adapter positions that positionHistory
     * stores.
     */
    private List<TemplateItem> templates = new ArrayList<>();
    /**
     * True while a swap or a save is running; onItemClick ignores taps while it is set.
     */
    private boolean loading = false;
    // template id -> swap result
    private Map<String, String> swapCache = new HashMap<>();
    /**
     * Path of the user's photo, read from the ThumbnailBean in the intent.
     */
    private String imagePath;
    /**
     * Output of the first successful compression, reused by later requests so they skip
     * compression; onDestroy clears it.
     */
    private String compressedPath;
    /**
     * Built on the first exit confirmation and reused on later ones.
     */
    private CustomAlertDialog exitDialog;
    /**
     * Set on each tap of a new template and reported by trackSave.
     */
    private String selectedTemplateId;
    // selection history, the last entry is the current selection
    private List<Integer> positionHistory = new ArrayList<>();

    /**
     * The bean travels as a parcelable extra under KEY_PATH, which readIntentData reads back.
     */
    public static void start(Context context, ThumbnailBean bean) {
        Intent intent = new Intent(context, FaceSwapActivity.class);
        intent.putExtra("KEY_PATH", bean);
        context.startActivity(intent);
    }


    /**
     * Views must be bound before disableSaveButton and the loaders touch them; readIntentData may
     * call finish when no photo was passed, and loadTemplates still runs afterwards.
     */
    @Override
    public void initViews() {
        ButterKnife.bind(this);
        disableSaveButton();
        readIntentData();
        loadTemplates();
    }

    private void disableSaveButton() {
        save.setEnabled(false);
    }

    private void readIntentData() {
        ThumbnailBean bean = getIntent().getParcelableExtra("KEY_PATH");
        // With no photo there is nothing to swap, so the screen closes.
        if (bean == null) {
            finish();
            return;
        }
        imagePath = bean.getPath();
        loadImage();
    }

    /**
     * Shows the original photo in the content view, then decodes the file with
     * ImageUtils.decodeSampledBitmap inside CrashHandleRxUtils.subscribe and passes the bitmap to
     * setBackgroundImage.
     */
    private void loadImage() {
        ImageViewLoader.load(this, imagePath, -1, ivContent);
        CrashHandleRxUtils.subscribe(new Action() {
            @Override
            public void action() {
                Bitmap decoded = ImageUtils.decodeSampledBitmap(imagePath);
                setBackgroundImage(decoded);
            }
        });
    }

    /**
     * The disposable from createFuzzyBackground goes to addDisposable, and the result is applied
     * only while isAlive() reports true.
     */
    private void setBackgroundImage(Bitmap bitmap) {
        addDisposable(ImageUtils.createFuzzyBackground(bitmap, new ImageUtils.ImageCallback() {
            @Override
            public void onSuccess(Bitmap blurred) {
                if (isAlive()) {
                    ivBackground.setImageBitmap(blurred);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                Logger.d(pageName, throwable);
            }
        }));
    }

    /**
     * Builds the template list from a preloaded store bean whose name is a URL prefix and whose
     * count is the number of templates. Example: name P and count "3" give count 4, so the loop
     * creates ids "1" to "3" with previews P1_preview.png to P3_preview.png. If the bean is not
     * loaded yet, the method only starts the preload and returns, which leaves the list and the
     * adapter unset.
     */
    private void loadTemplates() {
        StoreOnlineBean bean = PreloadManager.getInstance().getBean("11000");
        if (bean == null) {
            PreloadManager.getInstance().startPreload();
            return;
        }
        String urlPrefix = bean.getName();
        // Integer.valueOf throws NumberFormatException for a count that is not a number; the +1
        // turns count into an exclusive loop bound.
        int count = Integer.valueOf(bean.getCount()) + 1;
        if (TextUtils.isEmpty(urlPrefix)) {
            Logger.d(pageName, "default template url");
            return;
        }
        // A count of zero means no templates, so the list stays empty.
        if (count == 1) {
            return;
        }

        for (int i = 1; i < count; i++) {
            TemplateItem templateItem = new TemplateItem();
            templateItem.setId("" + i);
            templateItem.setPreviewPath(urlPrefix + i + "_preview.png");
            templates.add(templateItem);
        }
        adapter = new FaceSwapAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvFaceList.addItemDecoration(new SpaceDecoration.SpaceDecorationBuilder(this)
                .setColor(Color.WHITE)
                .setSpace(R.dimen.template_horizontal_space)
                .build());
        rvFaceList.setLayoutManager(layoutManager);
        // All item animations are set to zero duration, so selection changes redraw without a
        // transition.
        rvFaceList.getItemAnimator().setAddDuration(0L);
        rvFaceList.getItemAnimator().setRemoveDuration(0L);
        rvFaceList.getItemAnimator().setMoveDuration(0L);
        rvFaceList.getItemAnimator().setChangeDuration(0L);
        rvFaceList.setAdapter(adapter);
        adapter.setItems(templates);
        // The click helper is given to both the list and the adapter, and it reports taps back to
        // onItemClick.
        RecyclerItemClickHelper clickHelper = new RecyclerItemClickHelper(rvFaceList, adapter);
        adapter.setClickHelper(clickHelper);
        clickHelper.setOnItemClickListener(this);
    }

    /**
     * Exit finishes at once only when no result is cached; otherwise it asks first. Save runs only
     * when some result is cached, and the button is disabled before saving so a second save cannot
     * start. The save analytics event is sent whether or not anything is saved.
     */
    @OnClick({R.id.exit, R.id.save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.exit:
                if (hasCachedResults()) {
                    showExitDialog();
                } else {
                    finish();
                }
                break;
            case R.id.save:
                if (hasCachedResults()) {
                    save.setEnabled(false);
                    saveResult();
                }
                AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "feature_faceSwap_save");
                break;
        }
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position, long viewType) {
        Logger.d(pageName, "onItemClick mSelectPosition: " + currentPosition());
        Logger.d(pageName, "onItemClick position      : " + position);

        if (isLoading()) {
            return;
        }
        // The tap is compared with the top of the history, so tapping the template that is already
        // selected sends no request.
        if (position != currentPosition()) {
            pushPosition(position);
            adapter.setSelectedPosition(position);
            Logger.d(pageName, "onItemClick: compressAndRequest");
            selectedTemplateId = String.valueOf(templates.get(position).getId());
            trackTemplateClick(selectedTemplateId);
            swapTemplate(selectedTemplateId);
        }
    }

    /**
     * Removes the newest entry if there is one; the return value is always -1, and callers read
     * the new top through currentPosition.
     */
    private int popPosition() {
        if (positionHistory.size() > 0) {
            positionHistory.remove(positionHistory.size() - 1);
        }
        return -1;
    }

    private void pushPosition(int position) {
        positionHistory.add(position);
    }

    /**
     * Returns -1 when the history is empty, which matches the adapter's value for no selection.
     */
    private int currentPosition() {
        int historyLocation = positionHistory.size() - 1;
        if (historyLocation < 0) {
            return -1;
        }
        return positionHistory.get(historyLocation);
    }

    private void showLoading() {
        markLoading();
        animatorView.setVisibility(View.VISIBLE);
        animatorView.playAnimation();
    }

    private void hideLoading() {
        markIdle();
        animatorView.setVisibility(View.INVISIBLE);
        animatorView.cancelAnimation();
    }

    /**
     * Tries three sources in order: a cached result for this template is shown with no request; a
     * photo that is already compressed is sent directly; otherwise the photo is compressed first
     * and sent from the callback. Loading is shown first and is ended by showSwapResult or by a
     * failure path.
     */
    private void swapTemplate(final String templateId) {
        Logger.d(pageName, "选择模板id：" + templateId);
        showLoading();
        if (swapCache.containsKey(templateId)) {
            String swappedPath = swapCache.get(templateId);
            Logger.d(pageName, "compressAndRequest: 直接使用缓存");
            showSwapResult(swappedPath);
            return;
        }
        if (!TextUtils.isEmpty(compressedPath)) {
            requestSwap(templateId, compressedPath);
            return;
        }

        // The compression's disposable is handed to addDisposable.
        Disposable compressImage = ImageCompressor.compressImage(this, imagePath, new ImageCompressor.CompressCallback() {
            @Override
            public void onSuccess(String path) {
                Logger.d(pageName, "onSuccess: compressImage");
                compressedPath = path;
                requestSwap(templateId, path);
            }

            @Override
            public void onError(Throwable e) {
                Logger.d(pageName, "compressImage onError: " + e.getMessage());
                // A failed compression undoes the position that onItemClick pushed, so the
                // highlight returns to the previous template.
                hideLoading();
                rollbackSelection();
            }
        });
        addDisposable(compressImage);

    }

    /**
     * Pops the failed position and highlights the one below it. Example: after a request for row 5
     * fails, history [2, 5] becomes [2], and row 2 is selected and scrolled to. With history [5],
     * the history becomes empty, the selection becomes -1 and no scroll happens.
     */
    private void rollbackSelection() {
        popPosition();
        int currentPosition = currentPosition();
        adapter.setSelectedPosition(currentPosition);
        if (currentPosition >= 0 && currentPosition <= templates.size()) {
            RecyclerViewUtils.scrollToPosition(rvFaceList, currentPosition);
        }
    }

    /**
     * Sends the compressed photo and the template id to GifApiClient and times the request for
     * analytics. On success the result string is cached under the template id and shown. On
     * failure loading ends, the original photo is shown again, the selection is rolled back and an
     * error toast is chosen.
     */
    private void requestSwap(final String templateId, String choosePath) {
        Logger.i(pageName, "requestSwap");
        final long startTime = System.currentTimeMillis();
        trackRequest();
        GifApiClient.getInstance().requestFaceSwap(self, templateId, choosePath, new SwapCallback() {
            @Override
            public void onSuccess(String result) {
                String reqResult = timeBucket(startTime);
                trackRequestSuccess(reqResult);
                Logger.d(pageName, "onSuccess: " + result);
                cacheSwapResult(templateId, result);
                showSwapResult(result);
            }

            @Override
            public void onFailure(FaceSwapResponse response, Throwable e) {
                trackRequestFailure(response, e);
                hideLoading();
                // Restores the original photo and its background in the content view.
                loadImage();
                rollbackSelection();
                showRequestError(response, e);
                Logger.i(pageName, "onError: " + (e != null ? e.getMessage() : null));
            }
        });
    }

    /**
     * Picks one toast in this order: no network; the rate-limit text found as a substring of the
     * response message; any unsuccessful response; any other error. A non-null response that
     * reports success shows nothing.
     */
    private void showRequestError(FaceSwapResponse response, Throwable e) {
        if (!NetworkUtils.isNetworkAvailable(FaceSwapActivity.this)) {
            ToastUtils.show(getString(R.string.face_swap_network_error));
        } else if (response != null) {
            String message = response.getMessage();
            if (!TextUtils.isEmpty(message) && message.contains("国外国内face++都并发限制")) {
                ToastUtils.show(getString(R.string.face_swap_reqlimit));
                Logger.i(pageName, "onError: " + message);
            } else if (!response.isSuccess()) {
                ToastUtils.show(getString(R.string.face_swap_network_error));
            }
        } else if (e != null) {
            ToastUtils.show(getString(R.string.face_swap_network_error));
        }
    }

    /**
     * Sorts the elapsed seconds into buckets for analytics: under 4, 4 to 6, 6 to 10, and 10 or
     * more. Example: a request that started 5200 ms ago gives 5.2 and the label "[4.6)".
     */
    private String timeBucket(long startTime) {
        float duration = (System.currentTimeMillis() - startTime) / 1000f;
        String timelevel = "";
        if (duration < 4) {
            timelevel = "[0.4)";
        } else if (duration >= 4 && duration < 6) {
            timelevel = "[4.6)";
        } else if (duration >= 6 && duration < 10) {
            timelevel = "[6.10)";
        } else if (duration >= 10) {
            timelevel = "[10.)";
        }
        return timelevel;
    }

    /**
     * Keeps the first result stored for a template; a later result with the same id does not
     * replace it. Any cached entry enables save.
     */
    private void cacheSwapResult(String templateId, String result) {
        if (!swapCache.containsKey(templateId)) {
            Logger.d(pageName, "setSwapCache: 加入缓存");
            swapCache.put(templateId, result);
        }
        save.setEnabled(swapCache.size() > 0);
    }

    /**
     * Hides loading, shows the result in the content view and builds the background from it twice:
     * once from the loaded bitmap, and again after ImageUtils.base64ToBitmap decodes the result
     * inside CrashHandleRxUtils.subscribe.
     */
    private void showSwapResult(final String choosePath) {
        hideLoading();
        Bitmap bitmap = ImageViewLoader.loadBitmap(this, choosePath, ivContent);
        setBackgroundImage(bitmap);
        CrashHandleRxUtils.subscribe(new Action() {
            @Override
            public void action() {
                Bitmap bitmap = ImageUtils.base64ToBitmap(choosePath);
                setBackgroundImage(bitmap);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_face_swap;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cache and the compressed path are cleared after the base class has run its own
        // teardown.
        swapCache.clear();
        compressedPath = null;
    }

    /**
     * 标记处于加载中状态
     */
    private void markLoading() {
        loading = true;
    }

    /**
     * 标记处于空闲状态
     */
    private void markIdle() {
        loading = false;
    }

    /**
     * 是否加载中
     */
    private boolean isLoading() {
        return loading;
    }

    /**
     * 是否有未保存的结果
     */
    private boolean hasCachedResults() {
        return swapCache.size() > 0;
    }

    /**
     * 显示退出的Dialog
     */
    private void showExitDialog() {
        // The first call builds, styles and shows the dialog; later calls only show it again. The
        // negative button dismisses the dialog and keeps the user on this screen. The positive
        // button finishes the activity and does not call saveResult.
        if (exitDialog == null) {
            CustomAlertDialog.AlertDialogBuilder builder = new CustomAlertDialog.AlertDialogBuilder(this);
            builder.setNegativeButton(R.string.image_edit_exit_dialog_cancel, new DialogInterface.OnClickListener() {

                                          @Override
                                          @Instrumented
                                          public void onClick(DialogInterface arg0, int arg1) {
                                              VdsAgent.onClick(this, arg0, arg1);
                                              exitDialog.dismiss();
                                          }
                                      }
            );
            builder.setPositiveButton(R.string.image_edit_exit_dialog_save, new DialogInterface.OnClickListener() {
                                          @Override
                                          @Instrumented
                                          public void onClick(DialogInterface arg0, int arg1) {
                                              VdsAgent.onClick(this, arg0, arg1);
                                              finish();
                                          }
                                      }
            );
            builder.setTitle2(R.string.image_edit_exit_dialog_title);
            builder.setMessage(R.string.image_edit_exit_dialog_message);
            exitDialog = builder.create();
            // Back can cancel the dialog, but a touch outside it cannot.
            exitDialog.setCancelable(true);
            exitDialog.setCanceledOnTouchOutside(false);
            exitDialog.show();
            VdsAgent.showDialog((Dialog) exitDialog);
            TextStyler.applyStyle(exitDialog);
        } else {
            exitDialog.show();
            VdsAgent.showDialog((Dialog) exitDialog);
        }
    }

    /**
     * Saves the result cached for the template at the top of the history. A position out of range
     * shows the failure toast. If that template has no cached result, nothing is saved.
     */
    private void saveResult() {
        trackSave();
        int finalSelection = currentPosition();
        if (finalSelection < 0 || finalSelection > templates.size()) {
            Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.image_edit_save_fail), Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            return;
        }
        Logger.d(pageName, "last position " + finalSelection);
        String finalTemplateId = String.valueOf(templates.get(finalSelection).getId());
        if (swapCache.containsKey(finalTemplateId)) {
            final String cachedResult = swapCache.get(finalTemplateId);
            String saveDir = MediaFileUtils.getSaveDirectory();
            // The name joins StorageUtils.DIR with the formatted current time and .jpg, so each
            // save gets a name based on when it ran.
            String saveFileName = StorageUtils.DIR + BitmapUtils.formatTimestamp(System.currentTimeMillis()) + ".jpg";

            // Decoding and writing run on the io scheduler, results are delivered on the main
            // thread, and the chain is cut when the activity is destroyed.
            Observable.just(cachedResult)
                    .map(new Function<String, Boolean>() {

                        @Override
                        public Boolean apply(String s) throws Exception {
                            return saveImage(s);
                        }

                        // Decodes the cached base64 result and writes it at quality 100. When the
                        // save callback reports the file, its uri is set as the activity result,
                        // the preview screen opens for it and this screen finishes.
                        private Boolean saveImage(String img) throws Exception {
                            Bitmap bitmap = ImageUtils.base64ToBitmap(cachedResult);
                            return BitmapUtils.saveBitmapWithQuality(self, bitmap, 100, saveDir, saveFileName,
                                    new MediaFileUtils.MediaSaveCallback() {
                                        @Override
                                        public void onSaved(String path, Uri uri, int action) {
                                            Intent intent = new Intent();
                                            intent.setData(uri);
                                            setResult(RESULT_OK, intent);
                                            PicturePreviewActivity.startWithEntrance(self, uri, null, "");
                                            finish();
                                        }
                                    });
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this.<Boolean>lifecycle(ActivityEvent.DESTROY))
                    .subscribe(new Observer<Boolean>() {

                        @Override
                        public void onSubscribe(Disposable disposableOfSave) {
                            showLoading();
                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            showSaveResult(aBoolean);
                        }

                        @Override
                        public void onError(Throwable e) {
                            hideLoading();
                            save.setEnabled(true);
                            Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.image_edit_save_fail), Toast.LENGTH_SHORT);
                            toast.show();
                            VdsAgent.showToast(toast);
                        }

                        @Override
                        public void onComplete() {
                            save.setEnabled(true);
                            hideLoading();
                        }

                        // The Boolean returned by saveBitmapWithQuality chooses the success toast
                        // or the failure toast.
                        public void showSaveResult(Boolean result) {
                            if (result) {
                                Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.image_edit_save_success), Toast.LENGTH_SHORT);
                                toast.show();
                                VdsAgent.showToast(toast);
                            } else {
                                Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.image_edit_save_fail), Toast.LENGTH_SHORT);
                                toast.show();
                                VdsAgent.showToast(toast);
                            }
                        }
                    });
        }
    }

    /**
     * Works like the exit button: when there are unsaved results, back asks for confirmation
     * instead of leaving.
     */
    @Override
    public void onBackPressed() {
        if (hasCachedResults()) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "feature_faceSwap_show");
    }

    private void trackTemplateClick(String templateId) {
        AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "mainpage_faceSwap_click" + "_" + templateId);
    }

    private void trackSave() {
        AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "mainpage_faceSwap_save" + "_" + selectedTemplateId);
    }

    private void trackRequest() {
        AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "mainpage_faceSwap_req");
    }

    private void trackRequestSuccess(String requestSucceedStat) {
        Logger.i(pageName, "requestSucceedStat:" + requestSucceedStat);
        AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "mainpage_faceSwap_reqSuccess" + "_" + requestSucceedStat);
    }

    /**
     * Sorts the failure into a type for analytics. A null error starts as "unknow", and no network
     * overrides everything. Code "11" with the rate-limit text gives "reqLimit", and with "BAD"
     * gives "badface"; otherwise a non-null error gives "other". Example: network up, code "11", a
     * message with neither marker and a null error leave "unknow".
     */
    private void trackRequestFailure(FaceSwapResponse response, Throwable e) {
        String failureType = "";
        if (e == null) {
            failureType = "unknow";
        }
        if (!NetworkUtils.isNetworkAvailable(FaceSwapActivity.this)) {
            failureType = "network";
        } else if (response != null && response.getCode().equals("11")) {
            String message = response.getMessage();
            if (!TextUtils.isEmpty(message) && message.contains("国外国内face++都并发限制")) {
                failureType = "reqLimit";
            } else if (!TextUtils.isEmpty(message) && message.contains("BAD")) {
                failureType = "badface";
            }
        } else if (e != null) {
            failureType = "other";
        }
        AnalyticsEvents.trackFunEventWithSuffix("editor", "function", "mainpage_faceSwap_reqFail" + "_" + failureType);
    }
}
