/*
 * Searches GIFs for a keyword through GifApiClient, showing them in a two-column staggered grid
 * with a horizontal row of suggested keywords. requestData shows the loading state and sends two
 * requests tagged "suggestionResponse" and "gifResponse", and onSuccess chooses its branch by that
 * tag. A GIF result hides loading and refreshes the grid. A suggestion result refreshes the
 * keyword row, and tapping a keyword replaces searchName and requests again. Tapping a GIF finds a
 * local file named from a hash of its URL, downloads and copies it when it is missing, and reports
 * the path to the SearchImageListener on the UI thread.
 */
package com.melbera.camera.ui.collage.search;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ox.component.utils.thread.ThreadPool;
import com.melbera.camera.R;
import com.melbera.camera.app.XFragment;
import com.melbera.camera.gif.bean.BaseResponse;
import com.melbera.camera.gif.bean.TenorResponse;
import com.melbera.camera.gif.bean.TenorResponseStrings;
import com.melbera.camera.gif.bean.TenorResult;
import com.rey.material.widget.ProgressView;

import defaultpackage.AppContext;
import defaultpackage.DensityUtils;
import defaultpackage.GifApiClient;
import defaultpackage.GifItem;
import defaultpackage.GifListAdapter;
import defaultpackage.GridSpacingDecoration;
import defaultpackage.ImageLoadCallback;
import defaultpackage.LoadResult;
import defaultpackage.RecyclerItemClickHelper;
import defaultpackage.SearchImageListener;
import defaultpackage.StorageUtils;
import defaultpackage.SuggestionAdapter;
import defaultpackage.TextStyler;
import defaultpackage.UrlHasher;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.xiaopan.sketch.Sketch;
import me.xiaopan.sketch.request.CancelCause;
import me.xiaopan.sketch.request.ErrorCause;

/**
 * gif搜索
 */
public class GifFragment extends XFragment implements GifApiClient.GifResultCallback {

    private RecyclerView gifList;
    private GifListAdapter gifAdapter;
    private RecyclerView suggestionList;
    private SuggestionAdapter suggestionAdapter;
    private View loadingLayout;
    private ProgressView loadingProgress;

    /**
     * Cached across view recreations, so the layout, the adapters and the loaded results survive
     * when the fragment's view is torn down and rebuilt.
     */
    private View rootView;

    private GifApiClient tenorClient;

    private TabFragment.KeywordListener tabListener;
    /**
     * The list object is handed to the adapter and then cleared and refilled in place, so the
     * adapter and this field refer to the same list.
     */
    private List<GifItem> gifItems;
    private List<String> suggestionKeywords;

    private String searchName;
    private SearchImageListener gifListener;
    private View errorLayout;

    public void setGifListener(SearchImageListener gifListener) {
        this.gifListener = gifListener;
    }

    public static GifFragment newInstance(String searchName) {
        GifFragment fragment = new GifFragment();
        Bundle args = new Bundle();
        // The key must match the one read in onCreate, or searchName stays null.
        args.putString("PARAMS_SEARCH_NAME", searchName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            searchName = getArguments().getString("PARAMS_SEARCH_NAME");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates the layout and sends requests. Later calls reuse the view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_gif_result, container, false);

            loadingLayout = rootView.findViewById(R.id.loading_layout);
            loadingProgress = rootView.findViewById(R.id.loading_progress);

            gifList = rootView.findViewById(R.id.rv_gif);
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            gifList.setLayoutManager(staggeredGridLayoutManager);

            gifList.addItemDecoration(new GridSpacingDecoration(
                    DensityUtils.dpToPx(AppContext.getContext(), 3),
                    staggeredGridLayoutManager));

            suggestionList = rootView.findViewById(R.id.rv_suggestion);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            suggestionList.setLayoutManager(linearLayoutManager);

            suggestionList.addItemDecoration(new GridSpacingDecoration(
                    DensityUtils.dpToPx(AppContext.getContext(), 12),
                    linearLayoutManager));

            errorLayout = rootView.findViewById(R.id.error_layout);
            TextStyler.applyStyle((TextView) rootView.findViewById(R.id.error), (TextView) rootView.findViewById(R.id.tv_message), (TextView) rootView.findViewById(R.id.retry_btn));

            rootView.findViewById(R.id.retry_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Sends both requests again before hiding the error, so loading is already
                    // showing once the error disappears.
                    requestData();
                    errorLayout.setVisibility(View.GONE);
                }
            });

            tenorClient = GifApiClient.getInstance();
            gifItems = new ArrayList<>();
            suggestionKeywords = new ArrayList<>();
            requestData();
        }
        // A view can have only one parent, so the cached view is detached from its old container
        // before it is returned. Otherwise adding it again would throw.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    public String getSearchName() {
        return searchName;
    }

    public void setSearchName(String searchName) {
        // An equal name does nothing. A different name requests again. This needs onCreateView to
        // have run already, because tenorClient is created there.
        if (!this.searchName.equals(searchName)) {
            this.searchName = searchName;
            requestData();
        }
    }

    private void requestData() {
        // The tab listener hears the new keyword at once, before either response arrives.
        showLoading();
        tenorClient.getSuggestions(searchName, "suggestionResponse", this);
        tenorClient.searchGifs(searchName, "gifResponse", 50, this);
        if (tabListener != null) {
            tabListener.onKeywordChanged(searchName);
        }
    }


    public void setTabListener(TabFragment.KeywordListener l) {
        tabListener = l;
    }

    @Override
    public void onSuccess(BaseResponse response) {
        // A null response is treated like a failed request: loading is hidden and the error layout
        // is shown.
        if (response == null) {
            onFailure(null);
            return;
        }
        switch (response.getResponseId()) {
            case "gifResponse":
                // Old GIFs are cleared even when the new result is empty. The list is redrawn
                // either way.
                gifItems.clear();
                if (response instanceof TenorResponse) {
                    List<TenorResult> items = ((TenorResponse) response).getResults();
                    if (items != null && items.size() > 0) {
                        gifItems.addAll(items);
                    }
                }
                showGifResults();
                break;
            // A suggestion response never hides the loading state. Only a GIF response or a
            // failure does that.
            case "suggestionResponse":
                // The keyword list is cleared first. When the new list is empty, showSuggestions
                // is not called, so the row is not refreshed for this search.
                suggestionKeywords.clear();
                if (response instanceof TenorResponseStrings) {
                    List<String> items = ((TenorResponseStrings) response).getResults();
                    if (items != null && items.size() > 0) {
                        suggestionKeywords.addAll(items);
                        showSuggestions();
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(Throwable t) {
        // Both requests share this callback, so a failure in either one shows the error layout.
        // Retry then sends both requests again.
        hideLoading();
        errorLayout.setVisibility(View.VISIBLE);
    }

    private void showSuggestions() {
        if (suggestionAdapter == null) {
            suggestionAdapter = new SuggestionAdapter();
            suggestionAdapter.setSuggestions(suggestionKeywords);
            RecyclerItemClickHelper clickHelper = new RecyclerItemClickHelper(suggestionList, suggestionAdapter);
            clickHelper.setOnItemClickListener(new RecyclerItemClickHelper.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView recyclerView, View view, int itemPosition, long itemId) {
                    // The keyword is assigned without the equality check in setSearchName, so
                    // tapping the current keyword searches again.
                    searchName = suggestionAdapter.getSuggestions().get(itemPosition);
                    requestData();
                }
            });
            suggestionAdapter.setClickHelper(clickHelper);
            suggestionList.setAdapter(suggestionAdapter);
        } else {
            // An existing adapter is reused. The row scrolls back to the start so the new keywords
            // are seen from their first entry.
            suggestionList.scrollToPosition(0);
            suggestionAdapter.setSuggestions(suggestionKeywords);
            suggestionAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Called for every GIF result, empty or not. The adapter is created once around gifItems;
     * later results update it.
     */
    private void showGifResults() {
        hideLoading();
        if (gifAdapter == null) {
            gifAdapter = new GifListAdapter();
            gifAdapter.setItems(gifItems);
            gifList.setAdapter(gifAdapter);
            RecyclerItemClickHelper clickHelper = new RecyclerItemClickHelper(gifList, gifAdapter);
            gifAdapter.setClickHelper(clickHelper);
            clickHelper.setOnItemClickListener(new RecyclerItemClickHelper.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView recyclerView, View view, final int itemPosition, long itemId) {
                    if (gifListener != null) {
                        // onLoadStart fires on the UI thread before any file work, and the result
                        // comes later through onImageResult.
                        gifListener.onLoadStart();
                    }
                    // The item is taken from the adapter's list at tap time, so it matches what is
                    // drawn at that position.
                    final GifItem item = gifAdapter.getItems().get(itemPosition);
                    // The file check and the download run off the UI thread. Each listener call is
                    // posted back with runUITask.
                    ThreadPool.runOnNonUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only TenorResult items lead to a file lookup or a download.
                            if (item instanceof TenorResult) {
                                final TenorResult result = (TenorResult) item;
                                // The cache file name is a hash of the GIF URL plus ".gif", so a
                                // URL that was fetched before maps to the same file.
                                final String path = StorageUtils.getFilePath(UrlHasher.hash(result.getGifUrl()) + ".gif");
                                final File file = new File(path);
                                // A file already in the cache is reported at once, with no
                                // download.
                                if (file.exists()) {
                                    ThreadPool.runUITask(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (gifListener != null) {
                                                gifListener.onImageResult(true, path, 2);
                                            }
                                        }
                                    });
                                } else {
                                    Sketch.with(AppContext.getContext()).download(result.getGifUrl(), new ImageLoadCallback() {
                                        @Override
                                        public void onSuccess(LoadResult result) {
                                            try {
                                                File downloadFile = result.getResult().getFile();
                                                if (downloadFile != null && downloadFile.exists()) {
                                                    // The downloaded file is copied to the cache path,
                                                    // so later taps on the same URL find it by the check
                                                    // above.
                                                    StorageUtils.copyFile(downloadFile, file);
                                                    ThreadPool.runUITask(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (gifListener != null) {
                                                                gifListener.onImageResult(true, path, 2);
                                                            }
                                                        }
                                                    });
                                                } else {
                                                    ThreadPool.runUITask(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (gifListener != null) {
                                                                gifListener.onImageResult(false, path, 2);
                                                            }
                                                        }
                                                    });
                                                }
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                                // A failed copy deletes the partly written file, so
                                                // the existence check does not later mistake it for
                                                // a good cached GIF.
                                                file.delete();
                                                ThreadPool.runUITask(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (gifListener != null) {
                                                            gifListener.onImageResult(false, path, 2);
                                                        }
                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        public void onFailure(ErrorCause cause) {
                                            ThreadPool.runUITask(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (gifListener != null) {
                                                        gifListener.onImageResult(false, path, 2);
                                                    }
                                                }
                                            });
                                        }

                                        @Override
                                        public void onStart() {

                                        }

                                        // Like onStart, a cancellation is ignored, so a cancelled
                                        // download never reaches onImageResult.
                                        @Override
                                        public void onCancel(CancelCause cause) {

                                        }
                                    }).commit();
                                }
                            }
                        }
                    });
                }
            });

        } else {
            // The existing adapter is reused: the grid scrolls back to the top and redraws from
            // the refilled shared list.
            gifList.scrollToPosition(0);
            gifAdapter.setItems(gifItems);
            gifAdapter.notifyDataSetChanged();
        }

    }

    private void showLoading() {
        // The visibility guard makes repeated calls harmless, so the progress animation is not
        // restarted while it is already running.
        if (loadingLayout != null && loadingLayout.getVisibility() != View.VISIBLE) {
            loadingLayout.setVisibility(View.VISIBLE);
            gifList.setVisibility(View.GONE);
            suggestionList.setVisibility(View.GONE);
            loadingProgress.start();
        }
    }

    private void hideLoading() {
        // The reverse guard means only the first call after showLoading restores the lists and
        // stops the progress.
        if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
            loadingLayout.setVisibility(View.GONE);
            gifList.setVisibility(View.VISIBLE);
            suggestionList.setVisibility(View.VISIBLE);
            loadingProgress.stop();
        }

    }
}
