/*
 * Full-screen dialog that follows a store module's download and then offers an apply button.
 * Progress arrives on two paths: StoreDownloadManager calls progressListener, which exposes
 * packageKey through getValue(), and EventBus delivers progress, completion and failure events
 * matched against the bean's package name. Either path fills the progress bar and the percentage
 * label, and reaching completion runs playCompleteAnimation, which swaps the download row for the
 * apply button. The constructor registers both paths and show() loads the banner image; cleanup()
 * must then be called to unregister them, reset the static state and report the click flags to the
 * DialogListener.
 */
package defaultpackage;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.melbera.camera.R;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.store.view.DownloadDialogFragment;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadDialog extends Dialog implements View.OnClickListener {
    private static long lastShownTime = 0;
    /**
     * Names of modules whose dialog is on screen, shared by every instance: show() adds the bean
     * name and cleanup() removes it.
     */
    private static CopyOnWriteArraySet<String> shownPackages = new CopyOnWriteArraySet<>();
    private static DownloadDialogFragment downloadFragment = null;
    /**
     * Shared by all instances; set by show() and cleared by cleanup().
     */
    private static boolean dialogVisible = false;
    private DialogListener listener;
    private RelativeLayout adViewLayout;
    private ViewGroup imageContainer;
    private TextView applyButton;
    private ImageView closeButton;
    private ProgressBar progressBar;
    private TextView completeText;
    private TextView downloadButton;
    private View downloadLayout;
    /**
     * Both flags are set by onClick and passed by cleanup() to DialogListener.onDismiss, telling
     * the owner which button closed the dialog.
     */
    private boolean applyClicked = false;
    private boolean closeClicked = false;
    private StoreOnlineBean bean;
    private Context context;
    private static boolean bannerLoaded;
    /**
     * Cleared only by a failed download; the dot animation stops at its next tick once it is
     * false.
     */
    private boolean downloadRunning = true;
    /**
     * Value that progressListener.getValue() returns; chosen in the constructor from the module
     * type.
     */
    private String packageKey;

    public DownloadDialog(Context context, StoreOnlineBean onlineBean) {
        super(context, R.style.dialog_fullscreen);
        this.context = context;
        this.bean = onlineBean;
        View view = LayoutInflater.from(this.context)
                .inflate(R.layout.ad_download_completed_layout, null);
        adViewLayout = (RelativeLayout) view.findViewById(R.id.ad_view_layout);
        imageContainer = (ViewGroup) view.findViewById(R.id.image_content);
        applyButton = (TextView) view.findViewById(R.id.btn_apply);
        closeButton = (ImageView) view.findViewById(R.id.iv_close);
        downloadLayout = view.findViewById(R.id.store_download_layout);
        downloadButton = (TextView) view.findViewById(R.id.store_download);
        progressBar = (ProgressBar) view.findViewById(R.id.store_progressBar);
        completeText = (TextView) view.findViewById(R.id.complete);
        // Modules that StoreDataManager marks as ad modules need no download UI, so the apply
        // button is shown at once and the download row hidden; every other module gets the
        // animated "Download" label.
        if (StoreDataManager.getInstance().isAdModule(bean)) {
            applyButton.setVisibility(View.VISIBLE);
            applyButton.setOnClickListener(this);
            downloadLayout.setVisibility(View.GONE);
            completeText.setText(R.string.ad_download_completed);
        } else {
            animateDownloadText();
        }
        // A type of 0 from HomepageConfig falls back to StoreDataManager's type; loadBanner()
        // repeats the same lookup.
        int type = HomepageConfig.getInstance().getModuleType(bean);
        if (type == 0) {
            type = StoreDataManager.getInstance().getModuleType(bean);
        }
        // the key the download progress is reported under depends on the module type
        if (type == 1) {
            // Example: a type-4 module is keyed by its name and any type other than 1 or 4 by
            // package name, while the EventBus handlers below always compare package names.
            packageKey = bean.getId();
        } else if (type == 4) {
            packageKey = bean.getName();
        } else {
            packageKey = bean.getPkgName();
        }
        // EventBus holds this subscriber until cleanup() unregisters it, and the download listener
        // is removed there too.
        StoreDownloadManager.getInstance().addListener(progressListener);
        EventBusHelper.getDefault().register(this);
        TextStyler.applyStyle(completeText, applyButton);
        setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Only the layout content is visible.
        view.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(view);
        closeButton.setOnClickListener(this);
    }

    private void animateDownloadText() {
        new DelayedTask(500L, 1) {
            @Override
            public void run() {
                // Stops the cycle once the dialog is hidden or a download failure has cleared
                // downloadRunning.
                if (!isShowing() || !downloadRunning) {
                    return;
                }
                CharSequence text = completeText.getText();
                // Cycles the label through four states, e.g. "Download.." becomes "Download...";
                // any other text, such as the failure or completed string, returns without calling
                // start(), so the cycle ends.
                if (TextUtils.equals(text, "Download")) {
                    completeText.setText("Download.");
                } else if (TextUtils.equals(text, "Download.")) {
                    completeText.setText("Download..");
                } else if (TextUtils.equals(text, "Download..")) {
                    completeText.setText("Download...");
                } else if (TextUtils.equals(text, "Download...")) {
                    completeText.setText("Download");
                } else {
                    return;
                }
                // Reached only after one of the four matches, so start() runs again only while the
                // label is still in the cycle.
                start();
            }
        }.start();
    }

    /**
     * Shows the given text, e.g. "42%", in the given colour, sets the background resource on the
     * surrounding download row and strips compound drawables from the button.
     */
    public void setDownloadButton(String progress, int normalState, int normalColor) {
        downloadButton.setText(progress);
        downloadButton.setTextColor(normalColor);
        downloadLayout.setBackgroundResource(normalState);
        downloadButton.setCompoundDrawables(null, null, null, null);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Runs before any branch, so every click reaches VdsAgent, including ones that change
        // nothing.
        VdsAgent.onClick(DownloadDialog.this, view);
        if (closeButton == view) {
            closeClicked = true;
            dismiss();
        } else if (applyButton == view) {
            // Without a listener an apply click does nothing and the dialog stays open.
            if (listener != null) {
                applyClicked = true;
                listener.onApply();
                dismiss();
            }
        }
    }

    @Override
    public void show() {
        // Loads the banner only when not yet showing, so calling show() on a visible dialog keeps
        // the current image.
        if (!isShowing()) {
            loadBanner();
        }
        super.show();
        VdsAgent.showDialog(DownloadDialog.this);
        // Window size is set after super.show(); zero decor padding and MATCH_PARENT in both
        // directions let the content fill the screen.
        Window window = getWindow();
        if (window != null) {
            View view = window.getDecorView();
            if (view != null) {
                view.setPadding(0, 0, 0, 0);
            }
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }
        shownPackages.add(bean.getName());
        dialogVisible = true;
    }

    /**
     * Nothing in this class calls cleanup(); the owner calls it when finished so EventBus and the
     * download listener drop this dialog, the static state resets and the DialogListener gets
     * onDismiss with the two click flags.
     */
    public void cleanup() {
        EventBusHelper.getDefault().unregister(this);
        downloadFragment = null;
        StoreDownloadManager.getInstance().removeListener(progressListener);
        shownPackages.remove(bean.getName());
        adViewLayout.removeAllViews();
        dialogVisible = false;
        bannerLoaded = false;
        if (listener != null) {
            listener.onDismiss(applyClicked, closeClicked);
        }
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    /**
     * Receives progress from StoreDownloadManager; setValue is left empty, so only
     * setValueWithFlag updates the views.
     */
    StoreDownloadListener progressListener = new StoreDownloadListener() {
        @Override
        public String getValue() {
            return packageKey;
        }

        @Override
        public void setValue(String packageName) {
        }

        @Override
        public void setValueWithFlag(String packageName, int progress) {
            if (downloadButton == null || progressBar == null) {
                return;
            }
            Resources resources = getContext().getResources();
            // Values below 100 show the number with a percent sign, e.g. 42 gives "42%" and a bar
            // at 42; 100 or more pins the bar at 100 and starts the completion animation.
            if (progress <= 0) {
                String string = progress + "%";
                progressBar.setProgress(progress);
                setDownloadButton(string, R.drawable.goods_download_btn,
                        resources.getColor(R.color.primary_color));
            } else if (progress >= 0 && progress < 100) {
                String string = progress + "%";
                progressBar.setProgress(progress);
                setDownloadButton(string, R.drawable.goods_download_btn,
                        resources.getColor(R.color.primary_color));
            } else if (progress >= 100) {
                progressBar.setProgress(100);
                playCompleteAnimation();
            }
        }
    };

    /**
     * Picks the banner source, hands it to Glide and places the resulting ImageView inside
     * imageContainer under adViewLayout.
     */
    public void loadBanner() {
        if (adViewLayout.getChildCount() > 0) {
            adViewLayout.getChildAt(0);
        }
        bannerLoaded = false;
        adViewLayout.removeAllViews();
        ImageView imageView = new ImageView(context);
        // Declared as Object because an empty source is replaced by a drawable resource id, a
        // model Glide also loads.
        Object previewUrl = "";
        int type = HomepageConfig.getInstance().getModuleType(bean);
        if (type == 0) {
            type = StoreDataManager.getInstance().getModuleType(bean);
        }
        // Without a banner of its own the bean falls back to its first child module; type 3
        // modules use the preview image instead of the banner in both cases.
        if (TextUtils.isEmpty(bean.getBanner())) {
            ArrayList<StoreOnlineBean> childModules = bean.getChildModules();
            if (childModules != null && childModules.size() > 0) {
                StoreOnlineBean moduleBean = childModules.get(0);
                if (moduleBean != null) {
                    if (type == 3) {
                        previewUrl = moduleBean.getPreview();
                    } else {
                        previewUrl = moduleBean.getBanner();
                    }
                }
            }
        } else {
            if (type == 3) {
                previewUrl = bean.getPreview();
            } else {
                previewUrl = bean.getBanner();
            }
        }
        // An empty or null source gets the local no-ad drawable, so Glide never receives an empty
        // string.
        if (TextUtils.isEmpty((CharSequence) previewUrl)) {
            previewUrl = Integer.valueOf(R.drawable.giftbox_noad);
        }
        Glide.with(AppContext.getContext())
                .load(previewUrl)
                .placeholder(R.drawable.default_image)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide go on with its normal failure handling for
                        // the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Container width when the image arrives; before layout it is 0, so any
                        // drawable with non-negative intrinsic size takes the early return below.
                        int width = imageContainer.getWidth();
                        int intrinsicHeight = resource.getIntrinsicHeight();
                        int intrinsicWidth = resource.getIntrinsicWidth();

                        // Images at least as large as the container width in both dimensions get
                        // no matrix.
                        if (intrinsicHeight >= width && intrinsicWidth >= width) {
                            return false;
                        }

                        // The larger of the two ratios makes the shorter side reach the container
                        // width; e.g. width 1080 and a 540x360 drawable give max(1080/360,
                        // 1080/540) = 3.
                        float scale = Math.max(width / (float) intrinsicHeight
                                , width / (float) intrinsicWidth);
                        Matrix matrix = new Matrix();
                        matrix.setScale(scale, scale);
                        imageView.setImageMatrix(matrix);
                        // Returning false lets Glide still place the drawable into imageView.
                        return false;
                    }

                })
                .into(imageView);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Attached after the removeAllViews above; the image goes in at full width with
        // wrap-content height.
        adViewLayout.addView(imageContainer);
        imageContainer.addView(imageView, layoutParams);
    }

    /**
     * ThreadMode.MAIN runs this on the main thread, so it may touch the views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMuscleDownloadProgress(DownloadProgressEvent downloadProgressEvent) {
        // Matches on package name rather than packageKey, so events for other downloads are
        // dropped.
        if (bean == null || !TextUtils.equals(downloadProgressEvent.getPackageName(), bean.getPkgName())) {
            return;
        }
        Resources resources = getContext().getResources();
        String string = downloadProgressEvent.getProgress() + "%";
        progressBar.setProgress(downloadProgressEvent.getProgress());
        setDownloadButton(string, R.drawable.goods_download_btn, resources.getColor(R.color.primary_color));
        // At 99 the bar is finished only if the files check out, through DownloadChecker for zip
        // downloads and EyeDecorationStore otherwise; if not, it stays at 99, which
        // onMuscleDownloadComplete requires.
        if (downloadProgressEvent.getProgress() == 99) {
            if (downloadProgressEvent.isZip()) {
                if (DownloadChecker.isDownloaded(bean)) {
                    progressBar.setProgress(100);
                    playCompleteAnimation();
                }
            } else if (EyeDecorationStore.isAvailable(bean)) {
                progressBar.setProgress(100);
                playCompleteAnimation();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMuscleDownloadComplete(DownloadCompleteEvent downloadCompleteEvent) {
        if (bean == null || !TextUtils.equals(downloadCompleteEvent.getPkgName(), bean.getPkgName())) {
            return;
        }
        // Completes only a download the progress handler left at 99; a completion event at any
        // other progress, or before DownloadChecker confirms the files, is ignored.
        if (progressBar.getProgress() != 99 || (!DownloadChecker.isDownloaded(bean))) {
            return;
        }
        progressBar.setProgress(100);
        playCompleteAnimation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMuscleDownloadFailed(DownloadFailEvent downloadFailEvent) {
        if (bean == null || !TextUtils.equals(downloadFailEvent.getPkgName(), bean.getPkgName())) {
            return;
        }
        // A failure event for files already present is ignored; otherwise progress tracking stops,
        // downloadRunning is cleared so the dot animation halts, and the download row is hidden
        // behind the failure text.
        if (!DownloadChecker.isDownloaded(bean)) {
            ProgressManager.getInstance().stopProgress(downloadFailEvent.getPkgName());
            downloadRunning = false;
            completeText.setText(R.string.download_fail);
            downloadLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Over 300 ms the download row shrinks to 70% of its width and shifts right by 15% of 156 dp
     * (23.4 dp) while the button text fades out; all three run together on the Bezier curve.
     */
    private void playCompleteAnimation() {
        final BezierInterpolator interpolator = new BezierInterpolator(0.0d, 1.06d, 0.73d, 1.0d);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(downloadLayout, "ScaleX", 1.0F, 1.0f - 0.3f);
        float dp = DensityUtils.dpToPx(156f);
        ObjectAnimator translationX = ObjectAnimator.ofFloat(downloadLayout, "translationX", 0.0f, dp * 0.15f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(downloadButton, "Alpha", 1.0F, 0.0f);
        AnimatorSet animatorSet = new AnimatorSet().setDuration(300);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The dialog may be dismissed during the 300 ms, so the apply state is set only if
                // it is still showing.
                if (isShowing()) {
                    applyButton.setVisibility(View.VISIBLE);
                    applyButton.setOnClickListener(DownloadDialog.this);
                    completeText.setText(R.string.ad_download_completed);
                    downloadLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.setInterpolator(interpolator);
        animatorSet.playTogether(scaleX, translationX, alpha);
        animatorSet.start();
    }

    /**
     * onApply fires from the apply button; onDismiss comes from cleanup() with whether apply and
     * close were clicked.
     */
    public interface DialogListener {
        void onApply();

        void onDismiss(boolean apply, boolean cancel);
    }
}
