/*
 * Shows a two-column staggered grid of GIFs for one category title and opens a preview popup over
 * it. The results come from GifCache when it holds that title; otherwise they are fetched, with
 * the trending request when the title matches the hot-tab string and a title search in all other
 * cases. setupAdapter then fills the grid, looks for the GIF whose URL matches the one passed in,
 * scrolls it near the top across two layout passes, and schedules the popup at that item. The
 * popup's download action and the top download button both go through openEditor, which routes to
 * the editor or the gallery and then records apply analytics. popupShowing and stickerPopup
 * together keep at most one popup open at a time.
 */
package com.melbera.camera.store.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.melbera.camera.R;
import com.melbera.camera.app.XActivity;
import com.melbera.camera.gif.bean.BaseResponse;
import com.melbera.camera.gif.bean.TenorResponse;
import com.melbera.camera.gif.bean.TenorResult;
import com.melbera.camera.ui.gallery.GalleryActivity;
import com.rey.material.widget.ProgressView;

import defaultpackage.PickEventMessage;
import defaultpackage.AnalyticsEvents;
import defaultpackage.TextStyler;
import defaultpackage.AppContext;
import defaultpackage.DensityUtils;
import defaultpackage.GifItem;
import defaultpackage.SdkCore;
import defaultpackage.EventBus;
import defaultpackage.DelayedTask;
import defaultpackage.GifPreviewPopup;
import defaultpackage.GridSpacingDecoration;
import defaultpackage.StickerEvent;
import defaultpackage.GifListAdapter;
import defaultpackage.ActivityRouter;
import defaultpackage.GifCache;
import defaultpackage.GifApiClient;

import java.util.ArrayList;
import java.util.List;

public class GifMoreActivity extends XActivity implements View.OnClickListener {

    /**
     * Built lazily by showPopup and set to null again on dismiss or destroy, so each showing gets
     * a new popup.
     */
    private GifPreviewPopup stickerPopup;
    /**
     * Replaced by the cached or fetched list; the popup receives this same list, so popup
     * positions line up with grid positions.
     */
    private List<TenorResult> gifResults = new ArrayList<>();
    /**
     * Backing list of the adapter; it starts empty and setupAdapter appends every result, so index
     * i here is index i in gifResults.
     */
    private List<GifItem> displayedItems = new ArrayList<>();
    private GifListAdapter gifAdapter;

    /**
     * URL of the GIF to open on; setupAdapter looks for it in the results to choose the first
     * scroll target and the initial popup position.
     */
    private String currentUrl;
    private String gifTitle;
    /**
     * Chooses which analytics set trackApplyStats sends: 0 and 1 each have their own set, and any
     * other value sends none of them.
     */
    private int fromSource;
    private int storeEntrance;

    private RecyclerView recyclerView;

    private ProgressView loadingProgress;
    private View loadingLayout;
    private View contentLayout;
    private ImageView backButton;
    private TextView titleView;
    private View downloadButton;

    /**
     * True from the moment showPopup shows the popup until its dismiss listener runs; while true,
     * further showPopup calls do nothing.
     */
    private boolean popupShowing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_more);

        gifTitle = getIntent().getStringExtra("EXTRA_GIF_TITLE");
        currentUrl = getIntent().getStringExtra("EXTRA_CURRENT_URL");
        fromSource = getIntent().getIntExtra("from", 0);
        storeEntrance = getIntent().getIntExtra("extra_store_entrance", -1);

        contentLayout = findViewById(R.id.content_layout);
        backButton = (ImageView) findViewById(R.id.filter_store_top_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.filter_store_top_name);
        // The title is the category name followed by the localized suffix string.
        String title = gifTitle + getResources().getString(R.string.gif_stickers);
        titleView.setText(title);
        TextStyler.applyTitleStyle(titleView);

        loadingLayout = findViewById(R.id.loading_layout);
        loadingProgress = (ProgressView) findViewById(R.id.loading_progress);

        recyclerView = (RecyclerView) findViewById(R.id.rv_gif);
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(DensityUtils.dpToPx(AppContext.getContext(), 3.0F), layoutManager));

        downloadButton = findViewById(R.id.iv_category_download);
        downloadButton.setOnClickListener(this);

        AnalyticsEvents.trackGrowingEvent("detail_in", "where", "gif");

        // The loading view stays up until setupAdapter runs or a request fails. On an empty
        // result it is never hidden.
        showLoading();
        // A cache hit goes straight to setupAdapter, with no network request.
        List<TenorResult> cachedResults = GifCache.getCachedResults(gifTitle);
        if (cachedResults == null) {
            String hotTitle = getResources().getString(R.string.gif_tab_hot);
            // Only the title is lowercased, so the resource string must itself be lowercase for
            // this branch to match.
            if (hotTitle.equals(gifTitle.toLowerCase())) {
                GifApiClient.getInstance().getTrendingGifs("", "search", new GifApiClient.GifResultCallback() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        // Responses that are null or not tagged with the "search" id given in the
                        // request are dropped, and the loading view stays up.
                        if (response == null || !"search".equals(response.getResponseId())) {
                            return;
                        }
                        gifResults = ((TenorResponse) response).getResults();
                        if (gifResults != null && !gifResults.isEmpty()) {
                            setupAdapter();
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        // Hiding loading on failure shows an empty grid and the download button in
                        // place of the spinner.
                        hideLoading();
                    }
                });
            } else {
                GifApiClient.getInstance().searchGifs(gifTitle, "search", 32, new GifApiClient.GifResultCallback() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        if (response == null || !"search".equals(response.getResponseId())) {
                            return;
                        }
                        gifResults = ((TenorResponse) response).getResults();
                        if (gifResults != null && !gifResults.isEmpty()) {
                            setupAdapter();
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        hideLoading();
                    }
                });
            }
        } else {
            // Nothing is fetched here, and the grid is built before onCreate returns.
            gifResults = cachedResults;
            setupAdapter();
        }
        initData();
    }

    private void initData() {
    }

    private void releaseResources() {
    }

    private void unregisterListeners() {
    }

    /**
     * Scroll-restore state: set after the first layout pass has jumped to the target.
     */
    private boolean scrolledToTarget;
    /**
     * Set once the target has been aligned; later layout passes then return at once.
     */
    private boolean positionRestored;
    /**
     * Index in gifResults of the GIF matching currentUrl, or -1 when there is no match or no URL.
     */
    private int targetPosition;

    private void setupAdapter() {
        // Appends rather than replaces, so this method relies on running only once per activity.
        displayedItems.addAll(gifResults);
        hideLoading();
        gifAdapter = new GifListAdapter();
        gifAdapter.setRoundCorners(false);
        gifAdapter.setData(displayedItems);
        gifAdapter.setShowFooterSpace(true);
        gifAdapter.setOnItemClickListener(new GifListAdapter.OnGifClickListener() {
            @Override
            public void onItemClick(int position) {
                showPopup(position);
            }
        });
        recyclerView.setAdapter(gifAdapter);

        // Linear search for the first result whose URL equals currentUrl; TextUtils.equals treats
        // two nulls as equal and never throws on null.
        targetPosition = -1;
        if (currentUrl != null && gifResults != null) {
            for (int i = 0; i < gifResults.size(); i++) {
                if (TextUtils.equals(gifResults.get(i).getGifUrl(), currentUrl)) {
                    targetPosition = i;
                    break;
                }
            }
            if (targetPosition != -1) {
                // The listener stays registered for the life of the view, but does no work once
                // positionRestored is true.
                recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (positionRestored) {
                            return;
                        }
                        // First pass brings the item into range, a later pass aligns it near the top
                        if (!scrolledToTarget) {
                            // scrollToPosition only brings the item into the laid-out range; its
                            // view may not exist yet, so alignment waits for a later pass.
                            recyclerView.getLayoutManager().scrollToPosition(targetPosition);
                            scrolledToTarget = true;
                        } else {
                            // Returns null until the target has been laid out; in that case the
                            // listener tries again on the next layout.
                            View firstChild = recyclerView.getLayoutManager().findViewByPosition(targetPosition);
                            if (firstChild != null) {
                                int scrollY = firstChild.getTop();
                                // Moves the item's top to 20 px below the list's top, e.g. a top
                                // of 480 px scrolls by 460.
                                recyclerView.scrollBy(0, scrollY - 20);
                                positionRestored = true;
                            }
                        }
                    }
                });
            }
        }
        // When the DelayedTask runs, opens the preview at the matched GIF, or at the first GIF
        // when none matched.
        new DelayedTask(300L, 1) {
            @Override
            public void run() {
                showPopup(targetPosition == -1 ? 0 : targetPosition);
            }
        }.execute();
    }

    private void showPopup(int position) {
        // isDestroyed covers the delayed task firing after the activity has finished.
        if (isDestroyed() || popupShowing) {
            return;
        }

        popupShowing = true;
        if (stickerPopup == null) {
            stickerPopup = new GifPreviewPopup(this, gifResults, position, true);
            stickerPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    popupShowing = false;
                    stickerPopup = null;
                }
            });
            // With the SDK enabled the popup hides its download action; otherwise that action
            // opens the editor at the position the popup reports.
            if (SdkCore.getInstance().isSdkEnabled()) {
                stickerPopup.setDownloadVisibility(View.GONE);
            } else {
                stickerPopup.setDownloadVisibility(View.VISIBLE);
                stickerPopup.setDownloadClickListener(new GifPreviewPopup.DownloadClickListener() {
                    @Override
                    public void onDownloadClick(int position) {
                        openEditor(position);
                    }
                });
            }
        }
        // Shown centred over the content layout.
        stickerPopup.toggleAtLocation(contentLayout, Gravity.CENTER, 0, 0);
    }

    private void showLoading() {
        // The visibility check makes repeated calls no-ops, so the spinner is never started twice.
        if (loadingLayout != null && loadingLayout.getVisibility() != View.VISIBLE) {
            loadingLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            downloadButton.setVisibility(View.GONE);
            loadingProgress.start();
        }
    }

    private void hideLoading() {
        // The mirror check makes this a no-op unless loading is actually visible, so it is
        // harmless on both the success and the failure path.
        if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
            loadingLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.VISIBLE);
            loadingProgress.stop();
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Back finishes the activity; the download button opens the editor with -1 as position.
        if (v.getId() == R.id.filter_store_top_back) {
            finish();
        } else if (v.getId() == R.id.iv_category_download) {
            openEditor(-1);
        }
    }

    private void openEditor(int position) {
        // A null class from the router for key 6 sends the user to the gallery picker instead of
        // posting the event and launching an activity.
        Class<?> activityClass = ActivityRouter.getInstance().findActivityClass(6);
        if (activityClass == null) {
            GalleryActivity.startPickToAddSticker(this,
                "com.melbera.photoeditor.sticker.gif", gifTitle, position);
        } else {
            // The event carries the same sticker id, title and position that the gallery branch
            // passes.
            StickerEvent stickerEvent = new StickerEvent(2,
                "com.melbera.photoeditor.sticker.gif", gifTitle, position);
            EventBus.getInstance().post(stickerEvent);
            Intent intent = new Intent(this, activityClass);
            // CLEAR_TOP brings an existing instance of the target activity forward and removes the
            // activities above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        // Each route through openEditor ends with analytics, whichever branch ran.
        trackApplyStats();
    }

    private void trackApplyStats() {
        if (fromSource == 0) {
            AnalyticsEvents.trackStoreMainpageApply("sticker_gif_apply_" + gifTitle);
            AnalyticsEvents.trackMainGifApply("sticker_gif_apply_" + gifTitle);
            AnalyticsEvents.trackStoreAllApply("sticker_gif_apply_" + gifTitle);
        } else if (fromSource == 1) {
            AnalyticsEvents.trackStickerApply("sticker_gif_apply_" + gifTitle);
            AnalyticsEvents.trackGifApply("sticker_gif_apply_" + gifTitle);
            AnalyticsEvents.trackStoreAllApply("sticker_gif_apply_" + gifTitle);
        }

        // Banner analytics are sent only when both banner extras are present: a non-empty source
        // and a position other than -1.
        String bannerFromWhere = getIntent().getStringExtra("bannerFromWhere");
        int bannerPosition = getIntent().getIntExtra("bannerPosition", -1);
        if (!TextUtils.isEmpty(bannerFromWhere) && bannerPosition != -1) {
            AnalyticsEvents.trackBannerApplyAt(bannerFromWhere, bannerPosition);
            AnalyticsEvents.trackBannerAllApply();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a popup that is still showing so it does not outlive the activity's window.
        if (stickerPopup != null && stickerPopup.isShowing()) {
            stickerPopup.dismiss();
            stickerPopup = null;
        }
        unregisterListeners();
        releaseResources();
    }

    /**
     * Extras use the same keys that onCreate reads, and the activity starts for result with
     * request code 3002.
     */
    public static void start(Activity activity, String category, String currentUrl, int storeEntrance, int from) {
        Intent intent = new Intent(activity, GifMoreActivity.class);
        intent.putExtra("EXTRA_GIF_TITLE", category);
        intent.putExtra("EXTRA_CURRENT_URL", currentUrl);
        intent.putExtra("from", from);
        intent.putExtra("extra_store_entrance", storeEntrance);
        activity.startActivityForResult(intent, 3002);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 4008 is handled, by broadcasting a PickEventMessage on the event bus.
        if (requestCode == 4008) {
            EventBus.getInstance().post(new PickEventMessage());
        }
    }
}
