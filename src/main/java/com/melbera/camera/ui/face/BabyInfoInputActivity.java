/*
 * Collects ethnicity and gender for a baby prediction and sends them, with an image key passed in
 * by the caller, to a web service, then opens a report screen with the result. Callers launch the
 * screen through start, which packs two parent image paths, the key and a source code into the
 * intent, and onCreate reads them back. The ethnicity arrives through an EventBus subscription and
 * enables the create button. Tapping that button builds the JSON request and shows a loading
 * animation while it runs. On a valid response the picture is saved off the UI thread before the
 * report opens, and when the report returns RESULT_OK under request code 8001, this screen passes
 * RESULT_OK back and finishes.
 */
package com.melbera.camera.ui.face;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.base.Request;
import com.ox.component.utils.thread.ThreadPool;
import com.melbera.camera.R;
import com.melbera.camera.app.XActivity;
import com.melbera.camera.ui.face.bean.BabyPredicResultBean;
import com.melbera.camera.ui.face.bean.EthnicityBean;
import com.melbera.camera.ui.face.bean.ScanInfo;
import com.melbera.camera.ui.face.report.FaceReportActivity;

import defaultpackage.AnalyticsEvents;
import defaultpackage.TextStyler;
import defaultpackage.ActivityBinder;
import defaultpackage.EventRegistry;
import defaultpackage.Response;
import defaultpackage.ToastUtils;
import defaultpackage.KeyManager;
import org.greenrobot.eventbus.Subscribe;
import defaultpackage.CommonParamsInjector;
import defaultpackage.JsonCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BabyInfoInputActivity extends XActivity {
    /**
     * Extra keys shared by start and readIntentExtras, which must use the same constants.
     */
    private static final String EXTRA_KEY_YOUR_IMG = "EXTRA_KEY_YOUR_IMG";
    private static final String EXTRA_KEY_PARTNER_IMG = "EXTRA_KEY_PARTNER_IMG";
    private static final String EXTRA_KEY_IMG_KEY = "EXTRA_KEY_IMG_KEY";

    private static final String EXTRA_FROM = "EXTRA_FROM";

    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.icon_back)
    ImageView mBackView;
    @Bind(R.id.tv_baby_input_tips)
    TextView mTvBabyInputTips;
    @Bind(R.id.tv_baby_ethnicity)
    TextView mTvBabyEthnicity;
    @Bind(R.id.tv_baby_select_ethnicity)
    TextView mEthnicityInput;
    @Bind(R.id.rl_select_ethnicity)
    RelativeLayout mRlSelectEthnicity;
    @Bind(R.id.tv_baby_gender)
    TextView mTvBabyGender;
    @Bind(R.id.radio_either)
    RadioButton mRadioEither;
    @Bind(R.id.radio_boy)
    RadioButton mRadioBoy;
    @Bind(R.id.radio_girl)
    RadioButton mRadioGirl;
    @Bind(R.id.radio_group)
    RadioGroup mRadioGroup;
    @Bind(R.id.btn_create)
    TextView mBtnCreate;
    @Bind(R.id.loading_animation_view)
    LottieAnimationView mLoadingView;
    @Bind(R.id.tv_baby_one_more)
    TextView mTvBabyOneMore;

    /**
     * Set only by onSelEthnicity, and while it is null submit does nothing.
     */
    private EthnicityBean ethnicity;
    private String yourImg, partnerImg;
    private String imgKey;
    /**
     * Identifies the launching screen. It is 0 when the extra is absent and is forwarded unchanged
     * to the report screen.
     */
    private int fromSource = 0;

    /**
     * Uses startActivityForResult so the caller can learn through requestCode whether the report
     * flow finished with RESULT_OK (see onActivityResult).
     */
    public static void start(final Activity activity, final String yourImg, final String partnerImg, final String imgKey, final int requestCode, final int fromSource) {
        Intent intent = new Intent(activity, BabyInfoInputActivity.class);
        intent.putExtra(EXTRA_KEY_YOUR_IMG, yourImg);
        intent.putExtra(EXTRA_KEY_PARTNER_IMG, partnerImg);
        intent.putExtra(EXTRA_KEY_IMG_KEY, imgKey);
        intent.putExtra(EXTRA_FROM, fromSource);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, and binding must happen before
        // initViews, which reads the bound fields.
        setContentView(R.layout.activity_baby_info_input);
        ButterKnife.bind(this);
        KeyManager.getInstance().attach(this);
        readIntentExtras();
        initViews();
        trackReportEvents();
    }

    private void trackReportEvents() {
        AnalyticsEvents.trackFaceEvent(new String[]{"baby", "getReport", "show"});
        AnalyticsEvents.trackFaceEvent(new String[]{"baby", "getReslut", "show"});
    }

    private void initViews() {
        mTvTitle.setText(R.string.future_baby_title);
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ActivityBinder.bind(this).init().start();
        TextStyler.apply(mEthnicityInput, mRadioEither, mRadioBoy, mRadioGirl);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            yourImg = intent.getStringExtra(EXTRA_KEY_YOUR_IMG);
            partnerImg = intent.getStringExtra(EXTRA_KEY_PARTNER_IMG);
            imgKey = intent.getStringExtra(EXTRA_KEY_IMG_KEY);
            // If an extra is missing, the matching image path or key stays null and fromSource
            // stays 0.
            fromSource = intent.getIntExtra(EXTRA_FROM, 0);
        }
    }

    /**
     * Only shows the dialog and does not read a choice, because ethnicity is set solely in
     * onSelEthnicity.
     */
    private void showEthnicityDialog() {
        EthnicitySelectDialog dialog = new EthnicitySelectDialog();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        dialog.show(transaction, "dl");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Releases ActivityBinder before super.onDestroy, pairing with the bind in initViews.
        // KeyManager and EventRegistry are detached afterwards.
        ActivityBinder.bind(this).unbind();
        super.onDestroy();
        KeyManager.getInstance().detach(this);
        EventRegistry.getInstance().unregister(this);
    }


    @Subscribe
    public void onSelEthnicity(EthnicityBean ethnicityBean) {
        ethnicity = ethnicityBean;
        if (ethnicity != null) {
            mEthnicityInput.setText(ethnicityBean.getItemName());
            mEthnicityInput.setSelected(true);
            mEthnicityInput.setTextColor(getResources().getColor(R.color.color_FFCA0D));
            mBtnCreate.setEnabled(true);
            mBtnCreate.setClickable(true);
            mBtnCreate.setTextColor(getResources().getColor(R.color.color_ff333333));
        } else {
            mBtnCreate.setEnabled(false);
            mBtnCreate.setClickable(false);
            mBtnCreate.setTextColor(Color.WHITE);
        }
    }

    private void submit() {
        // The guard matters because the request reads ethnicity's id.
        if (ethnicity == null) {
            return;
        }
        // Maps the checked button to the sex code sent to the service: either is 2, boy is 0 and
        // girl is 1, so checking radio_girl yields 1. If no button or an unknown id is checked,
        // the default of 2 stays.
        int sex = 2;
        switch (mRadioGroup.getCheckedRadioButtonId()) {
            case R.id.radio_either:
                sex = 2;
                break;
            case R.id.radio_boy:
                sex = 0;
                break;
            case R.id.radio_girl:
                sex = 1;
                break;
        }

        AnalyticsEvents.trackFunEventWithBuyState("fun_feature", "age_future", "1322");
        requestPrediction(sex);
    }

    private void requestPrediction(final int sex) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("key", imgKey);
            jsonObject.put("ethnicity", ethnicity.getItemId());
            jsonObject.put("sex", sex);

            CommonParamsInjector.inject(jsonObject);

            // The request is tagged with this activity, allows one retry and never uses the cache.
            EventRegistry.post("https://pic.example/service/baby")
                    .tag(this)
                    .retryCount(1)
                    .cacheMode(CacheMode.NO_CACHE)
                    .upJson(jsonObject)
                    .execute(new JsonCallback<BabyPredicResultBean>() {
                        @Override
                        public void onStart(Request<BabyPredicResultBean, ? extends Request> request) {
                            // onStart shows the loading animation and onFinish hides it, so the
                            // animation lasts exactly as long as the request.
                            setLoading(true);
                        }

                        @Override
                        public void onSuccess(Response<BabyPredicResultBean> response) {
                            // Success needs a body, its success flag and non-null data. A body
                            // that fails these checks shows the server's message, and a missing
                            // body falls back to the generic network error.
                            BabyPredicResultBean bean = response != null ? response.body() : null;
                            if (bean != null && bean.isSuccess() && bean.getData() != null) {
                                saveAndOpenReport(bean);

                            } else {
                                showError(bean != null ? bean.getMessage() : getString(R.string.net_connect_error));
                            }
                        }

                        @Override
                        public void onError(Response<BabyPredicResultBean> response) {
                            ToastUtils.show(getString(R.string.net_connect_error));
                        }

                        @Override
                        public void onFinish() {
                            setLoading(false);
                        }

                    });
        } catch (JSONException e) {
            // A JSON failure while building the body means no request is sent, so only the toast
            // appears.
            e.printStackTrace();
            ToastUtils.show(getString(R.string.net_connect_error));
        }
    }

    private void showError(String message) {
        // Hides the animation only if it is visible, so this can be called whether or not a
        // request is still running.
        if (isLoading()) {
            setLoading(false);
        }
        ToastUtils.show(message);
    }

    public boolean isLoading() {
        // Loading state is read from the view's visibility rather than a separate flag, and
        // setLoading is the only method here that changes it.
        return mLoadingView.getVisibility() == View.VISIBLE;
    }


    private void saveAndOpenReport(final BabyPredicResultBean bean) {

        // On a worker thread, the picture moves from the data object onto the bean, savePic stores
        // it, and then it is cleared from both. The report therefore gets the bean without the
        // picture string. The launch is posted back to the UI thread.
        ThreadPool.runOnNonUIThread(new Runnable() {
            @Override
            public void run() {
                bean.setPic(bean.getData().getPic());
                bean.getData().setPic("");
                bean.savePic();
                bean.setPic("");
                ThreadPool.runUITask(new Runnable() {
                    @Override
                    public void run() {
                        ScanInfo scanInfo = new ScanInfo();
                        List<String> imgs = new ArrayList<>();
                        // The report receives both parent image paths in a fixed order, this
                        // user's first and the partner's second.
                        imgs.add(yourImg);
                        imgs.add(partnerImg);
                        scanInfo.setImgList(imgs);
                        // Request code 8001 must match the check in onActivityResult.
                        FaceReportActivity.launchForResult(BabyInfoInputActivity.this, bean, scanInfo, 8001, fromSource);
                    }
                });
            }
        });

    }

    private void setLoading(boolean isLoading) {
        if (isLoading) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.playAnimation();
        } else {
            mLoadingView.cancelAnimation();
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful report closes this screen and reports RESULT_OK upward, and any other
        // result leaves it open for another attempt.
        if (requestCode == 8001 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @OnClick({R.id.btn_create, R.id.rl_select_ethnicity})
    public void onViewClicked(View view) {
        // Both bound click targets share this handler and are told apart by view id.
        switch (view.getId()) {
            case R.id.rl_select_ethnicity:
                showEthnicityDialog();
                break;
            case R.id.btn_create:
                // The click is logged before submit runs, and the per-ethnicity event is logged
                // after it.
                AnalyticsEvents.trackFaceEvent(new String[]{"baby", "getReslut", "click"});
                submit();
                trackGetReportClick();
                break;
        }
    }

    private void trackGetReportClick() {
        // Builds the event name from the selected ethnicity's display name, giving a separate
        // event per ethnicity.
        AnalyticsEvents.trackFaceEvent(new String[]{"baby_getReport_click_" + ethnicity.getItemName()});
    }
}
