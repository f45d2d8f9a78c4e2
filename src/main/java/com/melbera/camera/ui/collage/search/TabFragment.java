/*
 * Fills the second search tab: a two-column grid of featured tags fetched through GifApiClient,
 * with a GifFragment laid over it in a child container when a tag is clicked or showGif is called.
 * Tags load lazily. requestTags runs only after onCreateView has set ready and setUserVisibleHint
 * has set visibleToUser, and needLoad turns false after the first successful load so later
 * visibility changes do not fetch again. The root view is inflated once and reused when the view
 * is recreated. hasSelection records whether the GIF layer is showing; handleBack hides it and
 * tells the KeywordListener to clear the keyword.
 */
package com.melbera.camera.ui.collage.search;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.melbera.camera.R;
import com.melbera.camera.app.XFragment;
import com.melbera.camera.gif.bean.BaseResponse;
import com.melbera.camera.gif.bean.TenorResponseTags;
import com.melbera.camera.gif.bean.TenorTag;
import com.rey.material.widget.ProgressView;

import defaultpackage.AppContext;
import defaultpackage.DensityUtils;
import defaultpackage.GifApiClient;
import defaultpackage.GridSpacingDecoration;
import defaultpackage.RecyclerItemClickHelper;
import defaultpackage.SearchImageListener;
import defaultpackage.TagAdapter;
import defaultpackage.TextStyler;

import java.util.List;

public class TabFragment extends XFragment implements GifApiClient.GifResultCallback {
    private RecyclerView recyclerView;
    private ProgressView progressView;
    private TagAdapter tagAdapter;
    private View loadingLayout;
    private FrameLayout gifContainer;
    private GifFragment gifFragment;
    /**
     * True from showGif until handleBack; getCurrentKeyword reports a keyword only while it is
     * set.
     */
    private boolean hasSelection = false;
    private KeywordListener keywordListener;
    private GifApiClient networkManager;
    private SearchImageListener searchImgListener;
    private View errorLayout;
    private View rootView;
    /**
     * Set once the view exists; loadIfNeeded needs both this and visibleToUser, because tags may
     * arrive before or after the view is created.
     */
    private boolean ready;
    private boolean visibleToUser;

    /**
     * 填装标签笛布局
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating only once keeps loaded tags and the GIF layer when the pager destroys and
        // recreates this fragment's view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_gif_tab, container, false);
            gifContainer = (FrameLayout) rootView.findViewById(R.id.fl_container);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_gif_tab);
            loadingLayout = rootView.findViewById(R.id.loading_layout);
            progressView = (ProgressView) rootView.findViewById(R.id.loading_progress);
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new GridSpacingDecoration(DensityUtils.dpToPx(AppContext.getContext(), 12.0F), layoutManager));
            networkManager = GifApiClient.getInstance();
            errorLayout = rootView.findViewById(R.id.error_layout);
            TextStyler.style((TextView) rootView.findViewById(R.id.error),
                    (TextView) rootView.findViewById(R.id.tv_message),
                    (TextView) rootView.findViewById(R.id.retry_btn));
            rootView.findViewById(R.id.retry_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    // Hiding the error layout and requesting again; requestTags shows the loading
                    // view itself.
                    VdsAgent.onClick(this, v);
                    requestTags();
                    errorLayout.setVisibility(View.GONE);
                }
            });
        }

        // A view can have only one parent, so the cached root is removed from its old container
        // before it is returned again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        ready = true;
        loadIfNeeded();

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back after super rather than trusting the argument.
        if (getUserVisibleHint()) {
            visibleToUser = true;
            onVisible();
        } else {
            visibleToUser = false;
            onHidden();
        }
    }

    protected void onVisible() {
        loadIfNeeded();
    }

    protected void onHidden() {
    }

    private void loadIfNeeded() {
        if (ready && visibleToUser) {
            if (needLoad) {
                requestTags();
            }
        }
    }

    /**
     * Cleared only by a successful tag load, so a failed load is retried the next time the tab
     * becomes visible.
     */
    protected boolean needLoad = true;

    /**
     * 请求标签页数据
     */
    private void requestTags() {
        showLoading();
        // The id "tagResponse" is what onSuccess matches to accept the reply.
        networkManager.getFeaturedTags("tagResponse", this);
    }

    @Override
    public void onSuccess(BaseResponse response) {
        // A null response or null tag list shows the error layout; a reply with another id or type
        // is ignored and leaves the loading view as it is.
        if (response == null) {
            onFailure(null);
            return;
        }
        if ("tagResponse".equals(response.getResponseId())
                && response instanceof TenorResponseTags) {
            List<TenorTag> tags = ((TenorResponseTags) response).getTags();
            if (tags == null) {
                onFailure(null);
                return;
            }
            // Each successful load builds a new adapter and click helper; a click passes that
            // tag's search term to showGif.
            tagAdapter = new TagAdapter();
            tagAdapter.setData(tags);
            RecyclerItemClickHelper helper = new RecyclerItemClickHelper(recyclerView, tagAdapter);
            helper.setOnItemClickListener(new RecyclerItemClickHelper.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView parent, View view, int position, long id) {
                    showGif(tagAdapter.getData().get(position).getSearchterm());
                }
            });
            tagAdapter.setItemClickHelper(helper);
            recyclerView.setAdapter(tagAdapter);
            hideLoading();
            if (needLoad) {
                needLoad = false;
            }
        }
    }

    public void setSearchListener(SearchImageListener l) {
        this.searchImgListener = l;
    }

    /**
     * 显示gif列表
     */
    public void showGif(String name) {
        // The GifFragment is created once and later only given the new name, so listeners set here
        // are fixed at first use: setKeywordListener and setSearchListener must come before the
        // first showGif. commitAllowingStateLoss lets the replace go through even after state has
        // been saved.
        gifContainer.setVisibility(View.VISIBLE);
        if (gifFragment == null) {
            gifFragment = GifFragment.newInstance(name);
            gifFragment.setTabListener(keywordListener);
            gifFragment.setGifListener(searchImgListener);
        } else {
            gifFragment.setSearchName(name);
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        FragmentTransaction replaced = transaction.replace(R.id.fl_container, gifFragment, "TAG_GIF_FRAGMENT");
        VdsAgent.onFragmentTransactionReplace(transaction, R.id.fl_container, gifFragment, "TAG_GIF_FRAGMENT", replaced);
        replaced.commitAllowingStateLoss();
        hasSelection = true;
    }


    public String getCurrentKeyword() {
        // Returns an empty string once the GIF layer is closed, even though gifFragment still
        // exists.
        if (gifFragment != null && hasSelection) {
            return gifFragment.getSearchName();
        } else {
            return "";
        }
    }

    /**
     * Returns true when it consumed the press by closing the GIF layer, false when there was
     * nothing to close.
     */
    public boolean handleBack() {
        if (hasSelection) {
            hasSelection = false;
            gifContainer.setVisibility(View.GONE);
            if (keywordListener != null) {
                keywordListener.onKeywordChanged("");
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onFailure(Throwable error) {
        // The error layout stays visible until the retry button hides it.
        hideLoading();
        errorLayout.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        // Does nothing before onCreateView, and does nothing when the view is already in the
        // requested state, so repeated calls do not restart the progress animation.
        if (loadingLayout != null) {
            if (loadingLayout.getVisibility() != View.VISIBLE) {
                loadingLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                progressView.start();
            }
        }
    }

    private void hideLoading() {
        if (loadingLayout != null) {
            if (loadingLayout.getVisibility() == View.VISIBLE) {
                loadingLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                progressView.stop();
            }
        }
    }


    public void setKeywordListener(KeywordListener l) {
        this.keywordListener = l;
    }

    /**
     * 查找关键字
     */
    public interface KeywordListener {
        void onKeywordChanged(String keyword);
    }
}
