/*
 * Shows a screen-filling popup holding a ViewPager of GIF previews, a close button and a download
 * bar. One constructor takes URL strings, wraps them as square RecentlyGifBean items and shows
 * them in thumbnail mode; the others take ready IGifBean lists and can resolve a remote package's
 * Resources. The inner GifPagerAdapter shares the popup's bean list. In full-screen mode it sizes
 * each page by its aspect ratio and plays the GIF behind a loading overlay; otherwise it shows
 * square thumbnails from the remote package or from ImageViewLoader. Download clicks report the
 * current page to the DownloadClickListener, and the setDownload methods restyle the bar.
 */
package defaultpackage;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melbera.camera.R;
import com.melbera.camera.gif.bean.IGifBean;
import com.melbera.camera.gif.bean.RecentlyGifBean;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.List;

import me.xiaopan.sketch.SketchImageView;
import me.xiaopan.sketch.request.CancelCause;
import me.xiaopan.sketch.request.ErrorCause;
import me.xiaopan.sketch.request.ImageFrom;

public class GifPreviewPopup extends PopupWindow {
    /**
     * 156dp in pixels: the height of every page and the side of each square thumbnail.
     */
    private static final int itemSize;
    /**
     * 预览item左右边界长度
     */
    private static final int sideMargin;
    /**
     * Widest allowed full-screen page: screen width minus two side margins and two layout margins.
     * At density 2, with a 1080px screen and a 20px layout margin, it is 1080 - 168 - 40 = 872px.
     */
    private static final int maxItemWidth;
    private boolean shown = false;

    /**
     * Holds the popup's own copy of the beans; GifPagerAdapter is given this same list.
     */
    private List<IGifBean> gifBeans = new ArrayList<>();

    private Context context;
    private RelativeLayout adViewLayout;
    private ImageView closeButton;
    private ViewPager viewPager;
    private GifPagerAdapter pagerAdapter;
    /**
     * Chooses the page layout: true gives aspect-sized animated pages, false gives square
     * thumbnails.
     */
    private boolean fullScreen;

    private TextView downloadText;
    private ProgressBar downloadProgress;
    private View downloadLayout;
    private DownloadClickListener downloadClickListener;
    private boolean useRemoteResources;
    private Resources remoteResources;
    /**
     * Query-free base URL; in remote thumbnail mode, its length plus one character is cut from
     * each page URL.
     */
    private String remoteBaseUrl;

    public interface DownloadClickListener {
        public void onDownloadClick(int pos);
    }

    static {
        // Runs once when the class loads, so the sizes use the density and BitmapUtils.screenWidth
        // of that moment and do not follow later changes.
        itemSize = DensityUtils.dip2px(AppContext.getContext(), 156.0F);
        sideMargin = DensityUtils.dip2px(AppContext.getContext(), 42.0F);
        maxItemWidth = BitmapUtils.screenWidth - GifPreviewPopup.sideMargin * 2 - AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.sticker_detail_page_layout_left_right_margin) * 2;

    }

    public GifPreviewPopup(Context context, List<String> data, int pos, boolean remote, String packageName, String baseUrl) {
        // This string-list form always uses thumbnail mode, never full screen.
        this(context, buildGifBeans(data), pos, false, remote, packageName, baseUrl);

    }

    private static List<IGifBean> buildGifBeans(List<String> data) {
        List<IGifBean> gifBeans = new ArrayList<>();
        // URL strings carry no size, so each bean gets square itemSize dims, and the same array is
        // passed to every bean.
        int[] dims = new int[]{GifPreviewPopup.itemSize, GifPreviewPopup.itemSize};

        for (String url : data) {
            IGifBean gifBean = new RecentlyGifBean(url, dims);
            gifBeans.add(gifBean);
        }

        return gifBeans;
    }


    /**
     * Local-only variant: no remote package, so pages load through ImageViewLoader.
     */
    public GifPreviewPopup(Context context, List<? extends IGifBean> data, int pos, boolean fullScreen) {
        this(context, data, pos, fullScreen, false, "", "");
    }

    public GifPreviewPopup(Context context, List<? extends IGifBean> data, int pos, boolean fullScreen, boolean remote, String packageName, String baseUrl) {
        // In remote mode, images come from another installed package's resources. If that package
        // is not found, remoteResources stays null and pages fall back to ImageViewLoader.
        this.useRemoteResources = remote;
        if (this.useRemoteResources) {
            this.remoteBaseUrl = StoreOnlineBean.removeQueryString(baseUrl);
            try {
                Context mContext = AppContext.getContext().createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
                this.remoteResources = mContext.getResources();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        this.context = context;
        // The caller's list is copied, so later changes to it do not reach the pager.
        this.gifBeans.addAll(data);
        this.fullScreen = fullScreen;
        View view = LayoutInflater.from(this.context).inflate(R.layout.mainpage_pop_gif, null);
        adViewLayout = (RelativeLayout) view.findViewById(R.id.ad_view_layout);
        closeButton = (ImageView) view.findViewById(R.id.iv_close);
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        this.setFocusable(true);        //设置PopupWindow可获得焦点
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.page_layout);
        // Touches on the surrounding layout are fed to the pager, so swipes in the side margins
        // still change pages. Any exception is swallowed and the touch is reported as unhandled.
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean ret = false;
                try {
                    ret = viewPager.onTouchEvent(event);
                } catch (Exception e) {

                }
                return ret;
            }
        });

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        viewPager.setPageMargin(this.context.getResources().getDimensionPixelSize(R.dimen.sticker_detail_page_margin));//设置page间间距，自行根据需求设置
        // The true flag makes the pager draw its pages in reverse order.
        viewPager.setPageTransformer(true, new ScalePageTransformer(0.8974359F));
        // Keeps three pages alive on each side, so neighbouring previews stay loaded while
        // swiping.
        viewPager.setOffscreenPageLimit(3);
        RelativeLayout.LayoutParams pagerParams;
        if (this.fullScreen) {
            pagerParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
            pagerParams.leftMargin = sideMargin;
            pagerParams.rightMargin = pagerParams.leftMargin;
            viewPager.setLayoutParams(pagerParams);
        } else {
            pagerParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
            final int pageMargin = this.context.getResources().getDimensionPixelSize(R.dimen.sticker_detail_page_layout_left_right_margin);
            // Centers a 156dp page. With a 1080px screen, a 20px layout margin and a 312px page,
            // each margin is (1080 - 40 - 312) / 2 = 364px.
            pagerParams.leftMargin = (BitmapUtils.screenWidth - pageMargin * 2 - DensityUtils.dip2px(context, 156.0F)) / 2;
            pagerParams.rightMargin = pagerParams.leftMargin;
            viewPager.setLayoutParams(pagerParams);
        }
        pagerAdapter = new GifPagerAdapter(this.context, gifBeans);
        viewPager.setAdapter(pagerAdapter);
        // The requested page is shown with a smooth scroll, and ViewPager clamps an out-of-range
        // index.
        viewPager.setCurrentItem(pos, true);

        //download layout
        downloadText = (TextView) view.findViewById(R.id.store_download);
        downloadProgress = (ProgressBar) view.findViewById(R.id.store_progressBar);
        downloadLayout = view.findViewById(R.id.store_download_layout);
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloadClickListener != null) {
                    // Reports the page showing at click time, not the one the popup opened on.
                    downloadClickListener.onDownloadClick(viewPager.getCurrentItem());
                }
            }
        });

        this.setAnimationStyle(R.style.stickerDetailStyle);   //设置动画效果
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setDownloadVisibility(int vibility) {
        this.downloadLayout.setVisibility(vibility);
    }

    public void setDownloadProgress(int progress) {
        this.downloadProgress.setProgress(progress);
    }

    public void setDownloadStyle(int textId, int layoutBagId, int textColor) {
        this.downloadText.setText(textId);
        this.downloadText.setTextColor(textColor);
        this.downloadLayout.setBackgroundResource(layoutBagId);

        // Clears any icon left by setDownloadStyleWithIcon.
        this.downloadText.setCompoundDrawables(null, null, null, null);
    }

    public void setDownloadStyleText(String text, int layoutBagId, int textColor) {
        this.downloadText.setText(text);
        this.downloadText.setTextColor(textColor);
        this.downloadLayout.setBackgroundResource(layoutBagId);

        this.downloadText.setCompoundDrawables(null, null, null, null);
    }

    public void setDownloadStyleWithIcon(String text, int layoutBagId, int textColor, int icon) {
        setDownloadStyleText(text, layoutBagId, textColor);

        // The bounds must be set because setCompoundDrawables draws with the drawable's own
        // bounds.
        Drawable drawable = AppContext.getContext().getResources().getDrawable(icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        this.downloadText.setCompoundDrawables(drawable, null, null, null);
        this.downloadText.setCompoundDrawablePadding(DensityUtils.dip2px(AppContext.getContext(), 2.0F));
    }

    /**
     * Ad views are removed on every dismiss, whether it comes from toggleAtLocation or from the
     * close button.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        this.adViewLayout.removeAllViews();
        this.shown = false;
    }

    /**
     * Shows the popup if it is hidden, otherwise dismisses it.
     */
    public void toggleAtLocation(View parent, int gravity, int x, int y) {
        if (!this.isShowing()) {
            showAtLocation(parent, gravity, x, y);
        } else {
            this.dismiss();
        }
    }

    public void setDownloadClickListener(DownloadClickListener listener) {
        this.downloadClickListener = listener;
    }


    class GifPagerAdapter extends PagerAdapter {
        private Context context;
        private List<IGifBean> gifBeans;

        public GifPagerAdapter(Context context, List<IGifBean> gifBeans) {
            this.context = context;
            this.gifBeans = gifBeans;
        }

        @Override
        public int getCount() {
            return gifBeans.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Both modes inflate a fresh page for the position and add it to the container, then
         * return that view as the page's key object.
         */
        @Override
        public Object instantiateItem(final ViewGroup container, int position) {
            View view = LayoutInflater.from(context).inflate(R.layout.mainpage_pop_lv_item, null);

            SketchImageView image = (SketchImageView) view.findViewById(R.id.mainpage_pop_lv_item_img);
            String url = gifBeans.get(position).getGifUrl();

            if (GifPreviewPopup.this.fullScreen) {
                final ProgressView progressView = (ProgressView) view.findViewById(com.chad.library.R.id.loading_progress);
                final View loadingLayout = view.findViewById(R.id.loading_layout);
                loadingLayout.setBackgroundColor(0x55000000);

                RelativeLayout.LayoutParams loadingLayoutParams;
                int[] dims = gifBeans.get(position).getDims();

                // Width follows the bean's aspect ratio at a fixed height: dims 400x200 with
                // itemSize 312 give 624. Very wide ratios are capped at maxItemWidth, and a zero
                // height with a positive width casts to Integer.MAX_VALUE and is capped as well.
                int w = (int) (itemSize * ((dims[0] * 1f) / dims[1]));
                if (w > maxItemWidth) {
                    w = maxItemWidth;
                }
                loadingLayoutParams = (RelativeLayout.LayoutParams) loadingLayout.getLayoutParams();
                loadingLayoutParams.height = itemSize;
                loadingLayoutParams.width = w;
                // The overlay is centered so it covers the same centered box as the image.
                loadingLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) image.getLayoutParams();
                imageLayoutParams.height = itemSize;
                imageLayoutParams.width = w;

                // The overlay and spinner stop when the load completes, is cancelled or fails.
                loadingLayout.setVisibility(View.VISIBLE);
                progressView.start();

                // CENTER_CROP fills the aspect-sized box without distortion.
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setDisplayListener(new ImageDisplayListener() {
                    @Override
                    public void onStarted() {
                    }

                    @Override
                    public void onCompleted(Drawable drawable, ImageFrom imageFrom, DisplayOptions imageLoadInfo) {
                        loadingLayout.setVisibility(View.GONE);
                        progressView.stop();
                    }

                    @Override
                    public void onCanceled(CancelCause cancelCause) {
                        loadingLayout.setVisibility(View.GONE);
                        progressView.stop();
                    }

                    @Override
                    public void onFailed(ErrorCause errorCause) {
                        loadingLayout.setVisibility(View.GONE);
                        progressView.stop();
                    }
                });
                // GIF decoding is switched on so the page animates instead of showing a still
                // frame.
                image.getOptions().setDecodeGifImage(true);

                image.displayImage(url);
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) image.getLayoutParams();
                layoutParams.height = itemSize;
                layoutParams.width = itemSize;
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                // The placeholder shows until the thumbnail load replaces it.
                image.setImageResource(R.drawable.default_image);
                // Remote loading needs both the flag and the resolved Resources; otherwise the
                // page falls back to ImageViewLoader.
                if (GifPreviewPopup.this.useRemoteResources && GifPreviewPopup.this.remoteResources != null) {
                    url = StoreOnlineBean.removeQueryString(url);
                    // Example: base "root" and a query-free url "root/a.gif" give substring(5),
                    // which is "a.gif".
                    url = url.substring(GifPreviewPopup.this.remoteBaseUrl != null ? GifPreviewPopup.this.remoteBaseUrl.length() + 1 : 0);
                    PackImageLoader.with(GifPreviewPopup.this.remoteResources).load(url).into(image);
                } else {
                    // Requires the popup's context to be an Activity; any other Context fails this
                    // cast.
                    ImageViewLoader.display((Activity) this.context, url, R.drawable.default_image, image);
                }
            }

            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by their own view, matching what instantiateItem returns.
            return view == object;
        }
    }
}
