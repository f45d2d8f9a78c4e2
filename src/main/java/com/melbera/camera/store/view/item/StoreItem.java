package com.melbera.camera.store.view.item;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.melbera.camera.R;
import com.melbera.camera.store.module.PackageReceiver;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.ui.RoundSketchImageView;
import com.melbera.camera.ui.collage.ShapeImageView;

import defaultpackage.AnalyticsEvents;
import defaultpackage.TextStyler;
import defaultpackage.ItemClickHost;
import defaultpackage.AppContext;
import defaultpackage.DensityUtils;
import defaultpackage.CompressFormatMapper;
import defaultpackage.ImageViewRequest;
import defaultpackage.ModuleEvent;
import defaultpackage.StoreDownloadListener;
import defaultpackage.StoreDownloadManager;
import defaultpackage.ImageViewLoader;
import defaultpackage.EventBusHelper;
import defaultpackage.HomepageConfig;
import defaultpackage.RewardChecker;
import defaultpackage.IDownClickListener;
import org.greenrobot.eventbus.Subscribe;
import defaultpackage.StickerEvent;
import defaultpackage.StoreDataManager;

import me.xiaopan.sketch.request.CancelCause;

import org.greenrobot.eventbus.ThreadMode;

/**
 * One store tile: icon, name, and a download button with progress. While attached it listens on
 * the event bus and the download manager.
 */
public class StoreItem extends LinearLayout {
    private static final String TAG = StoreItem.class.getName();
    private TextView nameText;
    private TextView downloadText;
    private RoundSketchImageView icon;
    private ShapeImageView iconSelector;
    private ProgressBar progressBar;
    private StoreOnlineBean bean;
    private Activity activity;
    private View downloadLayout;
    private IDownClickListener listener;
    private int position = 0;
    private View iconContainer;
    private StoreDownloadListener downloadCallback;
    private int type = 1;

    public StoreItem(Context context, int iconWidth, int iconHeight, IDownClickListener listener) {
        super(context);
        // The context must be an Activity, or this cast throws ClassCastException.
        activity = (Activity) context;
        this.listener = listener;
        initView(iconWidth, iconHeight);
    }

    private void initView(int iconWidth, int iconHeight) {
        LayoutInflater.from(getContext()).inflate(R.layout.store_item, this,  true);
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        setBackgroundResource(R.color.transpant);
        setOrientation(LinearLayout.VERTICAL);

        iconContainer = findViewById(R.id.icon_container);
        icon = (RoundSketchImageView) findViewById(R.id.store_icon);
        icon.setRadius(getResources().getDimensionPixelOffset( R.dimen.store_radius));
        LinearLayout.LayoutParams iconLayoutParams = (LayoutParams) iconContainer.getLayoutParams();
        iconLayoutParams.width = iconWidth;
        // The height also uses iconWidth, so the icon container is square.
        iconLayoutParams.height = iconWidth;

        iconSelector = (ShapeImageView) findViewById(R.id.store_icon_selector);
        iconSelector.setShapeResouce(R.drawable.shape_image_view_bg_radius);

        nameText = (TextView) findViewById(R.id.store_name);
        downloadLayout = findViewById(R.id.store_download_layout);
        downloadText = (TextView) findViewById(R.id.store_download);
        progressBar = (ProgressBar) findViewById(R.id.store_progressBar);


        // The tracking below reads bean, so a click with type 1 or 3 needs bind() to have set it
        // first.
        iconSelector.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null)
                    listener.onItemDetailClick(bean, icon, 0, false);

                if(type == 1){
                    AnalyticsEvents.trackStoreClick("filter_filter_" + bean.getName());
                    AnalyticsEvents.trackStoreClick("filter_line_" + position);
                }else if(type == 3){
                    AnalyticsEvents.trackStoreClick("sticker_sticker_" + bean.getName());
                    AnalyticsEvents.trackStoreClick("sticker_line_" + position);
                }
            }
        });

        downloadLayout.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    listener.onItemClick(bean, icon, downloadText, 0);
                }
            }
        });

        TextStyler.applyStyle(nameText, downloadText);

    }

    /**
     * Action 3 resets the button and swaps in a fresh download callback. Action 1 shows the
     * installed or idle state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshSticker(StickerEvent event){
        if(bean != null && TextUtils.equals(event.packageName, bean.getPkgName())){
            if(event.type == 3){
                updateDownloadState(-1);

                if(downloadCallback == null) {
                    downloadCallback = createDownloadCallback();
                }else {
                    // The old callback is removed before the new one is added, so the manager
                    // holds only one per item.
                    StoreDownloadManager.getInstance().removeListener(downloadCallback);
                    downloadCallback = createDownloadCallback();
                }
                StoreDownloadManager.getInstance().addListener(downloadCallback);
            }else if(event.type == 1){
                if (ItemClickHost.isDownloaded(bean.getPkgName())) {
                    updateDownloadState(100);
                } else {
                    updateDownloadState(-1);
                }
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshTemplate(ModuleEvent event){
        // Same re-registration as refreshSticker, but only for action 3.
        if(bean != null && event.type == 3
                && TextUtils.equals(event.packageName, bean.getPkgName())){
            updateDownloadState(-1);

            if(downloadCallback == null) {
                downloadCallback = createDownloadCallback();
            }else {
                StoreDownloadManager.getInstance().removeListener(downloadCallback);
                downloadCallback = createDownloadCallback();
            }
            StoreDownloadManager.getInstance().addListener(downloadCallback);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering here stops detached views from receiving bus events and progress updates.
        EventBusHelper.getInstance().unregister(this);
        StoreDownloadManager.getInstance().removeListener(downloadCallback);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        EventBusHelper.getInstance().register(this);
        // The download listener is wired only if a bean is already bound at attach time. A later
        // bind() does not re-run this block.
        if(bean != null){
            StoreDownloadManager.getInstance().removeListener(downloadCallback);


            // Only types 3 and 7 show the name and the download controls.
            if(type == 3 || type == 7){
                downloadLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                nameText.setVisibility(View.VISIBLE);

                String contextId = bean.getPkgName();
                downloadCallback = createDownloadCallback();
                StoreDownloadManager.getInstance().addListener(this.downloadCallback);

                if (ItemClickHost.isDownloaded(contextId)) {
                    updateDownloadState( 100);
                } else {
                    int status = StoreDownloadManager.getInstance().getStatus(contextId);
                    // Status 1 is shown as idle (-1). Any other status shows the manager's stored
                    // progress.
                    if (status == 1) {
                        updateDownloadState(-1);
                    } else {
                        int progress = StoreDownloadManager.getInstance().getProgress(contextId);
                        updateDownloadState(progress);
                    }
                }
            }else{
                downloadLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                nameText.setVisibility(View.GONE);
            }

        }
    }

    public void bind(int type, StoreOnlineBean bean, int linePosition) {
        this.bean = bean;
        this.position = linePosition;
        this.type = type;

        if (bean != null) {
            // The previous load is cleared so a reused view does not show the last bean's image.
            Glide.with((Activity) getContext()).clear(icon);
            // Cancel a display request that is still running on this view
            ImageViewRequest request = CompressFormatMapper.getDisplayRequest(icon);
            if(request != null && !request.isFinished()){
                request.cancel(CancelCause.BE_CANCELLED);
            }

            resetIcon();
            String uri = bean.getBanner();
            String uri_without_param = StoreOnlineBean.removeQueryString(uri);
            // The query string is stripped before the suffix test, so a URI like "a.gif?w=1" still
            // counts as a GIF.
            if (!TextUtils.isEmpty(uri_without_param) && uri_without_param.endsWith(".gif")) {
                icon.getOptions().setCacheEnabled(true);
                icon.displayImage(uri);
            } else {
                icon.getOptions().setCacheEnabled(false);
                ImageViewLoader.load((Activity) getContext(), uri, 0, icon);
            }
            icon.displayImage(uri);
            nameText.setText(bean.getName());
            if(this.type == 1){
                AnalyticsEvents.trackStoreShow("filter_filter_" + bean.getName());
            }else if(this.type == 3){
                AnalyticsEvents.trackStoreShow("sticker_sticker_" + bean.getName());
                AnalyticsEvents.trackStickerShow("sticker__" + bean.getName());
                AnalyticsEvents.trackStoreAllShow("sticker__" + bean.getName());
            }
        }
    }

    /**
     * Shows the placeholder background and drops any bitmap until the new image arrives.
     */
    public void resetIcon(){
        if(icon != null){
            icon.setBackgroundResource(R.drawable.default_image);
            icon.setImageBitmap(null);
        }
    }

    public StoreOnlineBean getData() {
        return bean;
    }

    public void setDownText(String downStr) {
        downloadText.setText(downStr);
    }

    public void setDownText(int downStr) {
        downloadText.setText(downStr);
    }

    /**
     * This and setDownState clear compound drawables, which removes any icon set by
     * setDownStateWithIcon.
     */
    public void setDownTextRes(int downStrRes, int bgRes, int textColor) {
        downloadText.setText(downStrRes);
        downloadText.setTextColor(textColor);
        downloadLayout.setBackgroundResource(bgRes);
        downloadText.setCompoundDrawables(null, null, null, null);
    }

    public void setDownState(String downStr, int bgRes, int textColor) {
        downloadText.setText(downStr);
        downloadText.setTextColor(textColor);
        downloadLayout.setBackgroundResource(bgRes);
        downloadText.setCompoundDrawables(null, null, null, null);
    }

    public void setDownStateWithIcon(String downStr, int bgRes, int textColor, int iconRes){
        setDownState(downStr, bgRes, textColor);

        Drawable drawable = getResources().getDrawable(iconRes);
        // setCompoundDrawables uses the drawable's own bounds, so without setBounds the icon draws
        // at zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        downloadText.setCompoundDrawables(drawable, null, null, null);

        //设置与text之间的距离
        downloadText.setCompoundDrawablePadding(DensityUtils.dpToPx(AppContext.getContext(), 2.0F));
    }

    /**
     * height is not read. Icon and selector are both sized width by width, and both must have
     * RelativeLayout params.
     */
    public void setIconSize(int width, int height) {

        RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) icon.getLayoutParams();
        layoutParam.width = width;
        layoutParam.height = width;
        icon.setLayoutParams(layoutParam);

        layoutParam = (RelativeLayout.LayoutParams) iconSelector.getLayoutParams();
        layoutParam.width = width;
        layoutParam.height = width;
        iconSelector.setLayoutParams(layoutParam);
    }

    /**
     * The callback reads the bean field when it fires, so it reports for whatever bean is bound at
     * that time.
     */
    private StoreDownloadListener createDownloadCallback() {
        return new StoreDownloadListener() {

            @Override
            public String getValue() {
                // The package name is the key the manager matches progress against.
                return bean.getPkgName();
            }

            @Override
            public void setValueWithFlag(final String contextId, final int progress) {
                // Updates for other packages, or arriving while the activity is finishing, are
                // dropped. Others are moved onto the UI thread.
                if (!TextUtils.isEmpty(contextId)
                        && bean.getPkgName().equals(contextId) && !activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateDownloadState(progress);
                        }
                    });
                }
            }

            @Override
            public void setValue(String contextId) {
                // Download failure: show a toast, rebind to reset the icon and text, then return
                // to the idle state.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (activity != null && !activity.isFinishing()) {
                            Toast toast = Toast.makeText(activity, getResources().getString(R.string.filter_download_failed), Toast.LENGTH_SHORT);
                            toast.show(); VdsAgent.showToast(toast);
                            //重置下载布局
                            bind(type, bean, position);
                            updateDownloadState(-1);
                        }
                    }
                });
            }
        };
    }

    /**
     * Progress below 0 means idle, 0 means just started with the button disabled, 1 to 99 is a
     * percentage, and 100 or more means done.
     */
    public void updateDownloadState(int progress) {
        Resources resources = getResources();
        if (progress < 0) {
            progressBar.setProgress(0);

            int price = HomepageConfig.getInstance().getPrice(bean);
            // A price of 0 from the homepage config falls back to the store data price.
            if (price == 0) {
                price = StoreDataManager.getInstance().getPrice(bean);
            }
            String downloadState;
            if (!RewardChecker.isRewardRequired(bean, price)) {
                downloadState = resources.getString(R.string.store_free);
            } else {
                downloadState = resources.getString(R.string.store_get);
            }

            if(bean.isDownloadOnGP()) {
                if(PackageReceiver.isInstalled(bean.getPkgName())) {
                    downloadText.setEnabled(true);
                    progressBar.setProgress(100);
                    setDownTextRes(R.string.store_apply, R.drawable.goods_download_progress_selector,
                            Color.WHITE);
                }else {
                    setDownStateWithIcon(downloadState,
                            R.drawable.goods_download_btn, resources.getColor(R.color.accent_color), R.drawable.gp_homepage);
                }
            }else {
                setDownState(downloadState,
                        R.drawable.goods_download_btn, resources.getColor(R.color.accent_color));
            }
        } else if (progress == 0) {
            String text = "0%";
            downloadText.setEnabled(false);
            progressBar.setProgress(progress);
            setDownState(text, R.drawable.goods_download_btn, resources.getColor(R.color.primary_color));
        } else if (progress >= 0 && progress < 100) {
            String text = progress + "%";
            progressBar.setProgress(progress);
            setDownState(text, R.drawable.goods_download_btn, resources.getColor(R.color.primary_color));
        } else if (progress >= 100) {
                if(bean.isDownloadOnGP() && !PackageReceiver.isInstalled(bean.getPkgName())) {
                    String moduleTag = bean.getPkgName();
                    int module;
                    // The module is taken from the package prefix: 3 for sticker, 5 for template.
                    // Anything else gets -1 and no task is run.
                    if(moduleTag.contains("com.melbera.plugin.sticker")){
                        module = 3;
                    }else if(moduleTag.contains("com.melbera.plugin.template")){
                        module = 5;
                    }else {
                        module = -1;
                    }

                    if(module != -1){
                        PackageReceiver.runTask(moduleTag, module, 3);
                    }
                    setDownStateWithIcon("", R.drawable.goods_download_btn,
                            resources.getColor(R.color.accent_color), R.drawable.gp_homepage);
                }else {
                    progressBar.setProgress(100);
                    downloadText.setEnabled(true);
                    setDownTextRes(R.string.store_apply,
                            R.drawable.goods_download_progress_selector,
                            Color.WHITE);
                }
        }
    }

    public void setImageResource(int resId) {
        if (icon != null) {
            icon.setImageResource(resId);
        }
    }
}
