/*
 * Builds one pager page per EmojiPackage, chosen by package type: an emoji grid with an optional
 * download overlay, a page whose button opens a link to more emojis, or a GIF bar. Each page's key
 * is its own view. Grid pages carry their position as a tag, so getItemPosition can rebuild only
 * the selected page. setSelectedPosition starts that partial rebuild, while notifyDataSetChanged
 * clears the selection and rebuilds all pages. No page state is saved across recreation.
 */
package defaultpackage;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ox.component.ui.widget.ripple.RippleRelativeLayout;
import com.melbera.camera.R;
import com.melbera.camera.image.emoji.StickerPanelDownloadView;
import com.melbera.camera.ui.image.StickerGifBarView;

import java.util.ArrayList;

public class StickerPagerAdapter extends PagerAdapter {
    /**
     * 22 dp converted to pixels once, when the class loads, using the app context.
     */
    public static final int topMarginPx = DensityUtils.dpToPx(AppContext.getContext(), 22.0f);
    private final int buttonSize;
    public StickerCallback callback;
    private Context context;
    private final int itemMargin;
    private final int itemSize;
    private AdapterView.OnItemClickListener itemClickListener;
    private StickerGifBarView.OnGifItemClickListener gifItemClickListener;
    private ArrayList<EmojiPackage> items;
    private final int panelPaddingTop;
    /**
     * Scroll target for the next GIF bar built. -1 means none, and that bar consumes it.
     */
    private int pendingScrollPosition = -1;
    /**
     * Position of the page to rebuild on the next refresh through setSelectedPosition.
     */
    private int selectedPosition = -1;
    // Swallows every touch event.
    private View.OnTouchListener touchInterceptor = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };

    public interface StickerCallback {
        boolean isReady();
    }

    /**
     * Replaces the list without telling the pager; call notifyDataSetChanged afterwards so the
     * page count and the pages match.
     */
    public void setItems(ArrayList<EmojiPackage> items) {
        this.items = items;
    }

    public StickerPagerAdapter(Context context, ArrayList<EmojiPackage> items, AdapterView.OnItemClickListener itemClickListener, StickerGifBarView.OnGifItemClickListener gifItemClickListener, StickerCallback callback) {
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.gifItemClickListener = gifItemClickListener;
        this.callback = callback;
        this.items = items;
        Resources res = this.context.getResources();
        this.buttonSize = res.getDimensionPixelSize(R.dimen.default_button_size);
        this.itemSize = res.getDimensionPixelSize(R.dimen.image_edit_emoji_item_size);
        this.itemMargin = res.getDimensionPixelSize(R.dimen.image_edit_emoji_item_margin);
        this.panelPaddingTop = res.getDimensionPixelSize(R.dimen.image_edit_emoji_panel_padding_top);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so the pager asks for no page to be built.
        if (this.items != null) {
            return this.items.size();
        }
        return 0;
    }

    public void setPendingScrollPosition(int pendingScrollPosition) {
        this.pendingScrollPosition = pendingScrollPosition;
    }



    private final int layoutType = 1;

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        // position must be below getCount, which the pager respects when it asks for pages.
        final EmojiPackage emojiPackage = this.items.get(position);
        // These eight types share the grid layout; of them only type 10 adds the overlay below.
        if (emojiPackage.isType(1) || emojiPackage.isType(3) || emojiPackage.isType(7) || emojiPackage.isType(4) || emojiPackage.isType(2) || emojiPackage.isType(8) || emojiPackage.isType(10) || emojiPackage.isType(11)) {
            RippleRelativeLayout rippleRelativeLayout = new RippleRelativeLayout(this.context);
            // The height is one row.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, emojiPackage.getRowHeight());
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.topMargin = topMarginPx;
            GridView gridView = new GridView(this.context);
            gridView.setGravity(Gravity.CENTER);
            gridView.setNumColumns(emojiPackage.getColumnCount());
            gridView.setVerticalSpacing(emojiPackage.getVerticalSpacing());
            // The emojis come from EmojiManager for this package, and the spacing, padding and
            // span count come from the package.
            gridView.setAdapter(new EmojiGridAdapter(this.context, EmojiManager.getInstance().getPageEmojis(emojiPackage), emojiPackage.getIconPadding(), emojiPackage.getHorizontalSpacing(), emojiPackage.getItemPadding(), emojiPackage.getSpanCount()));
            gridView.setOnItemClickListener(this.itemClickListener);
            // getItemPosition compares this tag with selectedPosition; grid pages are the only
            // pages tagged.
            rippleRelativeLayout.setTag(Integer.valueOf(position));
            rippleRelativeLayout.addView(gridView, params);
            // Type 10 overlays a download view over the grid. It is centered and covers
            // the row height plus the top margin.
            if (emojiPackage.isType(10)) {
                StickerPanelDownloadView dowloadView = (StickerPanelDownloadView) View.inflate(this.context, R.layout.layout_sticker_download, null);
                dowloadView.bind(emojiPackage.getDownloadKey(), 3, false);
                RelativeLayout.LayoutParams dowloadViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, emojiPackage.getRowHeight() + topMarginPx);
                dowloadViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                rippleRelativeLayout.addView(dowloadView, dowloadViewLayoutParams);
            }
            container.addView(rippleRelativeLayout);
            return rippleRelativeLayout;
        } else if (emojiPackage.isType(5)) {
            View emojiMore = View.inflate(this.context, R.layout.layout_emoji_more, null);
            emojiMore.findViewById(R.id.btn_emoji_load_more).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    String emojiMoreUrl = emojiPackage.getMoreUrl();
                    // A null or empty package URL falls back to a fixed store link.
                    if (TextUtils.isEmpty(emojiMoreUrl)) {
                        emojiMoreUrl = "https://play.google.com/store/apps/details?id=com.melbera.emoji&referrer=utm_source%3DPOTDCamera%26utm_medium%3Dicon%26utm_campaign%3DStickerPage";
                    }
                    BrowserLauncher.openUrl(AppContext.getContext(), emojiMoreUrl);
                    AnalyticsEvents.trackStashClick(" sticker_emoji_download_click");
                }
            });
            container.addView(emojiMore);
            return emojiMore;
        } else if (!emojiPackage.isType(9)) {
            // Any type other than 9 gets no view and returns null as its key.
            return null;
        } else {
            StickerGifBarView gifBarView = (StickerGifBarView) View.inflate(this.context, R.layout.image_edit_sticker_gif_bar, null);
            // The GIF bar is refreshed only when the callback reports that it is not ready.
            if (!this.callback.isReady()) {
                gifBarView.refresh();
            }
            gifBarView.setAutoScrollToPosition(this.pendingScrollPosition);
            // Reset so the scroll applies to this bar only, not to later rebuilds.
            this.pendingScrollPosition = -1;
            gifBarView.setOnGifItemClickListener(this.gifItemClickListener);
            container.addView(gifBarView);
            return gifBarView;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key returned by instantiateItem is the page view itself, so it is removed directly;
        // isViewFromObject relies on the same identity.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Parcelable saveState() {
        // Returns no state, and restoreState ignores its input, so pages are rebuilt from the list
        // after recreation.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Calls the parent directly, because the override below would reset the selection to -1
        // before the refresh.
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Clearing the selection makes the next getItemPosition pass treat every page as changed.
        this.selectedPosition = -1;
        super.notifyDataSetChanged();
    }

    // Rebuilds every page when no position is selected, otherwise only the selected one.
    @Override
    public int getItemPosition(Object object) {
        if (this.selectedPosition == -1) {
            return POSITION_NONE;
        }
        // Untagged pages, the more-emojis page and the GIF bar, keep their place. With
        // selectedPosition 2, the grid tagged 2 is rebuilt and the grid tagged 0 stays.
        if (object == null || ((View) object).getTag() == null) {
            return POSITION_UNCHANGED;
        }
        return ((Integer) ((View) object).getTag()).intValue() == this.selectedPosition ? POSITION_NONE : POSITION_UNCHANGED;
    }
}
