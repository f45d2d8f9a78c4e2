/*
 * Shows the user's saved templates in a one-page pager under a hidden single-tab banner, and
 * returns to the caller with RESULT_OK when the user leaves. The banner's click listener and the
 * pager's page listener both write the shared currentPage and refresh the title, so the two stay
 * in step. The template page is inflated in initViews during onCreate and asked to save its order
 * in every onPause. A result for request 1002 with code 123 is passed back to this activity's
 * caller with the name, package and type extras, and the activity then finishes.
 */
package com.melbera.camera.store.activity;

import android.app.Activity;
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
import com.melbera.camera.store.view.MyTemplatePage;
import com.melbera.camera.store.view.StoreSelectBanner;
import com.melbera.camera.ui.image.PreViewPager;

import defaultpackage.ImagePagerAdapter;
import defaultpackage.TextStyler;

import java.util.ArrayList;

public class MyTemplateActivity extends XActivity {

    @Bind(R.id.tabs) protected StoreSelectBanner mCustomTabLayout;

    @Bind(R.id.pager) protected PreViewPager mViewPager;

    @Bind(R.id.filter_details_top) protected View mTopPanel;

    @Bind(R.id.filter_store_top_back) protected ImageView mBackBt;

    @Bind(R.id.filter_store_top_name) protected TextView mTitle;

    protected ImagePagerAdapter pagerAdapter;

    /**
     * Shared by the banner and pager listeners. Only page 0 exists, so it stays 0 in practice.
     */
    protected int currentPage = 0;

    private MyTemplatePage myTemplatePage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filter_my);
        ButterKnife.bind(this);
        currentPage = 0;

        initViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        // myTemplatePage is assigned in initViews, which onCreate always calls, so it is set
        // before any onPause.
        myTemplatePage.saveOrder();
    }

    private void initViews() {
        mBackBt.setImageResource(R.drawable.store_icon_back_whitebg);
        mBackBt.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent();
                // Returns RESULT_OK with an empty intent, the same result the back key produces in
                // onKeyDown.
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        // Adds one tab with id 0 to match the only pager page. The banner is hidden further down,
        // so this tab only keeps the selectTab calls consistent.
        mCustomTabLayout.addTab(0,
                0,
                0,
                R.string.store_template,
                false);

        mCustomTabLayout.setOnItemClickListener(new StoreSelectBanner.OnItemClickListener() {

            @Override
            public void onItemClick(int id) {
                currentPage = id;
                mViewPager.setCurrentItem(currentPage, true);
                updateTitle();

            }
        });

        // Capacity 4 is only an initial size; exactly one page is added.
        ArrayList<View> localPages = new ArrayList<>(4);

        // The root of local_template must be a MyTemplatePage, otherwise this cast throws
        // ClassCastException.
        myTemplatePage = (MyTemplatePage) (getLayoutInflater()
                .inflate(R.layout.local_template, null,
                        false));
        localPages.add(myTemplatePage);

        pagerAdapter = new ImagePagerAdapter(localPages);

        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int id) {
                currentPage = id;
                updateTitle();
                mCustomTabLayout.selectTab(id);
            }

        });
        // Runs after both listeners are attached, so the banner starts on the page the pager
        // shows.
        mCustomTabLayout.selectTab(currentPage);

        mCustomTabLayout.setVisibility(View.GONE);

        Resources res = getResources();
        mTopPanel.setBackgroundResource(R.drawable.store_top_panel_bg);

        mBackBt.setImageResource(R.drawable.store_icon_back_whitebg);
        mTitle.setTextColor(res.getColor(R.color.top_panel_title_color));
        TextStyler.applyTitleStyle(mTitle);
    }

    public void updateTitle() {
        // Only page 0 has a title; any other id leaves the text unchanged.
        if (currentPage == 0) {
            mTitle.setText(R.string.store_my_template);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case 1002:
                // Code 123 means an item was picked. Its name, package and type are copied into a
                // fresh intent for this activity's caller; type falls back to -1 when the extra is
                // absent.
                if (resultCode == 123) {
                    Intent intent = new Intent();

                    String name = data.getStringExtra("extra_name");
                    String packageName = data.getStringExtra("extra_package_name");
                    int type = data.getIntExtra("extra_return_type", -1);
                    intent.putExtra("extra_name", name);
                    intent.putExtra("extra_package_name", packageName);
                    intent.putExtra("extra_return_type", type);

                    setResult(123, intent);
                    finish();
                }
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        switch (keyCode) {
            // Sets RESULT_OK and finishes, then still hands the key to super.
            case KeyEvent.KEYCODE_BACK:
                setResult(Activity.RESULT_OK, new Intent());
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

}
