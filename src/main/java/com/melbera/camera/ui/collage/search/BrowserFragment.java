/*
 * Runs a web search tab. The fragment switches between a list of preset suggestions and a
 * GoogleSearchView placed in a container. search stores the query. If the device is offline,
 * search shows the error layout. Otherwise it hides the suggestions, builds the search view if
 * needed, runs the query and reports the keyword to the tab listener. resetSearch reverses this:
 * it shows the suggestions, removes the search view and clears the query. Because the search view
 * is rebuilt after each reset, the image listener is kept in a field and applied to every new
 * view.
 */
package com.melbera.camera.ui.collage.search;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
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

import defaultpackage.AppContext;
import defaultpackage.NetworkUtils;
import defaultpackage.RecyclerItemClickHelper;
import defaultpackage.SearchImageListener;
import defaultpackage.SuggestionAdapter;
import defaultpackage.TextStyler;

import java.util.Arrays;

/**
 * Google搜索
 */
public class BrowserFragment extends XFragment {

    private FrameLayout webContainer;
    private GoogleSearchView searchView;

    private RecyclerView suggestionList;
    private SuggestionAdapter suggestionAdapter;

    /**
     * Holds the last requested keyword so the retry button can repeat it. It is empty after
     * resetSearch.
     */
    private String query;

    private TabFragment.KeywordListener tabListener;
    private SearchImageListener searchImgListener;

    private View errorLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_browser, container, false);

        webContainer = root.findViewById(R.id.fl_web_container);

        suggestionList = root.findViewById(R.id.rv_suggestion);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        suggestionList.setLayoutManager(linearLayoutManager);

        errorLayout = root.findViewById(R.id.error_layout);
        TextStyler.applyStyle((TextView) root.findViewById(R.id.error), (TextView) root.findViewById(R.id.tv_message), (TextView) root.findViewById(R.id.retry_btn));

        root.findViewById(R.id.retry_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                errorLayout.setVisibility(View.GONE);
                // Hides the error and repeats the stored query. If the device is still offline,
                // search shows the error layout again.
                search(query);
            }
        });

        setupSuggestions();

        // Starts in suggestion mode. A tab listener that is already set receives the empty keyword
        // here.
        resetSearch();
        return root;
    }

    private void showSearchView() {
        webContainer.setVisibility(View.VISIBLE);
        // The view is built on first use only. hideSearchView drops it, so the next search starts
        // with a fresh view.
        if (searchView == null) {
            searchView = new GoogleSearchView(getActivity());
            searchView.setOnSearchImgListener(searchImgListener);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            webContainer.addView(searchView, lp);
        }
    }

    private void hideSearchView() {
        webContainer.setVisibility(View.GONE);
        if (searchView != null) {
            // The view is removed as well as dereferenced, so a later showSearchView adds exactly
            // one new child to the container.
            webContainer.removeView(searchView);
            searchView = null;
        }
    }

    private void setupSuggestions() {
        suggestionAdapter = new SuggestionAdapter();
        // The suggestions come from a string array resource. A tap runs search with that entry's
        // text, exactly as if it had been typed.
        suggestionAdapter.setSuggestions(Arrays.asList(getResources().getStringArray(R.array.google_suggests)));
        RecyclerItemClickHelper clickHelper = new RecyclerItemClickHelper(suggestionList, suggestionAdapter);
        clickHelper.setOnItemClickListener(new RecyclerItemClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int itemPosition, long itemId) {
                String key = suggestionAdapter.getSuggestions().get(itemPosition);
                search(key);
            }
        });
        suggestionAdapter.setClickHelper(clickHelper);
        suggestionList.setAdapter(suggestionAdapter);
    }

    public void resetSearch() {
        suggestionList.setVisibility(View.VISIBLE);
        hideSearchView();
        query = "";
        if (tabListener != null) {
            tabListener.onKeywordChanged(query);
        }
    }

    public void showSearchResults() {
        // The null check covers calls made before onCreateView has bound the views. Such a call
        // changes nothing.
        if (suggestionList != null) {
            suggestionList.setVisibility(View.GONE);
            showSearchView();
        }
    }

    public void setTabListener(TabFragment.KeywordListener l) {
        tabListener = l;
    }


    public void search(String q) {
        query = q;

        // When offline, query is already updated so a retry uses it, but the views and the tab
        // listener stay as they were.
        if (!NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
            errorLayout.setVisibility(View.VISIBLE);
            return;
        }

        showSearchResults();
        if (searchView != null) {
            searchView.search(query);
        }
        if (tabListener != null) {
            tabListener.onKeywordChanged(query);
        }
    }

    public String getQuery() {
        return query;
    }

    public void setSearchImgListener(SearchImageListener l) {
        searchImgListener = l;
        if (searchView != null) {
            searchView.setOnSearchImgListener(searchImgListener);
        }
    }


    /**
     * Returns true when the back press was used to leave the results and return to the
     * suggestions. The caller should handle the press itself only on false.
     */
    public boolean handleBackPress() {
        if (searchView != null && searchView.getVisibility() == View.VISIBLE) {
            resetSearch();
            return true;
        }
        return false;
    }

}
