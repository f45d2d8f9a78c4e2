/*
 * Binds a store screen list of four row kinds, each registered with its own layout under a view
 * type code: section titles, category tiles, a nested two-column grid of function entries, and
 * downloadable sticker or filter items. Category tile clicks go through one shared listener to an
 * ItemClickDispatcher that is set later. Download rows pick sticker or filter handling from the
 * download URL. They open the gallery once installed and start a download otherwise. Each bind
 * registers a callback with the StoreDownloadManager singleton to update the row's button, and
 * removes the previous callback stored in the button's tag.
 */
package defaultpackage;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ox.component.utils.thread.ThreadPool;
import com.melbera.camera.R;
import com.melbera.camera.store.activity.CategoryDetailActivity;
import com.melbera.camera.store.activity.StickerDetailActivity;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.ui.gallery.GalleryActivity;
import com.melbera.camera.widget.DownloadApplyButton;
import com.melbera.camera.widget.TopRoundImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 默认adapter
 */
public class StoreMultiAdapter extends BaseMultiItemAdapter<AdapterItem, ItemViewHolder> {
    private Activity activity;
    private ItemClickDispatcher listener;
    private int columnCount;
    /**
     * Seeded from FeatureFlags at construction and replaceable through setEnabled.
     */
    private boolean enabled;

    public StoreMultiAdapter(Activity activity, int columnCount) {
        super(new ArrayList<AdapterItem>());
        this.activity = activity;
        this.columnCount = columnCount;
        enabled = FeatureFlags.isEnabled();

        // These codes are the same ones that bindItem and getItemId switch on, so a new row kind
        // needs both a layout here and a case there.
        addItemType(100, R.layout.item_title);              // 标题
        addItemType(101, R.layout.item_trending);     // 推荐
        addItemType(103, R.layout.item_trending_list); // 列表
        addItemType(102, R.layout.item_base);                  // 下载
    }

    public void setListener(ItemClickDispatcher listener) {
        this.listener = listener;
    }

    @Override
    protected void bindItem(ItemViewHolder helper, AdapterItem item) {
        // Each case casts the item by its type code, so an item reporting 100, 101, 103 or 102
        // must be a SectionHeader, CategoryItem, FunctionEntry or StoreOnlineBean respectively, or
        // a ClassCastException follows.
        switch (item.getItemType()) {
            case 100:
                TextView titleTxt = helper.getView(R.id.tv_title);
                titleTxt.setText(((SectionHeader) item).getTitle());
                TextStyler.applyStyle(titleTxt);
                break;
            case 101:
                CategoryItem category = (CategoryItem) item;
                ImageView bgImg = helper.getView(R.id.img_bg);
                bgImg.setImageResource(category.getImageRes());
                TextView nameTxt = helper.getView(R.id.tv_name);
                nameTxt.setText(category.getTitle());
                // All category tiles share the one clickListener field, which forwards to whatever
                // dispatcher setListener last stored.
                helper.itemView.setOnClickListener(clickListener);
                TextStyler.applyStyle(nameTxt);
                break;
            case 103:
                final FunctionEntry entry = (FunctionEntry) item;
                FunctionAdapter subAdapter = entry.getAdapter();
                TextView trendingTxt = helper.getView(R.id.tv_trending);
                TextStyler.applyStyle(trendingTxt);
                RecyclerView trendingList = helper.getView(R.id.trending_list_view);
                trendingList.setAdapter(subAdapter);
                // A fresh dispatcher is built on each bind and attached to the sub-adapter, wiring
                // the nested list to the entry's own listener.
                ItemClickDispatcher trendingDispatcher = new ItemClickDispatcher(trendingList, subAdapter, entry.getListener());
                subAdapter.setListener(trendingDispatcher);

                GridLayoutManager trendingLayoutManager = new GridLayoutManager(activity, 2);
                // A new manager is made on each bind and scrolled to the first position, and every
                // cell takes 1 of its 2 spans.
                trendingLayoutManager.scrollToPosition(0);
                trendingLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return 1;
                    }
                });
                trendingList.setLayoutManager(trendingLayoutManager);
                break;
            case 102:
                final StoreOnlineBean bean = (StoreOnlineBean) item;
                final boolean installed = StoreDataManager.isInstalled(bean.getPkgName());
                final TopRoundImageView logoImg = helper.getView(R.id.img_logo);
                final TextView withNameTxt = helper.getView(R.id.tv_name);
                final DownloadApplyButton button = helper.getView(R.id.download_apply_btn);
                final LinearLayout lly = helper.getView(R.id.lly_download);

                withNameTxt.setText(bean.getName());
                final int openType;
                // "sticker" is tested before "filter", so a URL containing both gives 3; a URL
                // with neither gives 0 and loads no image, leaving the logo as the recycled view
                // had it.
                if (bean.getDownUrl().contains("sticker")) {
                    openType = 3;
                    ImageViewLoader.load(bean.getBanner(), logoImg);
                } else if (bean.getDownUrl().contains("filter")) {
                    openType = 1;
                    ImageViewLoader.load(bean.getIcon(), logoImg);
                } else {
                    openType = 0;
                }
                TextStyler.applyEmphasis(withNameTxt);

                // 移除之前绑定到该按钮的下载回调
                Object it = button.getTag();
                // The button's tag holds the callback registered on its last bind; removing it
                // stops a recycled button from following the previous item's download.
                if (it instanceof ButtonDownloadCallback) {
                    StoreDownloadManager.getInstance().removeListener((StoreDownloadListener) it);
                }
                button.setStatus(installed);
                if (installed) {
                    lly.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            openGalleryByType(openType, bean);
                        }
                    });
                } else {
                    lly.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            // Install status is checked again at tap time, since the download may
                            // have finished after this row was bound.
                            boolean currentStatus = StoreDataManager.isInstalled(bean.getPkgName());
                            if (!currentStatus) {
                                // Taps are ignored while the button reports a download in
                                // progress.
                                if (!button.isDownloading()) {
                                    startDownload(bean, button, openType);
                                }
                            } else {
                                openGalleryByType(openType, bean);
                            }
                        }
                    });
                }
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Type 0 rows do nothing on a row tap.
                        if (openType == 3) {
                            StickerDetailActivity.start2(activity, bean, 1);
                        } else if (openType == 1) {
                            CategoryDetailActivity.startFromEntrance(activity, bean, 0, 1);
                        }
                    }
                });

                // Registered after the old callback is removed above, and kept in the tag so that
                // the next bind can remove it in turn.
                StoreDownloadListener callback = createDownloadCallback(bean, button);
                button.setTag(callback);
                StoreDownloadManager.getInstance().addListener(callback);
                break;
            default:
                break;
        }
    }

    /**
     * The gallery opens only when VersionChecker accepts the item's version code, but both
     * analytics events fire either way; any type other than 3 or 1 does nothing.
     */
    private void openGalleryByType(int type, StoreOnlineBean bean) {
        if (type == 3) {
            if (VersionChecker.check(activity, 3, bean.getVersioncode())) {
                GalleryActivity.startPickToAddSticker(activity, bean.getPkgName(), "");
            }
            AnalyticsEvents.trackStoreMainpageApply("sticker_" + bean.getName());
            AnalyticsEvents.trackStoreAllApply("sticker_" + bean.getName());
        } else if (type == 1) {
            if (VersionChecker.check(activity, 1, bean.getVersioncode())) {
                GalleryActivity.startPickToApplyFilter(activity, bean.getPkgName(), "");
            }
            AnalyticsEvents.trackStoreMainpageApply("filter_" + bean.getName());
            AnalyticsEvents.trackStoreAllApply("filter_" + bean.getName());
        }
    }

    @Override
    public long getItemId(int position) {
        AdapterItem item = getItem(position);
        int type = item.getItemType();
        // Category tiles use their category id and every other row uses its position; e.g. a title
        // at position 0 returns 0, and a category with id 42 returns 42 wherever it sits.
        if (type == 101) {
            return ((CategoryItem) item).getCategoryId();
        }
        return position;
    }

    private void startDownload(StoreOnlineBean bean, DownloadApplyButton button, int type) {
        // 3 and 1 pass through unchanged and every other value becomes 0; e.g. 7 maps to 0.
        int downloadType;
        if (type == 3) {
            downloadType = 3;
        } else if (type == 1) {
            downloadType = 1;
        } else {
            downloadType = 0;
        }
        StoreDownloadManager.getInstance().download(bean, downloadType);
    }

    /* 事件分发 */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // listener is null until setListener runs, and clicks are dropped until then.
            if (listener != null) {
                listener.dispatchItemClick(v);
            }
        }
    };

    private StoreDownloadListener createDownloadCallback(StoreOnlineBean bean, DownloadApplyButton button) {
        return new ButtonDownloadCallback(bean.getPkgName(), button);
    }

    /**
     * Download listener for one package that drives a row's button; it holds the button only
     * weakly, so a registered callback does not keep the button alive.
     */
    static class ButtonDownloadCallback implements StoreDownloadListener {
        private String pkgName;
        private WeakReference<DownloadApplyButton> buttonRef;

        public ButtonDownloadCallback(String pkgName, DownloadApplyButton button) {
            this.pkgName = pkgName;
            this.buttonRef = new WeakReference<>(button);
        }

        @Override
        public String getValue() {
            return pkgName;
        }

        @Override
        public void setValueWithFlag(final String pkgName, final int progress) {
            // Only events for this package act, and an empty or null name is ignored; the progress
            // update is handed to ThreadPool.runUITask and skipped if the button has been
            // collected.
            if (!TextUtils.isEmpty(pkgName) && this.pkgName.equals(pkgName)) {
                ThreadPool.runUITask(new Runnable() {
                    @Override
                    public void run() {
                        if (buttonRef.get() != null) {
                            buttonRef.get().setProgress(progress);
                        }
                    }
                });
            }
        }

        @Override
        public void setValue(String pkgName) {
            // Treated as a failure for a matching package: a toast is shown, and the button is
            // reset through ThreadPool.runUITask if it is still reachable.
            if (!TextUtils.isEmpty(pkgName) && this.pkgName.equals(pkgName)) {
                ToastUtils.show(R.string.filter_download_failed);
                ThreadPool.runUITask(new Runnable() {
                    @Override
                    public void run() {
                        if (buttonRef.get() != null) {
                            buttonRef.get().reset();
                        }
                    }
                });
            }
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
