/*
 * Shows the user's local backgrounds as the single page of a ViewPager whose tab bar is hidden.
 * The page saves its ordering on every pause. Leaving through the back button or the back key
 * finishes with RESULT_OK and an intent that the page fills through putDeletedExtra, so the caller
 * learns what was removed.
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
import com.melbera.camera.db.BackgroundCategoryBean;
import com.melbera.camera.store.view.MyBackgroundPage;
import com.melbera.camera.store.view.StoreSelectBanner;
import com.melbera.camera.ui.image.PreViewPager;

import defaultpackage.TextStyler;
import defaultpackage.ImagePagerAdapter;

import java.util.ArrayList;

public class MyBackgroundActivity extends XActivity {

	/**
	 * Only index 0 exists, because the pager holds one page.
	 */
	protected int currentTab = 0;
	/**
	 * Created in initViews during onCreate; onPause and the back handlers use it without a null
	 * check.
	 */
	private MyBackgroundPage localPage;
	protected ImagePagerAdapter pagerAdapter;

	@Bind(R.id.filter_store_top_back) protected ImageView mBackBt;
	@Bind(R.id.tabs) protected StoreSelectBanner mCustomTabLayout;
	@Bind(R.id.filter_store_top_name) protected TextView mTitle;
	@Bind(R.id.filter_details_top) protected View mTopPanel;
	@Bind(R.id.pager) protected PreViewPager mViewPager;

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filter_my);
		ButterKnife.bind(this);
		// Always starts on the first and only page.
		this.currentTab = 0;
		initViews();
	}

	@Override public void onPause() {
		super.onPause();
		// Saving on every pause keeps any reordering even when the activity is left without the
		// back button.
		localPage.saveOrder();
	}

	private void initViews() {
		mBackBt.setImageResource(R.drawable.store_icon_back_whitebg);
		mBackBt.setOnClickListener(new View.OnClickListener() {
			@Override @Instrumented public void onClick(View v) {
				VdsAgent.onClick(this, v);
				Intent intent = new Intent();
				// The page writes its deletions into the result intent before the activity
				// finishes.
				localPage.putDeletedExtra(intent);
				MyBackgroundActivity.this.setResult(RESULT_OK, intent);
				MyBackgroundActivity.this.finish();
			}
		});
		// One tab to match the one page; the bar is hidden further down, so only pager callbacks
		// change currentTab in practice.
		mCustomTabLayout.addTab(0, 0, 0, R.string.store_sticker, false);
		mCustomTabLayout.setOnItemClickListener(new StoreSelectBanner.OnItemClickListener() {
			@Override public void onItemClick(int position) {
				MyBackgroundActivity.this.currentTab = position;
				mViewPager.setCurrentItem(MyBackgroundActivity.this.currentTab, true);
				updateTitle();
			}
		});
		// Capacity 4, though only the background page is added.
		ArrayList views = new ArrayList(4);
		localPage = (MyBackgroundPage) getLayoutInflater().inflate(R.layout.local_background, null, false);
		views.add(localPage);
		pagerAdapter = new ImagePagerAdapter(views);
		mViewPager.setAdapter(pagerAdapter);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override public void onPageSelected(int position) {
				MyBackgroundActivity.this.currentTab = position;
				updateTitle();
				mCustomTabLayout.selectTab(position);
			}

			@Override public void onPageScrolled(int i, float v, int i1) {}
			@Override public void onPageScrollStateChanged(int i) {}
		});
		mCustomTabLayout.selectTab(currentTab);
		mCustomTabLayout.setVisibility(View.GONE);
		Resources res = getResources();
		mTopPanel.setBackgroundResource(R.drawable.store_top_panel_bg);
		mBackBt.setImageResource(R.drawable.store_icon_back_whitebg);
		mTitle.setTextColor(res.getColor(R.color.top_panel_title_color));
		TextStyler.applyTitleStyle(mTitle);
	}

	/**
	 * Sets the same title for every tab; it runs only from the tab and page callbacks, not during
	 * initViews.
	 */
	public void updateTitle() {
		mTitle.setText(R.string.store_my_background);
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
			localPage.putDeletedExtra(intent);
			MyBackgroundActivity.this.setResult(RESULT_OK, intent);
			MyBackgroundActivity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	public interface BackgroundCategoryListener {
		void onCategoryChosen(BackgroundCategoryBean category);
	}
}
