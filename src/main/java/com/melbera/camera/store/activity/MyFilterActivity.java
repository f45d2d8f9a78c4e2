/*
 * Hosts the user's local stickers (page 0) and filters (page 1) in a ViewPager whose tab bar is
 * hidden. Pause and resume are passed on to both pages. Leaving through the back button or the
 * back key finishes with RESULT_OK and an intent filled by the filter page. A result from request
 * 1002 with result code 123 is copied into a new intent and passed on to this activity's caller.
 */
package com.melbera.camera.store.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.melbera.camera.R;
import com.melbera.camera.app.XActivity;
import com.melbera.camera.db.FilterCategoryBean;
import com.melbera.camera.store.view.MyFilterPage;
import com.melbera.camera.store.view.MyStickerPage;
import com.melbera.camera.store.view.StoreSelectBanner;
import com.melbera.camera.ui.image.PreViewPager;

import defaultpackage.TextStyler;
import defaultpackage.ImagePagerAdapter;

import java.util.ArrayList;

public class MyFilterActivity extends XActivity {

	/**
	 * Page index: 0 is stickers, 1 is filters; updateTitle also knows 2 and 3.
	 */
	protected int currentTab = 0;
	private MyFilterPage localFilterPage;
	private MyStickerPage localStickerPage;
	protected ImagePagerAdapter pagerAdapter;

	@Bind(R.id.filter_store_top_back) protected ImageView mBackBt;
	@Bind(R.id.tabs)
	protected StoreSelectBanner mCustomTabLayout;
	@Bind(R.id.filter_store_top_name) protected TextView mTitle;
	@Bind(R.id.filter_details_top) protected View mTopPanel;
	@Bind(R.id.pager)
	protected PreViewPager mViewPager;

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filter_my);
		ButterKnife.bind(this);
		// Taken from extra_first_page, with 2 when the extra is absent; initViews passes it only
		// to the tab bar's selectTab and does not move the pager.
		this.currentTab = getIntent().getIntExtra("extra_first_page", 2);
		initViews();
	}

	@Override public void onPause() {
		super.onPause();
		// Both pages are created in initViews during onCreate, so they are present by the first
		// pause.
		localFilterPage.onPause();
		localStickerPage.onPause();
	}

	@Override public void onResume() {
		super.onResume();
		if(localFilterPage != null) {
			localFilterPage.onResume();
		}
		if(localStickerPage != null) {
			localStickerPage.onResume();
		}
	}

	private void initViews() {
		mBackBt.setImageResource(R.drawable.store_icon_back_whitebg);
		mBackBt.setOnClickListener(new View.OnClickListener() {
			@Override @Instrumented public void onClick(View v) {
				VdsAgent.onClick(this, v);
				Intent intent = new Intent();
				// Only the filter page writes deletion data into the result; the sticker page adds
				// nothing here.
				localFilterPage.putDeletedExtra(intent);
				MyFilterActivity.this.setResult(RESULT_OK, intent);
				MyFilterActivity.this.finish();
			}
		});
		// Tab indices follow the page order added below: 0 for the sticker page, 1 for the filter
		// page.
		mCustomTabLayout.addTab(0, 0, 0, R.string.store_sticker, false);
		mCustomTabLayout.addTab(1, 0, 0, R.string.store_filter, false);
		mCustomTabLayout.setOnItemClickListener(new StoreSelectBanner.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
                MyFilterActivity.this.currentTab = position;
                mViewPager.setCurrentItem(MyFilterActivity.this.currentTab, true);
                updateTitle();
            }
		});
		ArrayList views = new ArrayList(4);
		// The sticker page is added first so that it sits at pager index 0, matching the tab
		// indices.
		localStickerPage = (MyStickerPage) getLayoutInflater().inflate(R.layout.local_sticker, null, false);
		views.add(localStickerPage);
		localFilterPage = (MyFilterPage) getLayoutInflater().inflate(R.layout.local_filter, null, false);
		views.add(localFilterPage);
		pagerAdapter = new ImagePagerAdapter(views);
		mViewPager.setAdapter(pagerAdapter);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override public void onPageSelected(int position) {
				MyFilterActivity.this.currentTab = position;
				updateTitle();
				mCustomTabLayout.selectTab(position);
			}

			@Override public void onPageScrolled(int i, float v, int i1) {}
			@Override public void onPageScrollStateChanged(int i) {}
		});
		mCustomTabLayout.selectTab(currentTab);
		Resources res = getResources();
		mTopPanel.setBackgroundResource(R.drawable.store_top_panel_bg);
		mBackBt.setImageResource(R.drawable.store_icon_back_whitebg);
		mTitle.setTextColor(res.getColor(R.color.top_panel_title_color));
		TextStyler.applyTitleStyle(mTitle);
		// With the tab bar gone, pages change only by swiping, and onPageSelected keeps currentTab
		// and the title in step.
		mCustomTabLayout.setVisibility(View.GONE);
	}

	/**
	 * Maps currentTab to a title string; a value outside 0 to 3 leaves the text unchanged.
	 */
	public void updateTitle() {
		if(this.currentTab == 1) {
			mTitle.setText(R.string.store_my_filter);
		} else if(this.currentTab == 0) {
			mTitle.setText(R.string.store_my_sticker);
		} else if(this.currentTab == 2) {
			mTitle.setText(R.string.store_my_theme);
		} else if(this.currentTab == 3) {
			mTitle.setText(R.string.store_my_pip);
		}

	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Copies name, package name and return type (-1 when missing) into a new intent and
		// finishes with the same code 123, so the caller sees the result of request 1002 as if it
		// came from here.
		if(requestCode == 1002 && resultCode == 123) {
			Intent intent = new Intent();
			String categoryName = data.getStringExtra("extra_name");
			String packageName = data.getStringExtra("extra_package_name");
			int resultType = data.getIntExtra("extra_return_type", -1);
			intent.putExtra("extra_name", categoryName);
			intent.putExtra("extra_package_name", packageName);
			intent.putExtra("extra_return_type", resultType);
			this.setResult(123, intent);
			this.finish();
		}

	}

	@Override public void onDestroy() {
		super.onDestroy();
		ButterKnife.unbind(this);
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 4 is the Android back key; it returns the same deletion result as the top back
		// button.
		if(keyCode == 4) {
			Intent intent = new Intent();
			localFilterPage.putDeletedExtra(intent);
			MyFilterActivity.this.setResult(RESULT_OK, intent);
			MyFilterActivity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	public interface FilterCategoryListener {
		void onCategoryChosen(FilterCategoryBean category);
	}
}
