/*
 * Hosts the camera screen as the only page of a swipe pager. onCreate picks edge-to-edge or
 * translucent system bars by platform level before the superclass and content view are created.
 * setupPager then reuses a CameraFragment already held by the fragment manager or creates one, and
 * passes it the status-bar offset and this activity. While page 0 is current, key presses,
 * touches, activity results and page-0 intents go to that fragment first. Destroying the activity
 * clears the shared image cache.
 */
package com.melbera.camera.ui.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.melbera.camera.R;
import com.melbera.camera.app.AppApplication;
import com.melbera.camera.app.XActivity;
import com.melbera.camera.widget.SwipeViewPager;

import defaultpackage.ImageCacheManager;
import defaultpackage.PageGuard;
import defaultpackage.SystemBarHelper;

import java.util.List;

public class MainActivity extends XActivity implements PageGuard {
    private SystemBarHelper systemBarHelper;
    /**
     * Set only when the window draws under the system bars. In that case the fragment receives the
     * status-bar height as its bottom offset.
     */
    private boolean immersive = false;
    @Bind(R.id.pager)
    SwipeViewPager mPager;

    private CameraFragment cameraFragment;
    private PagerAdapter pagerAdapter;

    private SwipeViewPager.PageChangeListener pageListener = new SwipeViewPager.SimplePageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Each page selection marks the camera fragment visible again and turns edge dragging
            // back on.
            cameraFragment.markVisible();
            mPager.setEdgesDragEnable(true);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        systemBarHelper = new SystemBarHelper(this);
        // On Lollipop and later the app draws transparent bars itself, with the layout extending
        // under them. On KitKat, translucent status and navigation flags are used instead. Below
        // KitKat, immersive stays false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            immersive = true;

            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
            immersive = true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            immersive = true;
            systemBarHelper.setTranslucentStatus(true);
            systemBarHelper.setStatusBarHeight(0);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // Window flags are applied first, then the superclass runs and the content is set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must follow setContentView so the pager view exists; setupViews depends on mPager being
        // bound.
        ButterKnife.bind(this);
        setupViews();
        AppApplication.reportPageTime();
    }

    private void setupViews() {
        setupPager();
        setupEmpty();
    }

    private void setupEmpty() {

    }

    private void setupPager() {
        // The fragment manager may already hold a CameraFragment, and reusing it avoids a second
        // instance. getFragments may return null, hence the check.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    if (fragment instanceof CameraFragment) {
                        cameraFragment = (CameraFragment) fragment;
                        if (immersive) {
                            // Offset and activity are set on a reused fragment as well, since this
                            // activity instance is new.
                            cameraFragment.setBottomOffset(systemBarHelper.getBarInfo().getStatusBarHeight());
                        }
                        cameraFragment.setActivity(this);
                    }
                }
            }
        }

        // A new fragment is created only when none was found above.
        if (cameraFragment == null) {
            cameraFragment = new CameraFragment();
            if (immersive) {
                cameraFragment.setBottomOffset(systemBarHelper.getBarInfo().getStatusBarHeight());
            }
            cameraFragment.setActivity(this);
        }
        cameraFragment.markVisible();

        // The adapter has one page, and that page always returns cameraFragment.
        pagerAdapter = new PageAdapter(getSupportFragmentManager());
        mPager.setAdapter(pagerAdapter);
        mPager.addPageChangeListener(pageListener);
        mPager.setEdgesDragEnable(true);
        mPager.setCurrentItem(getInitialPage());
    }

    @SuppressWarnings("unused")
    public void clickedButton(View view) {
        // Forwarded to the camera fragment only while page 0 is shown.
        if (isOnFirstPage()) {
            cameraFragment.clickedButton(view);
        }
    }

    private boolean isOnFirstPage() {
        return mPager.getCurrentItem() == 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment sees the key first; only if it returns false does the default handling run.
        if (isOnFirstPage() && cameraFragment.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A true from onTouch2 consumes the event before any view, including the pager, receives
        // it.
        if (isOnFirstPage() && cameraFragment.onTouch2(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    @Instrumented
    public void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // Makes later getIntent calls return this new intent.
        setIntent(intent);
        // The extra defaults to -1, so intents without it do nothing here. Only target 0 switches
        // the pager and passes the intent to onToolAction.
        int pageTarget = intent.getIntExtra("com.melbera.camera.extra.PAGE", -1);
        if (pageTarget == 0 && !isOnFirstPage()) {
            mPager.setCurrentItem(pageTarget);
        }

        if (pageTarget == 0) {
            cameraFragment.onToolAction(intent);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the view bindings after super.onDestroy, then empties the shared image cache.
        super.onDestroy();
        ButterKnife.unbind(this);
        ImageCacheManager.getInstance().clearCache();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are forwarded only while page 0 is current and the fragment exists.
        if (isOnFirstPage() && cameraFragment != null)
            cameraFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * getCount is 1, so getItem is asked only for position 0.
     */
    class PageAdapter extends FragmentPagerAdapter {

        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            return cameraFragment;
        }

        @Override
        public int getCount() {
            return 1;
        }
    }


    private int getInitialPage() {
       return 0;
    }

    @Override
    public boolean isLockedPage(int page) {
        // Pages 1, 3 and 6 are reported locked; every other index, including the camera page 0, is
        // not.
        return page == 1 || page == 3 || page == 6;
    }

}
