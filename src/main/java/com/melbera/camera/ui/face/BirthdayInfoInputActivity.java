/*
 * Screen that takes a birthday for a face image whose server key is passed in, and requests a
 * future prediction for it. start passes the local image path, the image key and a from value,
 * which readIntent stores during onCreate. The birthday row opens BirthdaySelectDialog, whose
 * BirthdayBean arrives in onSelBirthday through the EventBus registered in onCreate and enables
 * the create button. Create posts the key, birthday and language as JSON, shows the loading
 * animation while the request runs, and on success opens FaceReportActivity with the result and
 * the image path.
 */
package com.melbera.camera.ui.face;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.base.Request;
import com.melbera.camera.R;
import com.melbera.camera.app.XActivity;
import com.melbera.camera.ui.face.bean.BirthdayBean;
import com.melbera.camera.ui.face.bean.FuturePredictorResultBean;
import com.melbera.camera.ui.face.bean.FutureResultBean;
import com.melbera.camera.ui.face.bean.ScanInfo;
import com.melbera.camera.ui.face.report.FaceReportActivity;

import defaultpackage.ActivityBinder;
import defaultpackage.AnalyticsEvents;
import defaultpackage.AppContext;
import defaultpackage.CommonParamsInjector;
import defaultpackage.DensityUtils;
import defaultpackage.EventBus;
import defaultpackage.EventRegistry;
import defaultpackage.FeatureFlags;
import defaultpackage.JsonCallback;
import defaultpackage.LocaleUtils;
import defaultpackage.Response;
import org.greenrobot.eventbus.Subscribe;
import defaultpackage.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BirthdayInfoInputActivity extends XActivity {

    /**
     * 启动生日输入页
     *
     * @param activity
     * @param imagePath 原始图片正片地址
     * @param imgKey    图片在服务器的key
     * @param reqCode   请求码
     */
    public static void start(final Activity activity, String imagePath, String imgKey, int reqCode, int from) {
        // The extra keys must match those read in readIntent; reqCode comes back to the caller's
        // onActivityResult when this screen finishes.
        Intent intent = new Intent(activity, BirthdayInfoInputActivity.class);
        intent.putExtra("EXTRA_KEY_YOUR_IMG", imagePath);
        intent.putExtra("EXTRA_KEY_IMG_KEY", imgKey);
        intent.putExtra("EXTRA_FROM", from);
        activity.startActivityForResult(intent, reqCode);
    }

    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    private TextView birthdayView;
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    private View createButton;
    /**
     * Set only by onSelBirthday from the dialog's event; submit does nothing while it is null or
     * empty.
     */
    private String birthday;
    private LottieAnimationView loadingView;
    private String imagePath;
    private String imgKey;
    /**
     * Passed through unchanged to FaceReportActivity; it is 0 when the extra is absent.
     */
    private int fromSource;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birthday_input);
        // Binding must come before initViews, which uses mTvTitle and mToolbar injected here.
        ButterKnife.bind(this);
        // Registration lets onSelBirthday receive the BirthdayBean posted by BirthdaySelectDialog;
        // it is undone in onDestroy.
        EventBus.getInstance().register(this);
        readIntent();
        initViews();
        ActivityBinder.with(this).color(R.color.white).darkMode(true).apply();
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            imagePath = intent.getStringExtra("EXTRA_KEY_YOUR_IMG");
            imgKey = intent.getStringExtra("EXTRA_KEY_IMG_KEY");
            fromSource = intent.getIntExtra("EXTRA_FROM", 0);
        }
    }

    private void initViews() {
        birthdayView = (TextView) findViewById(R.id.input);
        createButton = findViewById(R.id.btn_create);
        loadingView = (LottieAnimationView) findViewById(R.id.loading_animation_view);
        mTvTitle.setText(R.string.future_predictor_title);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        //设置返回可用
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onBackPressed();
            }
        });

        // From KitKat on, the toolbar is pushed down by the status bar height through its top
        // margin; the cast assumes its parent supplies margin layout params.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //兼容沉浸式
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mToolbar.getLayoutParams();
            params.setMargins(0, DensityUtils.getStatusBarHeight(), 0, 0);
            mToolbar.setLayoutParams(params);
        }
    }

    private void showBirthdayDialog() {

        BirthdaySelectDialog dialog = new BirthdaySelectDialog();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // show commits the transaction under the tag dl and returns its id, which VdsAgent
        // receives together with the same dialog and transaction.
        VdsAgent.showDialogFragment(dialog, transaction, "dl", dialog.show(transaction, "dl"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // These events fire on every resume, including a return from the report screen, not only
        // on first display.
        AnalyticsEvents.trackFunEventWithBuyState("fun_feature", "age_future", "1321");
        AnalyticsEvents.trackFaceEvent(new String[]{"predictor", "getReslut", "show", FeatureFlags.isPremium() ? "buy" : "unbuy"});
    }

    @Override
    public void onDestroy() {
        ActivityBinder.with(this).release();
        super.onDestroy();
        EventBus.getInstance().unregister(this);
        EventRegistry.getInstance().clear(this);
    }

    @Subscribe
    public void onSelBirthday(BirthdayBean bean) {
        this.birthday = bean.birthday;

        // An empty birthday disables the create button but leaves the previous text in
        // birthdayView.
        if (!TextUtils.isEmpty(birthday)) {
            createButton.setEnabled(true);
            birthdayView.setText(bean.birthday);
            birthdayView.setSelected(true);
        } else {
            createButton.setEnabled(false);
        }
    }

    @OnClick(R.id.btn_create)
    public void onCreateClick(View view) {
        AnalyticsEvents.trackFaceEvent(new String[]{"predictor", "getReslut", "click", FeatureFlags.isPremium() ? "buy" : "unbuy"});
        submit();
    }

    private void submit() {
        // With no birthday chosen nothing is sent; the 1322 event is tracked only after a request
        // has been started.
        if (!TextUtils.isEmpty(birthday)) {
            requestPrediction(birthday);
            AnalyticsEvents.trackFunEventWithBuyState("fun_feature", "age_future", "1322");
        }
    }

    private void requestPrediction(final String birthday) {
        try {
            // The body carries the server image key, the birthday string in the dialog's MM-dd
            // form and the current language, and is passed through CommonParamsInjector before
            // sending.
            JSONObject json = new JSONObject();
            json.put("key", imgKey);
            json.put("birthday", birthday);
            json.put("language", LocaleUtils.getLanguage());
            CommonParamsInjector.inject(json);

            // One retry and no cache, so each tap sends a fresh request.
            EventRegistry.<FutureResultBean>post("http://api.sample.example/predictor/future")
                    .retryCount(1)
                    .cacheMode(CacheMode.NO_CACHE)
                    .upJson(json)
                    .execute(new JsonCallback<FutureResultBean>() {
                        @Override
                        public void onStart(Request<FutureResultBean, ? extends Request> request) {
                            // onStart and onFinish bracket the request, so the loading animation
                            // stays visible for its whole duration.
                            showLoading(true);
                        }

                        @Override
                        public void onSuccess(Response<FutureResultBean> response) {
                            FutureResultBean bean = response.body();
                            // Only a non-null body that reports success and carries data opens the
                            // report; anything else goes to showError, where a null body gives an
                            // empty message and so no toast.
                            if (bean != null && bean.isSuccess() && bean.getData() != null) {
                                openReport(bean.getData());
                            } else {
                                String message = bean != null ? bean.getMessage() : "";
                                showError(message);
                            }
                        }

                        @Override
                        public void onError(Response<FutureResultBean> response) {
                            // Network failures show a generic connection error instead of any
                            // server message.
                            ToastUtils.show(AppContext.getContext().getString(R.string.net_connect_error));
                        }

                        @Override
                        public void onFinish() {
                            showLoading(false);
                        }
                    });
        } catch (JSONException e) {
            // A failure to build the JSON body is reported with the same connection error, and no
            // request is sent.
            ToastUtils.show(AppContext.getContext().getString(R.string.net_connect_error));
        }
    }

    private void showError(String message) {
        // onFinish also hides the animation, so this step only matters while it is still visible.
        if (isLoading()) {
            showLoading(false);
        }
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.show(message);
        }
    }

    private boolean isLoading() {

        return loadingView.getVisibility() == View.VISIBLE;
    }

    private void openReport(FuturePredictorResultBean bean) {

        ScanInfo scanInfo = new ScanInfo();
        List<String> chosenImages = new ArrayList<>();
        // The report receives a one-item image list holding the path from the start intent, which
        // is null if that extra was absent.
        chosenImages.add(imagePath);
        scanInfo.setImgList(chosenImages);

        // Launched with request code 100 and the from value this screen was started with.
        FaceReportActivity.launchForResult(this, bean, scanInfo, 100, fromSource);
    }

    private void showLoading(boolean show) {
        if (show) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.playAnimation();
        } else {
            loadingView.cancelAnimation();
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 8001 with RESULT_OK passes RESULT_OK back to this screen's caller and
        // closes it; other results leave the screen open.
        if (requestCode == 8001 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @OnClick(R.id.rl_select_ethnicity)
    public void onSelectBirdayClick(View view) {
        showBirthdayDialog();
    }
}
