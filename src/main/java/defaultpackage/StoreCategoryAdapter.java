/*
 * Feeds a RecyclerView store list whose row kinds are chosen per item class. getItemViewType maps
 * each item to a code, onCreateItemViewHolder builds the matching view, and onBindItemViewHolder
 * fills it. Every bound row takes its visibility from the hidden flag, category headers route
 * their more button to the click listener, and the GIF row can defer its bind through a delayed UI
 * task that reads the recyclerView set by attachRecyclerView. attachRecyclerView must run before
 * any permission row is created, because that path inflates from the recyclerView's context. Goods
 * cell widths are derived from the screen width and an 8 dp margin.
 */
package defaultpackage;

import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ox.component.utils.thread.ThreadPool;
import com.melbera.camera.R;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.store.view.StoreGifItem;
import com.melbera.camera.ui.entrance.view.GifItemBean;
import com.melbera.camera.ui.entrance.view.GoodsContentItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the store list: category headers, goods rows, the GIF showcase, spacers and permission prompts.
 */
public class StoreCategoryAdapter extends BaseItemAdapter<GifItem> {

    /**
     * A fixed 140 dp height, converted to pixels once at class load from the application context.
     */
    public static final int categoryHeight = DensityUtils.dp2px(AppContext.getContext(), 140);

    private boolean gifAutoPlay = true;
    private Interpolator interpolator = new DecelerateInterpolator();

    private IDownClickListener clickListener;
    private RecyclerView recyclerView;
    private ScrollListener scrollListener;
    /**
     * While false, the next GIF row bind is deferred to a UI task and the flag goes back to true,
     * so one arming defers exactly one bind.
     */
    private boolean refreshPending = true;
    private int selectedPosition = 0;
    private int scrollY = 0;
    /**
     * Starts true, so every bound row stays invisible until setHidden(false) is called.
     */
    private boolean hidden = true;

    /**
     * Mode 0 or 1 selects the header text styling, and only mode 0 logs the permission-row event;
     * the value is also handed to each StoreGifItem.
     */
    private int displayMode;

    /**
     * An 8 dp gap used between goods columns and at both outer edges, and passed to each goods
     * cell.
     */
    private int itemMargin = DensityUtils.dp2px(AppContext.getContext(), 8);

    public StoreCategoryAdapter(IDownClickListener listener, int mode) {
        super();
        clickListener = listener;
        displayMode = mode;
        scrollListener = new ScrollListener();
    }

    public void setAutoRefresh(boolean autoRefresh) {
        // Stores the inverse: autoRefresh true clears refreshPending, so the next GIF bind takes
        // the deferred path once.
        refreshPending = !autoRefresh;
    }

    public void setGifAutoPlay(boolean gifAutoPlay) {
        this.gifAutoPlay = gifAutoPlay;
    }

    // Goods view types are item type * 10 + column count (1 to 3); item type * 10 alone is a category header.
    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        View view;
        ViewGroup vp;

        int itemWidth;
        int type;

        switch (viewType) {
            case 8:
                StoreGifItem gifItem = new StoreGifItem(parent.getContext(), clickListener, displayMode);
                holder = new GifViewHolder(gifItem);
                break;

            case 13:
            case 33:
            case 73:
            case 83:
                // Recovers the item type from the code, e.g. 33 gives (33 - 3) / 10 = 3.
                type = (viewType - 3) / 10;
                itemWidth = calcItemWidth(3);
                GoodsContentItem itemView = new GoodsContentItem(parent.getContext(), 3, itemWidth, itemWidth, itemMargin, type, clickListener);
                holder = new GoodsViewHolder(itemView);
                break;

            case 12:
            case 32:
            case 72:
            case 82:
                type = (viewType - 2) / 10;
                itemWidth = calcItemWidth(2);
                itemView = new GoodsContentItem(parent.getContext(), 2, itemWidth, itemWidth, itemMargin, type, clickListener);
                holder = new GoodsViewHolder(itemView);
                break;

            case 11:
            case 31:
            case 71:
            case 81:
                type = (viewType - 1) / 10;
                itemWidth = calcItemWidth(1);
                itemView = new GoodsContentItem(parent.getContext(), 1, itemWidth, itemWidth, itemMargin, type, clickListener);
                holder = new GoodsViewHolder(itemView);
                break;

            case 10:
            case 30:
            case 70:
            case 80:
                // Inflated against the parent but not attached, so the parent's layout params
                // apply and RecyclerView adds the view itself.
                RelativeLayout layout = (RelativeLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.goods_category, parent, false);
                holder = new CategoryViewHolder(layout);
                break;

            case 7:
                view = new View(parent.getContext());
                // A blank full-width spacer 36 dp tall; its bottom padding is set per item at bind
                // time.
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(36));
                view.setLayoutParams(params);
                holder = new SpacerViewHolder(view);
                break;

            case 9999:
                // Inflates with a null root, so layout params declared on the XML root are not
                // applied, and a null recyclerView throws here.
                vp = (ViewGroup) LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.permission_flow_item_layout, null);
                holder = new PermissionViewHolder(vp);
                break;
        }

        return holder;
    }

    @Override
    protected void onBindItemViewHolder(final RecyclerView.ViewHolder holder, final int position) throws PackageManager.NameNotFoundException {
        final int type = getItemViewType(position);
        final GifItem item = getItems().get(position);

        // Runs before the type switch so recycled rows also follow the hidden flag; the deferred
        // GIF path overrides it below.
        holder.itemView.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);

        switch (type) {
            case 10:
            case 30:
            case 70:
            case 80:
                // Header rows hold a StoreItemWrapper: with a bean, the title and more button come
                // from it; without one, the wrapper's own title shows and the button is removed.
                StoreItemWrapper wrapper = (StoreItemWrapper) item;

                StoreOnlineBean bean = wrapper.getBean();
                if (bean != null) {
                    // Items of type 8 (header code 80) get a Backgrounds suffix on the bean name.
                    if (item.getType() == 8) {
                        ((CategoryViewHolder) holder).titleText.setText(String.format("%s Backgrounds", bean.getName()));
                    } else {
                        ((CategoryViewHolder) holder).titleText.setText(bean.getName());
                    }

                    ((CategoryViewHolder) holder).moreButton.setTag(bean);
                    ((CategoryViewHolder) holder).moreButton.setVisibility(View.VISIBLE);
                    ((CategoryViewHolder) holder).moreButton.setTag(R.id.title_more, type / 10);
                    ((CategoryViewHolder) holder).moreButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            if (clickListener != null) {
                                // Reads the bean and the category type (header code / 10, e.g. 70
                                // gives 7) back from the clicked view's tags, so a recycled header
                                // reports its latest binding, not captured values.
                                clickListener.onBeanClick((StoreOnlineBean) v.getTag(), (int) v.getTag(R.id.title_more));
                            }

                        }
                    });

                    // Logs an entry event on every bind of a header whose configured category type
                    // is 1 or 3, so scrolling back over such a header logs it again.
                    if (getCategoryType(bean) == 1) {
                        AnalyticsEvents.trackEditorMainpageEntry("filter_category_" + bean.getName());
                    }

                    if (getCategoryType(bean) == 3) {
                        AnalyticsEvents.trackEditorMainpageEntry("sticker_category_" + bean.getName());
                    }
                } else {
                    ((CategoryViewHolder) holder).titleText.setText(wrapper.getTitle());
                    ((CategoryViewHolder) holder).moreButton.setVisibility(View.GONE);
                }
                break;
            // Covers every goods view type; the item must be a StoreGoodsRow and the view a
            // GoodsContentItem.
            default:
                ((GoodsContentItem) holder.itemView).setData((StoreGoodsRow) item);
                break;
            // The default label above does not take this code; Java matches case 8 wherever it
            // sits, and default receives only codes no case lists.
            case 8:

                final GifViewHolder gifHolder = (GifViewHolder) holder;
                // Deferred path: hides the row, then 50 ms later binds list item 0 into the
                // recyclerView's child at index 1 instead of this holder. It falls back to
                // refreshItems when there are fewer than two children or either the child or the
                // item has the wrong type.
                if (!refreshPending) {
                    holder.itemView.setVisibility(View.INVISIBLE);
                    ThreadPool.runUITask(new Runnable() {
                        @Override
                        public void run() {
                            // If the list is empty when the task runs, nothing happens and the row
                            // stays invisible.
                            if (getItems().size() > 0) {
                                GifItem tItem = getItems().get(0);
                                if (recyclerView != null && recyclerView.getChildCount() > 1) {
                                    View tv = recyclerView.getChildAt(1);
                                    tv.setVisibility(View.VISIBLE);
                                    if (!(tv instanceof StoreGifItem) || !(tItem instanceof GifItemBean)) {
                                        refreshItems();
                                    } else {
                                        StoreGifItem item = (StoreGifItem) tv;
                                        item.bind((GifItemBean) tItem, displayMode);
                                        item.onRecycle();
                                    }
                                } else {
                                    refreshItems();
                                }
                            }

                        }
                    }, 50);

                    refreshPending = true;
                } else {
                    // Normal path binds directly into this holder's StoreGifItem with the current
                    // displayMode.
                    gifHolder.gifItem.bind((GifItemBean) item, displayMode);
                }
                break;

            case 7:
                StoreListItem listItem = (StoreListItem) item;
                // Bottom padding is count - 1 pixels, e.g. a count of 1 gives 0 and a count of 25
                // gives 24.
                holder.itemView.setPadding(0, 0, 0, listItem.getCount() - 1);
                break;

            case 9999:
                PermissionItem permissionItem = (PermissionItem) item;
                PermissionViewHolder permissionViewHolder = (PermissionViewHolder) holder;
                permissionViewHolder.contentText.setText(permissionItem.getContent());
                // The permission type goes on the allow view's tag so the handler set once per
                // holder reports the currently bound item's type.
                permissionViewHolder.allowView.setTag(permissionItem.getPermissionType());
                permissionViewHolder.itemView.setOnClickListener(null);
                if (displayMode == 0) {
                    // Only in mode 0, and on every bind: type 2 logs a float-flow event and any
                    // other type a storage-flow event.
                    AnalyticsEvents.trackFunEventWithSuffix("permission_mainpage", permissionItem.getPermissionType() == 2 ? "float_flow_show" : "storage_flow_show", String.valueOf(true));
                }
                break;

        }
    }

    private int calcItemWidth(int count) {
        // Divides the screen width among count cells after count + 1 margins, e.g. a width of 1080
        // px, a margin of 24 px and 3 columns give (1080 - 96) / 3 = 328 px, with integer division
        // dropping the remainder.
        return (ScreenInfo.screenWidth - (count + 1) * itemMargin) / count;
    }

    @Override
    public int getItemViewType(int position) {
        // GifItemBean is tested first, so it maps to 8 whatever its type. Any unmatched item gives
        // 0, which no case in createItemViewHolder handles. A StoreGoodsRow extra must be 1 to 3 to
        // match a goods holder.
        GifItem item = getItems().get(position);
        int type = 0;
        if (item instanceof GifItemBean) {
            type = 8;
        } else if (item instanceof StoreItemWrapper) {
            type = item.getType() * 10;
        } else if (item instanceof StoreGoodsRow) {
            // e.g. type 3 with extra 2 gives 32, a two-column goods row.
            type = item.getType() * 10 + ((StoreGoodsRow) item).getExtra();
        } else if (item instanceof StoreListItem) {
            type = 7;
        } else if (item instanceof PermissionItem) {
            type = 9999;
        }

        return type;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public void setScrollY(int scrollY) {
        this.scrollY = scrollY;
    }

    public void attachRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Also supplies the recyclerView that the deferred GIF task and permission-row inflation
        // read.
        this.recyclerView.addOnScrollListener(scrollListener);
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    class ScrollListener extends RecyclerView.OnScrollListener {

        private int lastScrollState;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            lastScrollState = newState;
        }
    }

    public class SpacerViewHolder extends RecyclerView.ViewHolder {
        public SpacerViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class PermissionViewHolder extends RecyclerView.ViewHolder {
        TextView contentText;
        View allowView;

        public PermissionViewHolder(View v) {
            super(v);
            // Tip and title styling is applied once, when the holder is created, not on each bind.
            TextStyler.applyTipStyle((TextView) v.findViewById(R.id.tv_tip), (TextView) v.findViewById(R.id.tv_title));
            contentText = (TextView) v.findViewById(R.id.tv_content);
            allowView = v.findViewById(R.id.tv_allow);
            allowView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Unboxes the tag set at bind time; clickListener must be non-null here, since
                    // this handler has no null check.
                    clickListener.onPageSelected((int) v.getTag());
                }
            });
        }
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        public TextView moreButton;
        public TextView titleText;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            this.moreButton = (TextView) itemView.findViewById(R.id.title_more);
            this.titleText = (TextView) itemView.findViewById(R.id.title_name);
            // Styling is fixed at holder creation from displayMode; modes other than 0 and 1 keep
            // the layout's own styles.
            if (displayMode == 0) {
                TextStyler.applyCategoryStyle(moreButton, titleText);
            } else if (displayMode == 1) {
                TextStyler.applyCategoryStyle(moreButton);
                TextStyler.applyTitleStyle(titleText);
            }
        }
    }

    public class GifViewHolder extends RecyclerView.ViewHolder {
        StoreGifItem gifItem;

        public GifViewHolder(View itemView) {
            super(itemView);
            // The holder's view must be a StoreGifItem, or this cast throws.
            gifItem = (StoreGifItem) itemView;
        }
    }

    public class GoodsViewHolder extends RecyclerView.ViewHolder {

        public GoodsViewHolder(View itemView) {
            super(itemView);
        }
    }

    public int getCategoryType(StoreOnlineBean bean) {
        return HomepageConfig.getInstance().getCategoryType(bean);
    }

    @Override
    public void setItems(List<GifItem> items) {
        // Copies into a new ArrayList, so later changes to the caller's list do not reach the
        // adapter; a null list throws here.
        super.setItems(new ArrayList<GifItem>(items));
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids follow slots rather than items: inserting at 0 shifts the
        // id of every later item.
        return position;
    }
}
