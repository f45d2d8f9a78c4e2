/*
 * Shows a horizontal strip of GIF stickers below a row of tag tabs and a search box, and passes a
 * local path of a tapped GIF to a listener. Requests go through the shared GifApiClient tagged
 * with a string id, and onSuccess switches on that id to decide how each answer is used. Loaders
 * clear the shared gifList, handlers refill it, and updateGifList pushes it into the adapter. The
 * spinner stays up until both the tag row and a GIF list have arrived. Picked GIFs are kept newest
 * first in a '#'-joined JSON list in UserSettings, which feeds the Recently tab.
 */
package com.melbera.camera.ui.image;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ox.component.utils.thread.ThreadPool;
import com.melbera.camera.R;
import com.melbera.camera.gif.bean.BaseResponse;
import com.melbera.camera.gif.bean.IGifBean;
import com.melbera.camera.gif.bean.RecentlyGifBean;
import com.melbera.camera.gif.bean.TenorResponse;
import com.melbera.camera.gif.bean.TenorResponseStrings;
import com.melbera.camera.gif.bean.TenorResponseTags;
import com.melbera.camera.gif.bean.TenorResult;
import com.melbera.camera.gif.bean.TenorTag;
import com.melbera.camera.widget.RecyclerViewLinearLayoutManager;
import com.melbera.camera.widget.ViewPagerHorizontalListView;
import com.rey.material.widget.ProgressView;

import defaultpackage.AppContext;
import defaultpackage.DiskCache;
import defaultpackage.GifApiClient;
import defaultpackage.StickerGifBarAdapter;
import defaultpackage.GridSpacingDecoration;
import defaultpackage.ImageLoadCallback;
import defaultpackage.DensityUtils;
import defaultpackage.KeyboardUtils;
import defaultpackage.LoadResult;
import defaultpackage.RecyclerItemClickHelper;
import defaultpackage.StorageUtils;
import defaultpackage.TenorTagAdapter;
import defaultpackage.TextStyler;
import defaultpackage.UrlHasher;
import defaultpackage.UserSettings;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import me.xiaopan.sketch.Sketch;
import me.xiaopan.sketch.request.CancelCause;
import me.xiaopan.sketch.request.ErrorCause;

/**
 * Bar that lists, searches and picks GIF stickers.
 */
public class StickerGifBarView extends RelativeLayout implements TextWatcher, AdapterView
        .OnItemClickListener, GifApiClient.GifResultCallback {

    /**
     * Read once when the class loads. These strings become the search terms of the two fixed tabs,
     * and onItemClick compares a tapped tag's search term against them to tell Recently and Hot
     * apart from fetched tags.
     */
    public static final String hotTabTitle = AppContext.getContext().getResources().getString(R.string.gif_tab_hot);
    public static final String recentTabTitle = AppContext.getContext().getResources().getString( R.string.gif_tab_recently);

    private ViewPagerHorizontalListView tagListView;
    private RecyclerView gifRecyclerView;
    private EditText searchEditText;
    private View errorLayout;

    private GifApiClient gifRequester;
    private TenorTagAdapter tagAdapter;
    private StickerGifBarAdapter gifAdapter;
    /**
     * Used only as a JSON codec for the RecentlyGifBean entries in the '#'-joined string kept in
     * UserSettings.
     */
    private Gson recentGifStore;

    /**
     * One list object for the view's lifetime: loaders clear it, response handlers fill it, and
     * the adapter receives this same reference through setData.
     */
    private List<IGifBean> gifList;
    private View loadingLayout;
    private ProgressView loadingProgress;

    /**
     * Set once the tag response has been handled; until then showLoading hides the tag row and
     * hideLoading keeps the spinner up.
     */
    private boolean tagsLoaded;
    /**
     * True once a GIF list is ready to show; hideLoading needs both this and tagsLoaded.
     */
    private boolean hasResults;
    /**
     * Tells the tag response which tab to select: 0 (Recently), which also shows the list, or 1
     * (Hot).
     */
    private boolean showRecentTab;
    /**
     * Set by selectTab for a non-hot title. While set, the next "hot" or "search" answer is
     * discarded and clears it; a "preSearch" answer clears it and is still shown.
     */
    private boolean skipHotResponse = false;

    private OnGifItemClickListener gifClickListener;
    private String searchKeyword;
    /**
     * -1 means no pending target; updateGifList uses a target once and then resets it to -1.
     */
    private int autoScrollPosition = -1;
    /**
     * Set after an automatic scroll so the following updateGifList keeps that position instead of
     * jumping back to 0; that call clears it.
     */
    private boolean skipAutoScroll = false;

    public StickerGifBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setOnGifItemClickListener(OnGifItemClickListener onGifItemClickListener) {
        this.gifClickListener = onGifItemClickListener;
    }

    public interface OnGifItemClickListener {
        void onGifItemClick(String gifPath);
    }

    public StickerGifBarView(Context context) {
        this(context, null);
    }


    public StickerGifBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gifRequester = GifApiClient.getInstance();
        // Records in UserSettings that the GIF sticker bar has been opened; the flag is written
        // only while it is still false.
        if (!UserSettings.isHasUseGifSticker()) {
            UserSettings.setHasUseGifSticker(true);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views are looked up here, before the tag request at the end of this method goes
        // out, so the response handlers find them set.
        loadingLayout = findViewById(R.id.loading_layout);
        loadingProgress = (ProgressView) findViewById(R.id.loading_progress);
        gifRecyclerView = (RecyclerView) findViewById(R.id.sticker_gif_list);
        RecyclerViewLinearLayoutManager manager = new RecyclerViewLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        gifRecyclerView.setLayoutManager(manager);
        // 12 dp gap between GIF tiles, converted to pixels for the current screen density.
        GridSpacingDecoration decoration = new GridSpacingDecoration(DensityUtils.dp2px(AppContext.getContext(), 12.0f), manager);
        gifRecyclerView.addItemDecoration(decoration);

        searchEditText = (EditText) findViewById(R.id.et_search);
        TextStyler.applyStyle(searchEditText);
        searchEditText.addTextChangedListener(this);
        searchEditText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // While the bar is hidden no key is handled, so keys fall through to default
                // handling.
                if (getVisibility() != VISIBLE) {
                    return false;
                }
                // Enter is consumed on both key down and key up, but the search and keyboard hide
                // run only once, on down.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        performSearch();
                        hideKeyboard();
                    }
                    return true;
                } else if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL) {
                    String text = searchEditText.getText().toString();
                    int start = Math.min(searchEditText.getSelectionStart(), searchEditText.getSelectionEnd());
                    int end = Math.max(searchEditText.getSelectionStart(), searchEditText.getSelectionEnd());
                    if (!TextUtils.isEmpty(text) && end > 0) {
                        if (start == end) {
                            start--;
                        }
                        searchEditText.getText().delete(start, end);
                        return true;
                    }
                }
                return false;
            }
        });

        tagListView = (ViewPagerHorizontalListView) findViewById(R.id.sticker_gif_button_list);
        tagListView.setOnItemClickListener(this);
        errorLayout = findViewById(R.id.layout_error);
        TextView error = (TextView) findViewById(R.id.error);
        Button tryAgain = (Button) findViewById(R.id.btn_retry);
        TextStyler.applyStyle(error, tryAgain);
        tryAgain.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Retry starts over: tag state is reset so the tag response selects Hot again,
                // tags are refetched, and the GIF list is reloaded as trending or as a search
                // depending on whether the box has text.
                showLoading();
                errorLayout.setVisibility(GONE);
                tagsLoaded = false;
                showRecentTab = false;
                gifRequester.getFeaturedTags("tagResponse", StickerGifBarView.this);
                if (TextUtils.isEmpty(searchEditText.getText().toString())) {
                    loadHotGifs();
                } else {
                    performSearch();
                }
            }
        });
        // gifList is created before the tag request, since the response and failure handlers read
        // it.
        recentGifStore = new Gson();
        gifList = new ArrayList<>();
        tagsLoaded = false;
        // The answer arrives in onSuccess under the "tagResponse" id and builds the tag row.
        gifRequester.getFeaturedTags("tagResponse", this);
    }

    /**
     * Reloads the recently used GIFs, falling back to the hot list when there are none.
     */
    public void refresh() {
        showLoading();
        // loadRecentGifs fills gifList synchronously from settings, so its size can be checked
        // right after.
        loadRecentGifs();
        if (gifList == null || gifList.size() == 0) {
            showRecentTab = false;
            loadHotGifs();
        } else {
            // The recent list is not drawn here; it is shown when the tag response sees
            // showRecentTab and selects tab 0.
            hasResults = true;
            showRecentTab = true;
        }
    }

    /**
     * Fills the list with the recently used GIFs stored in the settings.
     */
    private void loadRecentGifs() {
        showLoading();
        gifList.clear();
        String gifRecently = UserSettings.getGifRecently();
        // The stored form is JSON records each followed by '#', so "{..}#{..}#" splits into two
        // records because String.split drops the trailing empty piece. Empty text splits into one
        // empty piece, which the check below skips, leaving the list empty.
        List<String> jsons = Arrays.asList(gifRecently.split("#"));

        for (String gifJson : jsons) {
            if (!TextUtils.isEmpty(gifJson)) {
                RecentlyGifBean tenorResult = recentGifStore.fromJson(gifJson, RecentlyGifBean.class);
                // Records that parse to null are left out.
                if (tenorResult != null) {
                    gifList.add(tenorResult);
                }
            }
        }
    }

    /**
     * Selects a tab by title and loads its GIFs. The title is kept as a pending keyword so the tag
     * row can highlight it now or, if tags have not arrived yet, when the tag response calls
     * applyPendingKeyword.
     */
    public void selectTab(String tabTitle) {
        if (TextUtils.isEmpty(tabTitle)) {
            return;
        }
        searchKeyword = tabTitle;
        applyPendingKeyword();
        // The title is lowercased before comparing with the hot tab string. Trending is reloaded
        // only when no tag row exists yet or Hot (index 1) is already selected; otherwise nothing
        // is requested.
        if (getResources().getString(R.string.gif_tab_hot).equals(tabTitle.toLowerCase())) {
            if (tagAdapter == null || tagAdapter.getSelectedPosition() == 1) {
                loadHotGifs();
            }
        } else {
            // Any other title is searched directly, up to 32 results, under the "preSearch" id;
            // the flag makes a "hot" or "search" answer that arrives before this one be dropped.
            skipHotResponse = true;
            showLoading();

            hasResults = false;
            errorLayout.setVisibility(GONE);
            if (gifList != null) {
                gifList.clear();
            }
            gifRequester.searchGifs(tabTitle, "preSearch", 32, this);
        }
    }

    /**
     * Matches the pending keyword against the search terms of the first 32 tags, ignoring case,
     * and selects the first match. Example: keyword "Cats" with a tag "cats" at index 5 selects
     * position 5. With no match the keyword goes into the search box and no tag is selected. Does
     * nothing until tags are loaded; the keyword is cleared after one use.
     */
    private void applyPendingKeyword() {
        if (!tagsLoaded || TextUtils.isEmpty(searchKeyword)) {
            return;
        }
        List<TenorTag> tags = tagAdapter.getTags();
        boolean hasKeyword = false;
        String tabTitle = searchKeyword.toLowerCase();
        for (int i = 0; i < (tags.size() > 32 ? 32 : tags
                .size()); ++i) {
            if (tabTitle.equals(tags.get(i).getSearchterm().toLowerCase())) {
                tagAdapter.setSelectedPosition(i);
                hasKeyword = true;
                break;
            }
        }
        if (!hasKeyword) {
            searchEditText.setText(searchKeyword);
            tagAdapter.setSelectedPosition(-1);
        }
        searchKeyword = "";
    }

    /**
     * Searches for the box text, up to 32 results, under the "search" id; empty text sends nothing
     * and leaves the current list as it is.
     */
    private void performSearch() {
        String searchText = searchEditText.getText().toString();
        if (TextUtils.isEmpty(searchText)) {
            return;
        }
        showLoading();
        hasResults = false;
        errorLayout.setVisibility(GONE);
        if (gifList != null) {
            gifList.clear();
        }
        gifRequester.searchGifs(searchText, "search", 32, this);
    }

    /**
     * Clears the current list and requests trending GIFs under the "hot" id.
     */
    private void loadHotGifs() {
        showLoading();
        hasResults = false;
        if (gifList != null) {
            gifList.clear();
        }
        gifRequester.getTrendingGifs("", "hot", this);
    }

    /**
     * Search started from a tag tap, 32 results, under the "searchTab" id, so onSuccess shows it
     * without touching tag selection or the skip flag.
     */
    private void loadSearchTab(String searchTab) {
        showLoading();
        hasResults = false;
        if (gifList != null) {
            gifList.clear();
        }
        gifRequester.searchGifs(searchTab, "searchTab", 32, this);
    }

    /**
     * Dispatches on the request id. The GIF cases fall through: "search" first clears the tag
     * selection, "search" and "hot" may then be dropped by skipHotResponse, "preSearch" clears
     * that flag, and all that remain reach "searchTab", which replaces gifList with the results.
     */
    @Override
    public void onSuccess(BaseResponse tenorResponse) {
        // A null answer is handled like a failed request.
        if (tenorResponse == null) {
            onFailure(null);
            return;
        }

        switch (tenorResponse.getResponseId()) {
            case "tagResponse":
                if (tenorResponse instanceof TenorResponseTags) {
                    List<TenorTag> tags = ((TenorResponseTags) tenorResponse).getTags();
                    if (tags == null) {
                        tags = new ArrayList<>();
                    }
                    // Hot is inserted first and Recently then goes in front of it, so Recently is
                    // index 0 and Hot index 1, ahead of the fetched tags. With no fetched tags the
                    // row holds just these two.
                    tags.add(0, new TenorTag(hotTabTitle,
                            hotTabTitle));
                    tags.add(0, new TenorTag(recentTabTitle,
                            recentTabTitle));
                    tagAdapter = new TenorTagAdapter(tags, getContext());
                    tagListView.setAdapter(tagAdapter);
                    tagListView.setVisibility(VISIBLE);
                    if (showRecentTab) {
                        tagAdapter.setSelectedPosition(0);
                        updateGifList();
                    } else {
                        tagAdapter.setSelectedPosition(1);
                    }
                }
                // Set even if the answer was not a TenorResponseTags, so hideLoading no longer
                // waits on tags.
                tagsLoaded = true;
                applyPendingKeyword();
                // Hides the spinner only if a GIF list has already arrived (hasResults).
                hideLoading();
                break;
            case "search":
                if (tagAdapter != null) {
                    tagAdapter.setSelectedPosition(-1);
                }
            case "hot":
                if (skipHotResponse) {
                    skipHotResponse = false;
                    break;
                }
            case "preSearch":
                if (skipHotResponse) {
                    skipHotResponse = false;
                }
            case "searchTab":
                // Earlier contents are dropped before the new results go in.
                gifList.clear();
                if (tenorResponse instanceof TenorResponse) {
                    List<TenorResult> gifs = ((TenorResponse) tenorResponse).getResults();
                    if (gifs != null && !gifs.isEmpty()) {
                        gifList.addAll(gifs);
                        hasResults = true;
                        updateGifList();
                    } else {
                        // An empty or missing result list goes to onFailure with gifList now
                        // empty, which shows the error panel.
                        onFailure(null);
                    }
                }
                break;
            case "autoComplete":
                if (tenorResponse instanceof TenorResponseStrings) {
                    TenorResponseStrings strings = ((TenorResponseStrings) tenorResponse);
                }
                break;
        }
    }

    /**
     * Stores a one-time scroll target for the next updateGifList; there, values of 0 or less, or
     * at or past the list size, are ignored.
     */
    public void setAutoScrollToPosition(int position) {
        this.autoScrollPosition = position;
    }

    /**
     * Shows gifList in the strip. The first call builds the adapter and tap handling; later calls
     * reset the scroll to the start and rebind the same list. A pending auto-scroll target is
     * applied afterwards.
     */
    private void updateGifList() {
        // Hides the spinner only if tags and results have both arrived.
        hideLoading();
        if (gifAdapter == null) {
            // Tiles are sized by the bar's GIF height dimension.
            gifAdapter = new StickerGifBarAdapter(AppContext.getContext().getResources().getDimensionPixelOffset(R.dimen.sticker_gif_height_bar));
            gifAdapter.setData(gifList);
            gifRecyclerView.setAdapter(gifAdapter);

            final RecyclerItemClickHelper clickHelper = new RecyclerItemClickHelper(gifRecyclerView, gifAdapter);
            gifAdapter.setClickHelper(clickHelper);
            clickHelper.setOnItemClickListener(new RecyclerItemClickHelper
                    .OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView parent, View view, int position, long id) {
                    // TYPE_NET items are fetched into a local file before the listener is told.
                    // TYPE_LOCAL items pass getGifUrl() straight to the listener.
                    final IGifBean gifBean = gifAdapter.getItems().get(position);
                    if (gifBean.getType() == IGifBean.TYPE_NET) {
                        // File checks and copies run on a background thread; the listener itself
                        // is called through post, so it runs on the UI thread.
                        ThreadPool.runOnNonUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // The cache file name is the hashed URL plus ".gif", so a URL
                                // downloaded before is found here and reused without another
                                // download.
                                final String gifPath = StorageUtils.getCacheFilePath(UrlHasher.hashUrl(gifBean.getGifUrl()) + ".gif");
                                final File gifFile = new File(gifPath);
                                if (gifFile.exists()) {
                                    saveRecentGif(gifPath, gifBean.getDims());
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (gifClickListener != null) {
                                                gifClickListener.onGifItemClick(gifPath);
                                            }

                                        }
                                    });
                                } else {
                                    // Not cached yet: the URL is downloaded through Sketch, and
                                    // the file from its disk cache snapshot is copied to gifPath
                                    // before the GIF is recorded and the listener called.
                                    Sketch.with(AppContext.getContext()).download(gifBean.getGifUrl(), new ImageLoadCallback() {
                                        @Override
                                        public void onStart() {
                                        }

                                        @Override
                                        public void onSuccess(LoadResult result) {
                                            try {
                                                DiskCache.Snapshot snapshot = result.getSnapshot();
                                                // Only a successful result with a snapshot is used;
                                                // otherwise, and when the snapshot's file is gone, a
                                                // "Failed" toast is shown and the listener is not
                                                // called.
                                                if (snapshot != null && result.isSuccess()) {
                                                    File file = snapshot.getFile();
                                                    if (file.exists()) {
                                                        StorageUtils.copyFile(file, gifFile);
                                                        saveRecentGif(gifPath, gifBean.getDims());
                                                        post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (gifClickListener != null) {
                                                                    gifClickListener.onGifItemClick(gifPath);
                                                                }

                                                            }
                                                        });

                                                    } else {
                                                        Toast toast = Toast.makeText(AppContext.getContext(), "Failed", Toast.LENGTH_SHORT);
                                                        toast.show();
                                                        VdsAgent.showToast(toast);
                                                    }
                                                } else {
                                                    Toast toast = Toast.makeText(AppContext.getContext(), "Failed", Toast.LENGTH_SHORT);
                                                    toast.show();
                                                    VdsAgent.showToast(toast);
                                                }
                                            } catch (IOException e) {
                                                // A failed copy removes the partial file and shows
                                                // a toast. The listener is not called.
                                                e.printStackTrace();
                                                gifFile.delete();
                                                Toast toast = Toast.makeText(AppContext.getContext(), "Failed", Toast.LENGTH_SHORT);
                                                toast.show();
                                                VdsAgent.showToast(toast);
                                            }
                                        }

                                        @Override
                                        public void onFailure(ErrorCause errorCause) {
                                            // Download errors show the same toast; a cancel does
                                            // nothing.
                                            Toast toast = Toast.makeText(AppContext.getContext(), "Failed", Toast.LENGTH_SHORT);
                                            toast.show();
                                            VdsAgent.showToast(toast);
                                        }

                                        @Override
                                        public void onCancel(CancelCause cause) {
                                        }
                                    }).commit();
                                }
                            }
                        });

                    } else if (gifBean.getType() == IGifBean.TYPE_LOCAL) {
                        if (gifClickListener != null) {
                            gifClickListener.onGifItemClick(gifBean.getGifUrl());
                        }
                    }
                }

            });

        } else {
            // After an auto-scroll the next refresh keeps that position once; otherwise the strip
            // returns to the first item.
            if (skipAutoScroll) {
                skipAutoScroll = false;
            } else {
                gifRecyclerView.scrollToPosition(0);
            }
            gifAdapter.setData(gifList);
            gifAdapter.notifyDataChanged();
        }
        // Example: target 5 with 20 items scrolls so item 5 sits at the start; target 0 or 20 is
        // ignored. Posted to the RecyclerView's queue so it runs after this update.
        if (autoScrollPosition > 0 && gifList != null && autoScrollPosition < gifList.size()) {
            gifRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // Rechecked because the target may have been reset to -1 before this runs.
                    if (autoScrollPosition != -1) {
                        skipAutoScroll = true;
                        LinearLayoutManager lm = (LinearLayoutManager) gifRecyclerView
                                .getLayoutManager();
                        lm.scrollToPositionWithOffset(autoScrollPosition, 0);
                        autoScrollPosition = -1;
                    }

                }
            });
        }

    }

    /**
     * Puts the picked GIF at the front of the recent list in UserSettings. Stored entries are
     * parsed, the new one is inserted at index 0, duplicates are dropped keeping the first
     * (newest) copy as judged by RecentlyGifBean.equals, the list is cut at 32, and each entry is
     * written back as JSON followed by '#'. Example: stored [A, B] and picking B gives [B, A, B],
     * saved as [B, A].
     */
    private void saveRecentGif(String filePath, int[] dims) {
        String gifRecently = UserSettings.getGifRecently();
        List<String> jsons;
        if (TextUtils.isEmpty(gifRecently)) {
            jsons = new ArrayList<String>();
        } else {
            jsons = Arrays.asList(gifRecently.split("#"));
        }

        List<RecentlyGifBean> recentlyGifBeanList = new ArrayList<RecentlyGifBean>();
        for (String gifJson : jsons) {
            if (!TextUtils.isEmpty(gifJson)) {
                RecentlyGifBean tenorResult = recentGifStore.fromJson(gifJson, RecentlyGifBean.class);
                // Unlike loadRecentGifs, null parse results are kept here; the dedup loop below
                // skips them.
                recentlyGifBeanList.add(tenorResult);
            }
        }

        recentlyGifBeanList.add(0, new RecentlyGifBean(filePath, dims));

        List<RecentlyGifBean> recentlyGifBeen = new ArrayList<RecentlyGifBean>();
        // With no stored entries only the new one is saved.
        if (recentlyGifBeanList.size() == 1) {
            recentlyGifBeen.add(recentlyGifBeanList.get(0));
        } else {
            for (RecentlyGifBean tenorResult : recentlyGifBeanList) {
                if (tenorResult != null && !recentlyGifBeen.contains(tenorResult)) {
                    recentlyGifBeen.add(tenorResult);
                }
                if (recentlyGifBeen.size() == 32) {
                    break;
                }
            }
        }
        StringBuffer buffer = new StringBuffer();

        for (RecentlyGifBean gifJson : recentlyGifBeen) {
            buffer.append(recentGifStore.toJson(gifJson) + "#");
        }

        UserSettings.setGifRecently(buffer.toString());
    }

    /**
     * Switches to the spinner: hides the GIF strip and, until tags have loaded, the tag row. Calls
     * while the spinner is already up do nothing.
     */
    private void showLoading() {
        if (loadingLayout == null || loadingLayout.getVisibility() == VISIBLE) {
            return;
        }
        if (!tagsLoaded) {
            tagListView.setVisibility(INVISIBLE);
        }
        loadingLayout.setVisibility(VISIBLE);
        gifRecyclerView.setVisibility(GONE);
        loadingProgress.start();
    }

    /**
     * Leaves the spinner up until both the tag response and a GIF list have arrived, then shows
     * the strip and tag row.
     */
    private void hideLoading() {
        if (!tagsLoaded || !hasResults) {
            return;
        }
        if (loadingLayout != null && loadingLayout.getVisibility() == VISIBLE) {
            loadingLayout.setVisibility(GONE);
            gifRecyclerView.setVisibility(VISIBLE);
            tagListView.setVisibility(VISIBLE);
            loadingProgress.stop();
        }
    }

    /**
     * Called for request errors and with null for null or empty answers. The spinner is always
     * removed. If gifList still has items, such as recent GIFs, they are shown, and if tags never
     * loaded the tag row gets only a Recently tab; otherwise the error panel with its retry button
     * replaces strip and tags.
     */
    @Override
    public void onFailure(Throwable throwable) {
        loadingLayout.setVisibility(GONE);
        loadingProgress.stop();
        if (gifList != null && gifList.size() != 0) {
            updateGifList();
            if (!tagsLoaded) {
                List<TenorTag> tags = new ArrayList<>();
                tags.add(0, new TenorTag(recentTabTitle,
                        recentTabTitle));
                tagAdapter = new TenorTagAdapter(tags, getContext());
                tagListView.setAdapter(tagAdapter);
            }
            gifRecyclerView.setVisibility(VISIBLE);
            tagListView.setVisibility(VISIBLE);
        } else {
            errorLayout.setVisibility(VISIBLE);
            tagListView.setVisibility(INVISIBLE);
            gifRecyclerView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Tag tap. Tapping the already selected tab or a position past the tag list does nothing.
     * Otherwise the search box is cleared, the tab is selected, and Recently is reloaded from
     * settings and shown at once, Hot requests trending, and any other tag searches its term.
     */
    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        List<TenorTag> tags = tagAdapter.getTags();
        if (position != tagAdapter.getSelectedPosition() && tags != null && position < tags.size()) {
            searchEditText.setText("");
            tagAdapter.setSelectedPosition(position);
            String tabTitle = tags.get(position).getSearchterm();
            if (recentTabTitle.equals(tabTitle)) {
                loadRecentGifs();
                updateGifList();
            } else if (hotTabTitle.equals(tabTitle)) {
                loadHotGifs();
            } else {
                loadSearchTab(tabTitle);
            }
        }
    }

    public void hideKeyboard() {
        KeyboardUtils.hideSoftInput(AppContext.getContext(), searchEditText);
    }

    /**
     * Text changes are ignored; a search starts only on Enter or retry.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
