/*
 * Bottom sticker panel that shows emoji, sticker and gif packages as pages of one ViewPager, with
 * a horizontal row of package buttons and a page indicator for each package. refresh() builds the
 * views once the StickerManager reports loaded; until then it shows a loading dialog, and
 * dismissing that dialog retries. EmojiManager supplies the tabs and the flat page list, and fills
 * packageMap with each package's start index and page count, so every conversion between pager
 * position and package goes through that map. Pending selections (package name, gif tab title,
 * auto-scroll positions) are stored by setters and consumed once by the next build or selection.
 * Show and hide events, the more button, and emoji and gif taps are reported to a
 * StickerViewListener.
 */
package com.melbera.camera.ui.stash.edit;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.b1.b2.b3.ui.view.RoundImageView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ox.component.ui.widget.ripple.RippleImageView;
import com.melbera.camera.R;
import com.melbera.camera.model.EmojiBean;
import com.melbera.camera.ui.image.StickerGifBarView;
import com.melbera.camera.ui.image.edit.StickerIndicatorView;
import com.melbera.camera.ui.image.emoji.EmojiCheckableItem;
import com.melbera.camera.ui.image.emoji.EmojiItem;
import com.melbera.camera.widget.LineIndicator;
import com.melbera.camera.widget.LoadingView;

import defaultpackage.EmojiPackageScanner;
import defaultpackage.AnalyticsEvents;
import defaultpackage.EmojiButtonAdapter;
import defaultpackage.AppContext;
import defaultpackage.UserSettings;
import defaultpackage.RecyclerItemClickHelper;
import defaultpackage.DensityUtils;
import defaultpackage.GuideMaskDialog;
import defaultpackage.PackagePageRange;
import defaultpackage.EmojiManager;
import defaultpackage.TypedText;
import defaultpackage.StickerPagerAdapter;
import defaultpackage.EmojiPackage;
import defaultpackage.StickerManager;
import defaultpackage.StickerPanelBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves as the StickerPagerAdapter's callback through isReady(), which reports whether an
 * external package selection is still waiting to be applied.
 */
public class StickerView extends LinearLayout implements StickerPagerAdapter.StickerCallback {
    private LinearLayoutManager buttonLayoutManager;
    private EmojiButtonAdapter stickerButtonAdapter;
    /**
     * Flat page list across all packages, rebuilt by EmojiManager.buildPageList; a pager position
     * indexes straight into it.
     */
    private ArrayList<EmojiPackage> pages;
    private StickerPagerAdapter pagerAdapter;
    private StickerManager stickerManager;
    private StickerViewListener listener;
    private RippleImageView moreButton;
    private RippleImageView dismissButton;
    private Animation showAnimation;
    private Animation hideAnimation;
    /**
     * Set at the end of the first initViews pass. Later passes only rebuild the tabs and pages,
     * and reloadStickers does nothing until this is set.
     */
    private boolean initialized;
    private ViewPager viewPager;
    /**
     * Pager position before the latest page change. onPageSelected calls updateIndicator before
     * overwriting it, so inside updateIndicator it still holds the previous page.
     */
    private int currentPage;
    private LinearLayout indicatorLayout;
    private LineIndicator lineIndicator;
    /**
     * True while the indicator layout holds a single LineIndicator (packages of 20 pages or more)
     * instead of one dot per page; updateIndicatorState branches on it.
     */
    private boolean useLineIndicator = false;
    /**
     * The value 3 sends the dismiss analytics event through trackStashClick; any other value uses
     * trackVstashClick.
     */
    private int sourceType = 3;
    private Activity activity;
    /**
     * Package requested from outside. A non-empty value means a selection is pending (see
     * isReady), and selectPackage clears it once applied.
     */
    private String selectPakName = "";

    public StickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The context must be an Activity. It is cast here and later used to build the layout
        // manager, inflate the loading view and own the dialogs.
        activity = (Activity) context;
        packageMap = new LinkedHashMap<>();
    }


    private ProgressDialog progressDialog;
    private StickerIndicatorView indicatorView;
    /**
     * Counts showLoading calls not yet balanced by hideLoading; the dialog is dismissed only when
     * the count falls back to zero.
     */
    private AtomicInteger loadingCount = new AtomicInteger(0);

    /**
     * Optional bitmap. When it is set before the first initViews, it turns on the blurred panel
     * background, the indicator view and the light button styling.
     */
    private Bitmap stickerBackground;
    private View bottomBg;
    public void setStickerBackground(Bitmap background){
        this.stickerBackground = background;
    }

    public void setSourceType(int sourceType){
        this.sourceType = sourceType;
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context) {
        this(context, null, 0);
    }

    public void refresh() {
        showStickers();
    }

    /**
     * Builds or refreshes the views and selects a package once the manager has finished loading.
     * Otherwise it shows the loading dialog, whose dismiss listener calls this method again, so it
     * keeps retrying until isLoaded() is true.
     */
    private void showStickers() {
        if (stickerManager != null && stickerManager.isLoaded()) {
            initViews();
            if (EmojiManager.getInstance().getTabs().size() != 0) {
                // A pending external package is used only if the tab list contains it; otherwise
                // the first tab's text serves as the package name.
                if (isReady() && stickerButtonAdapter.containsPackage(selectPakName)){
                    selectPackage(selectPakName, true);
                }else{
                    selectPackage(stickerButtonAdapter.getItems().get(0).getText(), true);
                }
            }
            // Runs in both the first-build and the refresh path; it has no effect if the panel is
            // already visible.
            setPanelVisible(true, true);
        } else{
            showLoading();
        }
    }

    private RecyclerView buttonList;
    private void initViews() {
        // The first pass binds views and listeners once. The else branch keeps them and only swaps
        // in new tab and page data.
        if (!initialized) {
            indicatorView = (StickerIndicatorView) findViewById(R.id.sticker_indicator_view);
            bottomBg = findViewById(R.id.sticker_bottom_bg);
            moreButton = (RippleImageView) findViewById(R.id.btn_sticker_more);
            // The styling choice is made only on the first pass, so a bitmap set after that does
            // not change the colors.
            if (stickerBackground != null){
                RoundImageView panelBlurBg = (RoundImageView) findViewById(R.id.sticker_panel_blur_bg);
                panelBlurBg.setImageBitmap(stickerBackground);
                indicatorView.setBg(stickerBackground);
                indicatorView.setVisibility(VISIBLE);
                bottomBg.setBackgroundColor(getResources().getColor(R.color.white_top_mask_color));
                moreButton.setBackgroundColor(getResources().getColor(R.color.white_top_mask_color));
                moreButton.setImageResource(R.drawable.icon_sticker_add_black);
            } else {
                findViewById(R.id.sticker_panel_blur_bg).setVisibility(GONE);
                bottomBg.setBackgroundColor(getResources().getColor(R.color.sticker_bg));
                moreButton.setBackgroundColor(getResources().getColor(R.color.transpant));
                moreButton.setImageResource(R.drawable.icon_sticker_add);
            }
            viewPager = (ViewPager) findViewById(R.id.vp_stash_sticker);
            indicatorLayout = (LinearLayout) findViewById(R.id.indicator_layout);
            dismissButton = (RippleImageView) findViewById(R.id.iv_sticker_dismiss);
            buttonList = (RecyclerView) findViewById(R.id.sticker_button_list);
            buttonLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            buttonList.setLayoutManager(buttonLayoutManager);
            buttonList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Scrolls the indicator by the opposite of the list's horizontal delta, so it
                    // stays under the same button while the list moves.
                    indicatorView.scrollBy((float) -dx);
                }
            });

            stickerButtonAdapter = new EmojiButtonAdapter();
            stickerButtonAdapter.setItems(EmojiManager.getInstance().getTabs());
            if (stickerBackground!=null){
                // With a background, both states use the normal drawable, so the selected package
                // is marked only by indicatorView.
                stickerButtonAdapter.setDrawables(activity.getResources().getDrawable(R.drawable.sticker_btn_normal_bg),activity.getResources().getDrawable(R.drawable.sticker_btn_normal_bg));
            } else {
                stickerButtonAdapter.setDrawables(activity.getResources().getDrawable(R.drawable.sticker_btn_normal_bg),activity.getResources().getDrawable(R.drawable.sticker_btn_check_bg));
            }

            RecyclerItemClickHelper itemClickHelper = new RecyclerItemClickHelper(buttonList, stickerButtonAdapter);
            itemClickHelper.setOnItemClickListener(new RecyclerItemClickHelper.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView parent, View view, int position, long id) {
                    if (view instanceof EmojiCheckableItem) {
                        // Tapping the button that is already selected is ignored, so the pager
                        // does not jump back to that package's first page.
                        if (position == stickerButtonAdapter.getSelectedPosition()) return;
                        EmojiCheckableItem checkableItem = (EmojiCheckableItem) view;
                        stickerButtonAdapter.setSelectedPosition(position);
                        indicatorView.moveToIndex(position);
                        buttonList.smoothScrollToPosition(position);
                        // checkButton is false because the button selection, the scroll and the
                        // indicator move were just done above.
                        selectPackage(checkableItem.getPackageName(), false);
                    }
                }
            });
            buttonList.setAdapter(stickerButtonAdapter);

            //遮罩的点击事件，关闭贴纸view
            View touchOutside = findViewById(R.id.touch_outside);
            // Consumes every touch on the mask, so nothing beneath it receives the touch; only
            // ACTION_DOWN starts the hide.
            touchOutside.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        setPanelVisible(false, true);
                    }

                    return true;
                }
            });

            moreButton.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (listener != null) {
                        listener.onMoreClick();
                    }
                }
            });

            dismissButton.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    setPanelVisible(false, true);
                    if(sourceType == 3){
                        AnalyticsEvents.trackStashClick(" temp_stickers_down_click");
                    }else{
                        AnalyticsEvents.trackVstashClick(" temp_stickers_down_click");
                    }

                }
            });

            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // Must run before currentPage is updated, because updateIndicator compares the
                    // old page's package with the new one.
                    updateIndicator(position);
                    currentPage = position;
                    // Reaching the last page of the list reports a download-show analytics event
                    // each time.
                    if(position == pages.size()-1){
                        AnalyticsEvents.trackStashClick(" sticker_emoji_download_show");
                    }

                }
            });

            AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
                @Override
                @Instrumented
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    VdsAgent.onItemClick(this, parent, view, position, id);
                    if (view instanceof EmojiItem) {
                        EmojiItem emojiView = (EmojiItem) view;
                        EmojiBean bean = emojiView.getItemData();
                        // Taps on emojis whose source is not ready are dropped. The sources map
                        // must hold an entry for every code shown, or this lookup fails.
                        boolean abandon = !EmojiManager.getInstance().getSources().get(bean.getCode()).isReady();
                        if (abandon) return;

                        if (listener != null) {
                            listener.onEmojiClick(bean);
                        }
                        // Emoji taps on pages after index 12, other than the last page, report an
                        // extra analytics event.
                        if(currentPage>12 && currentPage!=pages.size()-1){
                            AnalyticsEvents.trackStashClick(" sticker_emoji_download_emoji_click");
                        }
                    }
                }
            };

            StickerGifBarView.OnGifItemClickListener onGifItemClickListener = new StickerGifBarView.OnGifItemClickListener() {
                @Override
                public void onGifItemClick(String gifCode) {
                    if (listener != null) {
                        listener.onGifClick(gifCode);
                    }
                }
            };
            // packageMap is passed in here and is not filled anywhere else in this class, so every
            // packageMap lookup below relies on this call.
            pages = EmojiManager.getInstance()
                    .buildPageList(EmojiPackageScanner.hasExternalPackages(activity), packageMap);
            // Requests the emojis of the first page; the page list must not be empty at this
            // point.
            EmojiManager.getInstance().getPageEmojis(pages.get(0));
            pagerAdapter = new StickerPagerAdapter(getContext(), pages, itemClickListener, onGifItemClickListener, this);

            // The pending gif scroll position is handed to the adapter once and then reset to -1,
            // so the next rebuild does not reuse it.
            pagerAdapter.setPendingScrollPosition(autoScrollPosition);
            autoScrollPosition = -1;

            viewPager.setAdapter(pagerAdapter);
            initialized = true;
        } else {
            stickerButtonAdapter.setItems(EmojiManager.getInstance().getTabs());
            int position = viewPager.getCurrentItem();
            // Remembers the current package and the offset inside it. For example, position 7 in a
            // package starting at 5 gives subPosition 2.
            String path = pages.get(position).getPackageName();
            int subPosition = position - packageMap.get(path).getStartIndex();

            pages = EmojiManager.getInstance()
                    .buildPageList(EmojiPackageScanner.hasExternalPackages(activity), packageMap);

            // The adapter is detached while its list changes and then reattached, which makes the
            // pager recreate its pages from the new list.
            viewPager.setAdapter(null);
            pagerAdapter.setItems(pages);

            pagerAdapter.setPendingScrollPosition(autoScrollPosition);
            autoScrollPosition = -1;

            viewPager.setAdapter(pagerAdapter);

            PackagePageRange pi = packageMap.get(path);
            // If the package still exists, the same offset is kept: with a new start of 9 the
            // pager goes to 9 + 2 = 11. Otherwise the built-in emoji package is tried, then the
            // first packageMap entry in insertion order. If the map is empty, no page is selected.
            if (pi != null) {
                selectPage(path, pi.getStartIndex() + subPosition);
            } else {
                path = "com.melbera.photoeditor.sticker.inside.emoji";
                pi = packageMap.get(path);
                if (pi == null) {
                    Iterator<String> itr = packageMap.keySet().iterator();
                    if (itr.hasNext()) {
                        path = itr.next();
                        pi = packageMap.get(path);
                    }
                    if (pi != null) {
                        selectPage(path, 0);
                    }
                } else {
                    selectPage(path, 0);
                }
            }
        }
    }

    /**
     * Rebuilds the indicator with the position turned into an offset inside the package, then
     * jumps there without animation. position must fall within the range of path.
     */
    private void selectPage(String path, int position) {
        buildIndicator(path, position - packageMap.get(path).getStartIndex(), true);
        viewPager.setCurrentItem(position,false);
    }

    /**
     * Highlights the package and shows its first page, or a pending sticker page. For the gif
     * package it also selects a pending gif tab once the pager has laid out.
     */
    public void selectPackage(String packageName, boolean checkButton) {
        buildIndicator(packageName, 0, checkButton);
        int targetPageIndex = packageMap.get(packageName).getStartIndex();
        int page = 0;
        if(autoScrollStickerPosition != -1){
            // map the sticker position to a page within the package
            page = autoScrollStickerPosition/8;
            if(page + 1 > packageMap.get(packageName).getPageCount()){
                page = 0;
            }
            autoScrollStickerPosition = -1;
        }
        viewPager.setCurrentItem(targetPageIndex + page,false);

        // Clears a pending external selection once it has been applied, which makes isReady()
        // false from here on.
        if(isReady()){
            selectPakName = "";
        }

        if("com.melbera.photoeditor.sticker.gif".equals(packageName) && !TextUtils.isEmpty(gifTitle)){
            // Waits 100 ms so the pager has created its children. The child at index 0 is cast to
            // StickerGifBarView, and the pending title is cleared after use.
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    StickerGifBarView v = (StickerGifBarView)viewPager.getChildAt(0);
                    v.selectTab(gifTitle);
                    gifTitle = "";
                }
            },100L);
        }
    }

    /**
     * Keeps the indicator in step with the pager. A page inside the same package only moves the
     * highlighted dot; crossing into another package rebuilds the indicator for that package.
     */
    private void updateIndicator(int position) {
        // Position 0 only scrolls the button list to its package; the indicator layout itself is
        // not rebuilt here.
        if (position == 0) {
            indicatorLayout.setVisibility(VISIBLE);
            selectButton(pages.get(position).getPackageName());
        } else if (position > 0) {
            indicatorLayout.setVisibility(VISIBLE);
            // When the previous page is not a valid index (negative, or past the end after a
            // shorter rebuild), packages cannot be compared, so the new page is handled on its
            // own.
            if(currentPage<0){
                EmojiPackage aPackage = pages.get(position);
                String path = aPackage.getPackageName();
                int subPosition = position - packageMap.get(path).getStartIndex();
                updateIndicatorState(subPosition);
            }else{
                if(currentPage >= pages.size()){
                    EmojiPackage aPackage = pages.get(position);
                    String path = aPackage.getPackageName();
                    int subPosition = position - packageMap.get(path).getStartIndex();
                    buildIndicator(path, subPosition, true);
                }else{
                    EmojiPackage lastPackage =  pages.get(currentPage);
                    EmojiPackage aPackage = pages.get(position);

                    int lastPackageStart = packageMap.get(lastPackage.getPackageName()).getStartIndex();
                    int currentPackageStart = packageMap.get(aPackage.getPackageName()).getStartIndex();
                    // Packages are compared by start index. Moving from page 6 to 7 inside a
                    // package starting at 5 only repaints the dots; moving onto a package starting
                    // at 9 rebuilds them.
                    if(lastPackageStart == currentPackageStart){
                        int subPosition = position - packageMap.get(aPackage.getPackageName()).getStartIndex();
                        updateIndicatorState(subPosition);
                    }else{
                        String path = aPackage.getPackageName();
                        int subPosition = position - packageMap.get(path).getStartIndex();
                        buildIndicator(path, subPosition, true);
                    }
                }
            }
        }
    }

    /**
     * Draws the indicator for package path with the dot at position highlighted, where position is
     * an offset inside the package. When checkButton is true, it also scrolls the button list to
     * the package.
     */
    private void buildIndicator(String path, int position, boolean checkButton) {
        if (checkButton){
            selectButton(path);
        }

        // The gif package has no page indicator.
        if ("com.melbera.photoeditor.sticker.gif".equals(path)){
            indicatorLayout.setVisibility(GONE);
        } else {
            indicatorLayout.setVisibility(VISIBLE);
            int count = packageMap.get(path).getPageCount();
            indicatorLayout.removeAllViews();
            boolean isSysEmoji = path.equals("com.melbera.camera.extra.emoji") || path
                    .equals("com.melbera.emoji");
            // A one-page package gets an empty layout. Under 20 pages, one dot is added per page;
            // from 20 pages on, a single LineIndicator takes their place.
            if (count != 1) {
                if(count<20){
                    useLineIndicator =false;
                    ImageView indicator;

                    int margin = getResources().getDimensionPixelSize(R.dimen.image_edit_emoji_indicator_margin);

                    for (int i = 0; i < count; i++) {
                        // Every dot except the last gets the right margin, so no gap is left at
                        // the end of the row.
                        if(i != count - 1){
                            indicator = new ImageView(getContext());
                            indicator.setScaleType(ImageView.ScaleType.CENTER);
                            if (i == position) {
                                // In the two system emoji packages, the first page uses the
                                // recent-style dot instead of the regular one.
                                if (isSysEmoji && i == 0) {
                                    indicator.setImageResource(R.drawable.stash_emoji_indicator_recent_on);
                                } else {
                                    indicator.setImageResource(R.drawable.stash_emoji_indicator_current_on);
                                }
                            } else {
                                if (isSysEmoji && i == 0) {
                                    indicator.setImageResource(R.drawable.stash_emoji_indicator_recent_off);
                                } else {
                                    indicator.setImageResource(R.drawable.stash_emoji_indicator_current_off);
                                }
                            }
                            LinearLayout.LayoutParams params
                                    = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            params.rightMargin = margin;
                            indicatorLayout.addView(indicator, params);
                        }else{
                            indicator = new ImageView(getContext());
                            indicator.setScaleType(ImageView.ScaleType.CENTER);
                            if (i == position) {
                                if (isSysEmoji && i == 0) {
                                    indicator.setImageResource(R.drawable.stash_emoji_indicator_recent_on);
                                } else {
                                    indicator.setImageResource(R.drawable.stash_emoji_indicator_current_on);
                                }
                            } else {
                                if (isSysEmoji && i == 0) {
                                    indicator.setImageResource(R.drawable.stash_emoji_indicator_recent_off);
                                } else {
                                    indicator.setImageResource(R.drawable.stash_emoji_indicator_current_off);
                                }
                            }
                            LinearLayout.LayoutParams params
                                    = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            indicatorLayout.addView(indicator, params);
                        }

                    }
                    // consume touches on the dot indicator

                    indicatorLayout.setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });

                }else{
                    useLineIndicator =true;
                    lineIndicator = new LineIndicator(getContext());
                    LayoutParams params
                            = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    // Spans the screen width minus 40 dp.
                    int width = DensityUtils.getScreenWidth(AppContext.getContext())
                            - DensityUtils.dipToPx(AppContext.getContext(), 40.0F);
                    params.width = width;
                    lineIndicator.setLayoutParams(params);
                    lineIndicator.setCurrentPage(position);
                    lineIndicator.setPageCount(count);

                    lineIndicator.setPkgName(path);
                    lineIndicator.setColors(getResources().getColor(R.color.indicator_cursor_color_white),getResources().getColor(R.color.indicator_cursor_color_white));
                    // Dragging the line converts its page back to a pager position by adding the
                    // package's start index, which is looked up through the package name stored on
                    // the indicator.
                    lineIndicator.setOnPageChangeListener(new LineIndicator.OnPageChangeListener() {
                        @Override
                        public void onPageSelected(int position) {
                            viewPager.setCurrentItem(packageMap.get(lineIndicator.getPkgName()).getStartIndex()+position);
                        }
                    });
                    indicatorLayout.addView(lineIndicator);

                    // Touches on the layout are forwarded to the line indicator so it can be
                    // dragged; setPanelVisible refuses to hide while a drag is in progress.
                    indicatorLayout.setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return lineIndicator.onTouchEvent(event);
                        }
                    });
                }
            }
        }
    }

    /**
     * Posted to the button list, so it runs after any pending layout. A package that is missing
     * from the tabs (index -1) changes nothing.
     */
    public void selectButton(final String path) {
        buttonList.post(new Runnable() {
            @Override
            public void run() {
                int index = stickerButtonAdapter.indexOfPackage(path);
                if (index != -1) {
                    buttonList.smoothScrollToPosition(index);
                    indicatorView.moveToIndex(index);
                }
            }
        });
    }

    /**
     * Moves the highlight without rebuilding. In dot mode, all children are repainted with only
     * position highlighted; in line mode, the first child is cast to LineIndicator and jumped to
     * the page. The package is read from the pager's current item.
     */
    private void updateIndicatorState(int position) {
        String path = pages.get(viewPager.getCurrentItem()).getPackageName();
        boolean isSysEmoji = path.equals("com.melbera.camera.extra.emoji") || path
                .equals("com.melbera.emoji");
        if(!useLineIndicator){
            int count = indicatorLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                if (i == position) {
                    if (isSysEmoji && i == 0) {
                        ((ImageView) indicatorLayout.getChildAt(i)).setImageResource(R.drawable.stash_emoji_indicator_recent_on);
                    } else {
                        ((ImageView) indicatorLayout.getChildAt(i)).setImageResource(R.drawable.stash_emoji_indicator_current_on);
                    }
                } else {
                    if (isSysEmoji && i == 0) {
                        ((ImageView) indicatorLayout.getChildAt(i)).setImageResource(R.drawable.stash_emoji_indicator_recent_off);
                    } else {
                        ((ImageView) indicatorLayout.getChildAt(i)).setImageResource(R.drawable.stash_emoji_indicator_current_off);
                    }
                }
            }
        }else{
            LineIndicator lineIndicatorc = (LineIndicator) (indicatorLayout.getChildAt(0));
            lineIndicatorc.jumpToPage(position);
        }

    }

    /**
     * Rebuilds the tabs and pages after the package set has changed, then reselects a package. The
     * order of preference is a pending external name found in the tabs, then the previously
     * selected tag, then the first tab. Unlike the refresh path in initViews, the current page
     * offset is not kept.
     */
    public void reloadStickers() {
        if (!initialized) return;

        // Read before setItems replaces the tab list.
        String selectedTag = stickerButtonAdapter.getSelectedTag();
        stickerButtonAdapter.setItems(EmojiManager.getInstance().getTabs());

        pages = EmojiManager.getInstance()
                .buildPageList(EmojiPackageScanner.hasExternalPackages(activity), packageMap);

        viewPager.setAdapter(null);
        pagerAdapter.setItems(pages);

        pagerAdapter.setPendingScrollPosition(autoScrollPosition);
        autoScrollPosition = -1;

        viewPager.setAdapter(pagerAdapter);

        if (isReady() && stickerButtonAdapter.containsPackage(selectPakName)){
            selectPackage(selectPakName, true);
        } else {
            if (!TextUtils.isEmpty(selectedTag)) {
                selectPackage(selectedTag, true);
            } else {
                selectPackage(stickerButtonAdapter.getItems().get(0).getText(), true);
            }
        }
    }

    public void setSelectPakName(String selectPakName) {
        this.selectPakName = selectPakName;
    }

    private String gifTitle = "";
    public void setGifTitle(String gifTitle){
        this.gifTitle = gifTitle;
    }

    /**
     * Maps each package name to its PackagePageRange (start index in pages and page count), kept
     * in the insertion order that buildPageList produces.
     */
    private LinkedHashMap<String, PackagePageRange> packageMap;

    public void setStickerManager(StickerManager stickerManager) {
        this.stickerManager = stickerManager;
    }

    public void setStickerViewListener(StickerViewListener listener) {
        this.listener = listener;
    }

    /**
     * Shows or hides the panel, optionally with a 250 ms slide animation; a call that would not
     * change the visibility does nothing.
     */
    public void setPanelVisible(boolean visible, boolean animate) {
        if (visible) {
            if (getVisibility() != VISIBLE) {
                // On the very first show, the guide dialog appears instead and the flag is stored.
                // Dismissing the dialog calls this method again, which then takes the normal path.
                if (!UserSettings.isHasUseSticker()){
                    showGuideDialog();
                    UserSettings.setHasUseSticker(true);
                } else {
                    if (showAnimation == null) {
                        showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_in);
                        showAnimation.setDuration(250L);
                    }

                    if (animate) startAnimation(showAnimation);

                    // onShow is called before the view becomes visible.
                    if (listener != null) {
                        listener.onShow();
                    }
                    setVisibility(VISIBLE);
                }
            }
        } else {
            if (getVisibility() == VISIBLE) {
                // Hiding is refused while the line indicator is being dragged.
                if(lineIndicator!=null && lineIndicator.isDragging()){
                    return;
                }

                // If the first page is the gif bar, its keyboard is closed before the panel goes
                // away.
                if (viewPager.getCurrentItem() == 0 && viewPager.getChildAt(0) instanceof StickerGifBarView){
                    ((StickerGifBarView)viewPager.getChildAt(0)).hideKeyboard();
                }
                // The animation and its listener are created only once. On the animated path,
                // onHide and GONE happen when the animation ends; on the direct path, they happen
                // immediately.
                if (hideAnimation == null) {
                    hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_out);
                    hideAnimation.setDuration(250L);
                    hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (listener != null) {
                                listener.onHide();
                            }
                            setVisibility(GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }

                if (animate) {
                    startAnimation(hideAnimation);
                } else {
                    if (listener != null) {
                        listener.onHide();
                    }
                    setVisibility(GONE);
                }
            }
        }
    }

    private GuideMaskDialog guideDialog;
    /**
     * Creates the guide dialog once and shows its first guide. On dismissal it reopens the panel
     * after 150 ms, and by then the used-sticker flag is already set.
     */
    private void showGuideDialog() {
        if(guideDialog == null) {
            guideDialog = new GuideMaskDialog(activity);
            guideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setPanelVisible(true, true);
                        }

                    }, 150L);
                }
            });
        }
        guideDialog.showGuide(0);
    }

    /**
     * Shows a non-cancelable spinner dialog holding a LoadingView and counts the call. The dialog
     * is built on the first call and only shown again on later calls.
     */
    public void showLoading() {
        if (progressDialog == null) {
            loadingCount.incrementAndGet();

            final LoadingView loadingView = (LoadingView) activity.getLayoutInflater()
                    .inflate(R.layout.loading_progress_view, null, false);
            loadingView.setVisibility(VISIBLE);
            progressDialog = new ProgressDialog(activity, 1);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.CENTER;
            progressDialog.show();
            VdsAgent.showDialog((Dialog) progressDialog);
            progressDialog.setContentView(loadingView, lp);
            progressDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    loadingView.start();
                }
            });

            // Dismissal retries the whole flow: showStickers either builds the panel or opens the
            // loading dialog again, and then the panel is shown.
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    loadingView.stop();
                    showStickers();
                    setPanelVisible(true, true);
                }
            });

        } else {
            loadingCount.incrementAndGet();
            progressDialog.show();
            VdsAgent.showDialog((Dialog) progressDialog);
        }
    }

    /**
     * Balances one showLoading call. After two showLoading calls, the first hideLoading leaves the
     * count at 1 and the dialog stays; the second brings it to 0 and dismisses it. Calls made
     * while the dialog is not showing leave the count unchanged.
     */
    public void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            if (loadingCount.decrementAndGet() == 0) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * True while an externally requested package name is waiting to be applied.
     */
    @Override
    public boolean isReady() {
        return !TextUtils.isEmpty(selectPakName);
    }

    /**
     * Stored until the next page-list build hands it to the pager adapter.
     */
    public void setGifAutoScrollPosition(int position){
        autoScrollPosition = position;
    }

    /**
     * -1 means no pending position; each value is reset to -1 after one use.
     */
    private int autoScrollPosition = -1;
    private int autoScrollStickerPosition = -1;
    public void setStickerAutoScrollPosition(int position){
        autoScrollStickerPosition = position;
    }

    /**
     * Callbacks to the host for visibility changes, the more button, and taps on a ready emoji or
     * on a gif item.
     */
    public interface StickerViewListener {
        void onShow();
        void onHide();
        void onMoreClick();
        void onEmojiClick(EmojiBean emojiBean);
        void onGifClick(String gifCode);
    }
}
