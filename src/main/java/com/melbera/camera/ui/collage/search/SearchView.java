/*
 * Provides a two-tab search panel: a BrowserFragment at index 0 and a TabFragment at index 1 sit
 * in a SwipeViewPager under a shared search field, two tab labels and a sliding indicator line.
 * Clicking the field hands its text to a SearchExecutor whose callback is this view, and onSearch
 * forwards a keyword to whichever tab is current. onFinishInflate binds the views, and setActivity
 * and setOnSearchImgListener must come before setupTabs, which needs the activity's fragment
 * manager and passes the listener into both fragments. Tab clicks, back handling and pager
 * selection all update currentTab, and updateTabUi then refreshes the label colors and the field
 * text.
 */
package com.melbera.camera.ui.collage.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.melbera.camera.R;
import com.melbera.camera.app.XActivity;
import com.melbera.camera.app.XFragment;
import com.melbera.camera.widget.SwipeViewPager;

import defaultpackage.AppContext;
import defaultpackage.DensityUtils;
import defaultpackage.FragmentTabAdapter;
import defaultpackage.SearchExecutor;
import defaultpackage.SearchImageListener;
import defaultpackage.TextStyler;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索橱窗
 */
public class SearchView extends LinearLayout
        implements View.OnClickListener, TabFragment.KeywordListener,
                   SwipeViewPager.PageChangeListener, SearchExecutor.SearchCallback {
    private TextView searchInput;
    private TextView googleTab;
    private TextView tenorTab;
    private SwipeViewPager viewPager;
    private FragmentTabAdapter pagerAdapter;
    private ArrayList<XFragment> fragments;
    private XActivity activity;
    private List<String> titles;
    private View indicatorLine;
    /**
     * 0 selects the BrowserFragment tab and 1 the TabFragment tab; no other value is used.
     */
    private int currentTab = 0;
    private int selectedTextColor;
    private int textColor;
    /**
     * Half the screen width, used both as the indicator's width and as the distance it moves per
     * page.
     */
    private int tabWidth;
    private BrowserFragment googleFragment;
    private TabFragment tenorFragment;
    private SearchExecutor searchExecutor;
    private SearchImageListener searchListener;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        selectedTextColor = getResources().getColor(R.color.gallery_select_banner_selected_text_color);
        textColor = getResources().getColor(R.color.gallery_select_banner_text_color);
        // Example: a 1080 px wide screen gives tabWidth 540.
        tabWidth = DensityUtils.getScreenWidth(AppContext.getContext()) / 2;
    }

    public void setOnSearchImgListener(SearchImageListener l) {
        this.searchListener = l;
    }

    public void setActivity(XActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        searchInput = (TextView) findViewById(R.id.tv_search);
        googleTab = (TextView) findViewById(R.id.tv_google);
        tenorTab = (TextView) findViewById(R.id.tv_tenor);
        viewPager = (SwipeViewPager) findViewById(R.id.vp_search);
        indicatorLine = findViewById(R.id.line_layout);
        TextStyler.style(searchInput, googleTab, tenorTab);
        searchInput.setOnClickListener(this);
        findViewById(R.id.iv_search_back).setOnClickListener(this);
        findViewById(R.id.iv_search_clear).setOnClickListener(this);
        googleTab.setOnClickListener(this);
        tenorTab.setOnClickListener(this);
        viewPager.setPageChangeListener(this);
        viewPager.setEdgesDragEnable(true);
    }

    public void setupTabs() {
        titles = new ArrayList<>();
        titles.add(getResources().getString(R.string.search_google));
        titles.add(getResources().getString(R.string.search_tenor));

        googleFragment = new BrowserFragment();
        googleFragment.setTabListener(this);
        googleFragment.setSearchImgListener(searchListener);
        tenorFragment = new TabFragment();
        tenorFragment.setKeywordListener(this);
        tenorFragment.setSearchListener(searchListener);

        fragments = new ArrayList<>();
        fragments.add(googleFragment);
        fragments.add(tenorFragment);
        pagerAdapter = new FragmentTabAdapter(activity.getSupportFragmentManager(), fragments);
        pagerAdapter.setTitles(titles);
        viewPager.setAdapter(pagerAdapter);
        // With two pages the limit is 1, so both fragments stay alive while the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indicatorLine.getLayoutParams();
        params.width = tabWidth;
        indicatorLine.setLayoutParams(params);
        selectTab(0);
    }

    private void selectTab(int index) {
        currentTab = index;
        viewPager.setCurrentItem(currentTab);
        updateTabUi();
    }

    /**
     * The field shows the selected fragment's own text, so each tab keeps its own query when
     * switching.
     */
    private void updateTabUi() {
        if (currentTab == 0) {
            googleTab.setTextColor(selectedTextColor);
            tenorTab.setTextColor(textColor);
            searchInput.setText(googleFragment.getQuery());
        } else if (currentTab == 1) {
            googleTab.setTextColor(textColor);
            tenorTab.setTextColor(selectedTextColor);
            searchInput.setText(tenorFragment.getCurrentKeyword());
        }
    }

    /**
     * Called through onSearch; the keyword goes only to the tab showing at that moment.
     */
    private void forwardSearch(String keyword) {
        if (currentTab == 0) {
            googleFragment.search(keyword);
        } else if (currentTab == 1) {
            tenorFragment.showGif(keyword);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the listener stops pager callbacks from touching this view once it leaves the
        // window.
        viewPager.removePageChangeListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tv_google:
                selectTab(0);
                break;
            case R.id.tv_tenor:
                selectTab(1);
                break;
            case R.id.iv_search_back:
                onBackPressed();
                break;
            case R.id.tv_search:
                startSearch();
                break;
            case R.id.iv_search_clear:
                // Clears only the field; neither fragment's query changes.
                searchInput.setText("");
                break;
        }
    }

    private void startSearch() {
        // Created on the first search and reused afterwards; setActivity must already have been
        // called.
        if (searchExecutor == null) {
            searchExecutor = new SearchExecutor(activity, this);
        }
        searchExecutor.search(searchInput.getText().toString());
    }

    @Override
    public void onSearch(String keyword) {
        forwardSearch(keyword);
    }

    public void onBackPressed() {
        // The current fragment gets the back press first; only when it declines does the panel
        // hide and return to tab 0.
        if (currentTab == 0 && !googleFragment.handleBackPress()) {
            setVisibility(GONE);
            selectTab(0);
        } else if (currentTab == 1 && !tenorFragment.handleBack()) {
            setVisibility(GONE);
            selectTab(0);
        }
    }

    /**
     * Both fragments get one back press whatever they return, then the panel returns to tab 0 and
     * hides.
     */
    public void reset() {
        googleFragment.handleBackPress();
        tenorFragment.handleBack();
        selectTab(0);
        setVisibility(GONE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Example: with tabWidth 540, position 0 at offset 0.5 gives leftMargin 270, and position
        // 1 at offset 0 gives 540.
        int leftMargin = (int) (tabWidth * position + positionOffset * tabWidth);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indicatorLine.getLayoutParams();
        params.leftMargin = leftMargin;
        indicatorLine.setLayoutParams(params);
    }

    @Override
    public void onPageSelected(int position) {
        // Skips the refresh when selectTab has already set currentTab before setCurrentItem
        // reports the page.
        if (position != currentTab) {
            currentTab = position;
            updateTabUi();
        }
    }

    @Override
    public void onKeywordChanged(String keyword) {
        // Mirrors keyword changes from the fragments, such as the empty string sent when
        // TabFragment closes its GIF list.
        searchInput.setText(keyword);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
