/*
 * Shows the detail screen for one online sticker pack and handles getting and applying it. A
 * StoreOnlineBean comes in through the intent. handleIntent binds the preview pager and sticker
 * grid, plays the entry animation and then sets the main button to one of several states: apply,
 * in progress, plain download, reward ad, or store page for beans flagged isDownloadOnGP. Progress
 * and failure reports come back through an ActivityDownloadListener filtered by package name, and
 * views are updated on the UI thread. StickerEvents from the event center, which is subscribed
 * only between onResume and onPause, refresh both the main button and the GIF preview popup;
 * updatePopupState keeps the popup's download button in step with the main one.
 */
package com.melbera.camera.store.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ox.component.utils.thread.ThreadPool;
import com.melbera.camera.R;
import com.melbera.camera.app.XActivity;
import com.melbera.camera.store.module.PackageReceiver;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.store.view.DownloadDialogFragment;
import com.melbera.camera.ui.gallery.GalleryActivity;
import com.melbera.camera.widget.ChangeableRectButton;
import com.melbera.camera.widget.CircleFillProgressView;
import com.melbera.camera.widget.transition.TransitionOptions;

import defaultpackage.PickEventMessage;
import defaultpackage.BitmapUtils;
import defaultpackage.TransitionHelper;
import defaultpackage.AnalyticsEvents;
import defaultpackage.TextStyler;
import defaultpackage.DownloadUtils;
import defaultpackage.AppContext;
import defaultpackage.UserSettings;
import defaultpackage.DensityUtils;
import defaultpackage.BrowserLauncher;
import defaultpackage.EventDispatcher;
import defaultpackage.ImagePagerAdapter;
import defaultpackage.ResourceDataManager;
import defaultpackage.DownloadFinishEvent;
import defaultpackage.StoreDownloadListener;
import defaultpackage.SdkCore;
import defaultpackage.Logger;
import defaultpackage.StoreDownloadManager;
import defaultpackage.ImageViewLoader;
import defaultpackage.StickerGridAdapter;
import defaultpackage.HomepageConfig;
import defaultpackage.PackImageLoader;
import defaultpackage.DelayedTask;
import defaultpackage.GifPreviewPopup;
import defaultpackage.AppExitHelper;
import defaultpackage.RewardChecker;
import org.greenrobot.eventbus.Subscribe;
import defaultpackage.StickerEvent;
import defaultpackage.ActivityRouter;
import defaultpackage.StoreDataManager;
import defaultpackage.DebugFlags;
import defaultpackage.EventCenter;
import defaultpackage.VersionChecker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles clicks on the close, download and watch-ad views. As the reward listener,
 * onModuleSelected is its entry point after a reward ad. Most fields are declared at the bottom of
 * the class.
 */
public class StickerDetailActivity extends XActivity implements View.OnClickListener, RewardChecker.RewardAdListener {
	private ImageView closeButton;

	/**
	 * Download-manager callback tied to one package name. It drops reports for any other package
	 * and any report that arrives after the activity has gone away or started finishing.
	 */
	public static class ActivityDownloadListener implements StoreDownloadListener {
		/**
		 * Held weakly, so a listener still registered with the manager does not keep the activity
		 * reachable.
		 */
		private WeakReference<StickerDetailActivity> activityRef;
		private String pkgName;
		private String activityClassName;

		public ActivityDownloadListener(String pkgName, StickerDetailActivity activity) {
			this.pkgName = pkgName;
			this.activityRef = new WeakReference<>(activity);
			this.activityClassName = activity.getClass().getCanonicalName();
		}

		@Override
		public String getValue() {
			return pkgName;
		}

		@Override
		public void setValueWithFlag(final String pkgName, final int progress) {
			// An empty or different package name means the report belongs to another pack, so it
			// is ignored.
			if (TextUtils.isEmpty(pkgName)) {
				return;
			}

			if (!this.pkgName.equals(pkgName)) {
				return;
			}

			if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
				return;
			}

			// Views are touched only inside runOnUiThread, so the manager may call this from any
			// thread.
			activityRef.get().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activityRef.get().updateDownloadProgress(progress);
				}
			});
		}

		@Override
		public void setValue(final String pkgName) {
			if (TextUtils.isEmpty(pkgName)) {
				return;
			}

			if (!this.pkgName.equals(pkgName)) {
				return;
			}

			if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
				return;
			}

			activityRef.get().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activityRef.get().showDownloadFailed();
				}
			});
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sticker_details);
		// All per-bean setup lives in handleIntent, so onNewIntent can run it again for a
		// different bean in the same instance.
		handleIntent(getIntent());
	}

	@Override
	@Instrumented
	public void onNewIntent(Intent intent) {
		VdsAgent.onNewIntent(this, intent);
		super.onNewIntent(intent);
		// Replacing the stored intent matters because recordDownloadStart and recordDownloadEnd
		// read the banner extras from getIntent() later on.
		setIntent(intent);
		// Any download dialog still open for the previous bean is closed before the screen is
		// rebound.
		Fragment fragment = getFragmentManager().findFragmentByTag("download_dialog");

		if (fragment instanceof DownloadDialogFragment) {
			((DownloadDialogFragment)fragment).dismiss();
		}
		handleIntent(intent);
	}

	private void initLayout() {
	}

	private void initListeners() {
	}

	private void releaseListeners() {
	}

	private void handleIntent(Intent intent) {
		AnalyticsEvents.trackFunEventWithSuffix("detail_in", "where", "sticker");
		// Without the extras, the entrance defaults to -1 and beanFrom to 1. Only a beanFrom of 2
		// switches preview loading to the pack's own package resources.
		storeEntrance = intent.getIntExtra("extra_store_entrance", -1);
		beanFrom = intent.getIntExtra("bean_from", 1);
		storeBean = (StoreOnlineBean) intent.getSerializableExtra("EXTRA_STORE_ONLINE_BEAN");

		// bindViews has to run before setupDownloadState, because the latter changes the
		// visibility of views that bindViews looks up.
		if (storeBean != null) {
			bindViews();
			setupDownloadState();
		} else {
			// After finish() the remaining calls still run. checkRewardAd returns at once for a
			// null bean, and the empty init methods do nothing.
			finish();
		}

		if (storeBean != null) {
			playOpenAnimation();
		}
		initLayout();
		initListeners();
		checkRewardAd();
	}

	private void initRewardManager() {
		// Any previous manager is destroyed first, so a second intent never leaves two reward
		// managers alive.
		if (rewardAdManager != null) {
			rewardAdManager.destroy();
		}
		rewardAdManager = new RewardChecker(this);
		rewardAdManager.setListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registration is paired with unregistration in onPause, so the subscriber methods receive
		// events only while the screen is in the foreground.
		EventCenter.getInstance().register(this);

		if (rewardAdManager != null) {
			rewardAdManager.resume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		EventCenter.getInstance().unregister(this);

		if (rewardAdManager != null) {
			rewardAdManager.pause();
		}
	}

	private void checkRewardAd() {
		if (storeBean == null) {
			return;
		}

		// An ad is preloaded only for a pack that is not yet available, is not a store-page pack,
		// and for which RewardChecker says a reward is required. needAd is cleared at the same
		// time.
		if (!isPackageAvailable(storeBean.getId()) && !storeBean.isDownloadOnGP()) {
			boolean result = RewardChecker.isRewardRequired(storeBean, 3);

			if (result) {
				needAd = false;
				initRewardManager();
				rewardAdManager.load();
			}
		}
	}

	/**
	 * Passes a null banner source and position -1. recordDownloadStart needs a non-empty source
	 * and a position other than -1, so banner download tracking is skipped for launches made this
	 * way.
	 */
	public static void start2(Activity activity, StoreOnlineBean storeBean, int storeEntrance) {
		startWithBanner(activity, storeBean, storeEntrance, null, -1);
	}

	public static void startWithView(Activity activity, StoreOnlineBean storeBean, int entrance, View view) {
		startWithTransition(activity, storeBean, entrance, view, null, -1);
	}

	public static void startWithBanner(Activity activity, StoreOnlineBean storeBean, int entrance, String from, int position) {
		if (activity == null) {
			return;
		}

		// For a store-page pack whose app is already installed, the app is launched and the detail
		// screen is never opened.
		if (openInstalledApp(activity, storeBean)) {
			return;
		}

		Intent intent = new Intent(activity, StickerDetailActivity.class);
		intent.putExtra("EXTRA_STORE_ONLINE_BEAN", storeBean);
		intent.putExtra("extra_store_entrance", entrance);
		intent.putExtra("bannerFromWhere", from);
		intent.putExtra("bannerPosition", position);
		activity.startActivityForResult(intent, 1002);
		activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_no_animation);
	}

	public static void startWithTransition(Activity activity, StoreOnlineBean storeBean, int entrance, View view, String from, int position) {
		if (activity == null) {
			return;
		}

		if (openInstalledApp(activity, storeBean)) {
			return;
		}

		// Builds the transition from the tapped view, so the shared-element animation starts from
		// that view's on-screen position.
		TransitionOptions options = TransitionOptions.of(activity, view);
		Intent intent = new Intent(activity, StickerDetailActivity.class);
		intent.putExtra("EXTRA_STORE_ONLINE_BEAN", storeBean);
		intent.putExtra("extra_store_entrance", entrance);
		intent.putExtra("bannerFromWhere", from);
		intent.putExtra("bannerPosition", position);
		TransitionHelper.startWithTransition(intent, 1002, options);
	}

	/**
	 * Returns true only if the bean is a store-page pack, its app is installed and the package
	 * manager supplies a launch intent. In every other case the caller opens the detail screen.
	 */
	private static boolean openInstalledApp(Activity activity, StoreOnlineBean stickerBean) {
		if (stickerBean == null || !stickerBean.isDownloadOnGP()) {
			return false;
		}

		if (PackageReceiver.isInstalled(stickerBean.getPkgName())) {
			Intent intent = activity.getPackageManager().getLaunchIntentForPackage(stickerBean.getPkgName());

			if (intent != null) {
				activity.startActivity(intent);
				return true;
			}
			return false;
		}
		return false;
	}

	private void playOpenAnimation() {
		// When the enter transition starts, the content animation begins and the scroll view is
		// hidden. When it ends, the pager becomes visible again and the placeholder store_icon is
		// hidden 500 ms later.
		boolean result = TransitionHelper.playEnterTransition(this, 300L, new DecelerateInterpolator(), new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				ThreadPool.runUITask(new Runnable() {
					@Override
					public void run() {
						findViewById(R.id.store_icon).setVisibility(View.GONE);
					}
				}, 500);
				viewPager.setAlpha(1.0f);
				// The listener removes itself, so later runs of the same animator do not repeat
				// this cleanup.
				animation.removeListener(this);
			}

			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				playEnterAnimation();
				scrollView.setAlpha(0.0f);
			}
		});

		// The placeholder icon is loaded only when playEnterTransition reports true, so it does
		// not appear on screen without a transition.
		if (result) {
			loadPreviewIcon();
		}
	}

	/**
	 * Staggered reveal. At 200 ms the pager is hidden and detail_layout slides up from 75 dp
	 * below. At 320 ms the scroll view fades in while tip_layout and the grid slide up from 77 dp.
	 * Meanwhile the background fades from transparent to opaque white.
	 */
	private void playEnterAnimation() {
		ThreadPool.runUITask(new Runnable() {
			@Override
			public void run() {
				viewPager.setAlpha(0.0f);
				View view = findViewById(R.id.detail_layout);
				int distance = DensityUtils.dpToPx(getApplicationContext(), 75.0f);
				animateTranslationY(view, distance, 360);
			}
		}, 200L);
		ThreadPool.runUITask(new Runnable() {
			@Override
			public void run() {
				scrollView.animate()
						.alpha(1.0f)
						.setDuration(360)
						.start();
				View view = findViewById(R.id.tip_layout);
				int distance = DensityUtils.dpToPx(getApplicationContext(), 77.0f);
				animateTranslationY(view, distance, 360);
				animateTranslationY(stickerGrid, distance, 360);
			}
		}, 320L);
		contentLayout.setBackgroundColor(Color.TRANSPARENT);
		ValueAnimator alphaAnimator = ValueAnimator.ofInt(0, 255);
		alphaAnimator.setDuration(360);
		alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// The animated integer from 0 to 255 becomes the alpha channel, so the white
				// background fades in over 360 ms.
				contentLayout.setBackgroundColor(Color.argb((Integer) animation.getAnimatedValue(), 255, 255, 255));
			}
		});
		alphaAnimator.start();
	}

	private void loadPreviewIcon() {
		ImageView previewIcon = (ImageView) findViewById(R.id.store_icon);
		previewIcon.setVisibility(View.VISIBLE);
		// The placeholder takes the pager's size, so it lines up with the pager during the
		// transition.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) previewIcon.getLayoutParams();
		lp.height = viewPager.getLayoutParams().height;
		lp.width = viewPager.getLayoutParams().width;
		previewIcon.setLayoutParams(lp);

		if (storeBean == null || storeBean.getPreview() == null) {
			return;
		}
		// Previews are one '#'-separated string; the placeholder shows only the first entry.
		String[] previewUrls = storeBean.getPreview().split("#");

		if (beanFrom == 2) {
			try {
				// Flag 2 is Context.CONTEXT_IGNORE_SECURITY. If the package is not installed, the
				// full URL is loaded through ImageViewLoader instead.
				Context mPackageContext = AppContext.getContext().createPackageContext(
						storeBean.getPkgName(), 2);
				String rootUrl = StoreOnlineBean.removeQueryString(storeBean.getRootUrl());
				String previewUrl = StoreOnlineBean.removeQueryString(previewUrls[0]);
				// The resource path is the preview URL without the root URL and the separator
				// after it. For example, root 'r/p' (3 chars) gives o = 4, and 'r/p/1.png' becomes
				// '1.png'. With a null root the whole URL is used.
				int o = 0;

				if (rootUrl != null) {
					o = rootUrl.length() + 1;
				}

				previewUrl = previewUrl.substring(o);
				PackImageLoader.with(mPackageContext.getResources()).load(previewUrl).into(previewIcon);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				ImageViewLoader.load(this, previewUrls[0], R.drawable.default_image, previewIcon);
			}
		} else {
			ImageViewLoader.load(this, previewUrls[0], R.drawable.default_image, previewIcon);
		}
	}

	/**
	 * Slides the view from 'from' pixels below its resting place back to translationY 0.
	 */
	private void animateTranslationY(View view, int from, int duration) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", from, 0);
		animator.setDuration(duration);
		animator.start();
	}

	/**
	 * Can be called more than once for the same screen. The old listener is unregistered before a
	 * new one is added, so progress is never delivered twice. An empty package name leaves no
	 * listener at all.
	 */
	private void setupDownloadState() {
		String pkgName = storeBean.getPkgName();

		if (downloadListener != null) {
			StoreDownloadManager.getInstance().removeListener(downloadListener);
			downloadListener = null;
		}

		if (TextUtils.isEmpty(pkgName)) {
			return;
		}

		downloadListener = new StickerDetailActivity.ActivityDownloadListener(pkgName, this);
		StoreDownloadManager.getInstance().addListener(downloadListener);

		if (isPackageAvailable(pkgName)) {
			showAppliedState();
		} else if (isDownloading()) {
			downloadLayout.setVisibility(View.GONE);
			int progress = StoreDownloadManager.getInstance().getProgress(pkgName);
			// A reported 0 is raised to 1, so the progress view starts from a non-zero value while
			// a download is under way.
			progressView.setProgress(progress == 0 ? 1 : progress);
			progressView.setVisibility(View.VISIBLE);
			watchAdButton.setVisibility(View.GONE);
		} else {
			// initAds runs only for a plain free download. refreshButtonState then picks the
			// visible button for every not-yet-available case.
			if (!storeBean.isDownloadOnGP() && !RewardChecker.isRewardRequired(storeBean, 3)) {
				initAds();
			}
			refreshButtonState();
		}
	}

	private void initAds() {
	}

	/**
	 * Entered through onModuleSelected. A store-page pack opens the store page and shows the store
	 * button. Any other pack animates the ad button away and then starts a download with
	 * isFromRewardAd set.
	 */
	private void showWatchAd() {
		needAd = false;
		if (storeBean.isDownloadOnGP()) {
			BrowserLauncher.openUrl(
				AppContext.getContext(),
				"https://play.google.com/store/apps/details?id=PACKAGE_NAME_REPLACEMENT&referrer=utm_source%3DPhotoEditor%26utm_medium%3Dicon%26utm_campaign%3DDialog"
					.replace("PACKAGE_NAME_REPLACEMENT", storeBean.getPkgName())
			);
			recordDownloadStart();
			watchAdButton.setGooglePlayAd();
			watchAdButton.setVisibility(View.VISIBLE);
			downloadLayout.setVisibility(View.GONE);
			progressView.setVisibility(View.GONE);
		} else {
			watchAdButton.setEnabled(false);

			watchAdButton.animateIn(new ChangeableRectButton.OnAnimationEndListener() {
				@Override
				public void onAnimationEnd2() {
					watchAdButton.setVisibility(View.GONE);
					startDownload(true);
				}
			});
		}
		// After 500 ms a type-1 StickerEvent is posted for this package. refreshSticker switches
		// to the applied state if the pack has become available by then.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				EventCenter.getInstance().post(new StickerEvent(1, storeBean.getPkgName()));
			}
		}, 500L);
	}

	/**
	 * Looks up the views and fills them from storeBean. It can run again on a new intent, so it
	 * also clears the old previews and closes any sticker popup left from the previous bean.
	 */
	private void bindViews() {
		downloadLayout = (RelativeLayout) findViewById(R.id.iv_category_download);
		downloadLayout.setOnClickListener(this);
		progressView = (CircleFillProgressView) findViewById(R.id.progress_view);
		downloadIcon = (ImageView) findViewById(R.id.iv_download);
		contentLayout = findViewById(R.id.content_layout);
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		closeButton = (ImageView) findViewById(R.id.sticker_details_close);
		viewPager = (ViewPager) findViewById(R.id.sticker_details_pager);
		watchAdButton = (ChangeableRectButton) findViewById(R.id.btn_watch_ad);
		adContainer = (ViewGroup) findViewById(R.id.ad_content_layout);
		// The pager is full screen width with a 3:2 ratio. For example, a 1080 px wide screen
		// gives a 1080 x 720 pager.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
		layoutParams.height = BitmapUtils.screenWidth * 2 / 3;
		layoutParams.width = BitmapUtils.screenWidth;
		viewPager.setLayoutParams(layoutParams);
		stickerGrid = (GridView) findViewById(R.id.gridview);
		nameText = (TextView) findViewById(R.id.sticker_name);
		TextView messageText = (TextView) findViewById(R.id.text_message);
		TextStyler.applyStyle(nameText, messageText);
		nameText.setText(storeBean.getName());
		closeButton.setOnClickListener(this);
		watchAdButton.setOnClickListener(this);

		if (!TextUtils.isEmpty(storeBean.getPreview())) {
			String[] previewList = storeBean.getPreview().split("#");
			int realCount = previewList.length;
			previewViews = new ArrayList<View>(realCount);
			int count = realCount;
			Resources res = null;

			// beanFrom 2 reads previews from the sticker package's own resources. If the package
			// lookup fails, res stays null and every preview falls back to ImageViewLoader.
			if (beanFrom == 2) {
				try {
					Context ctx = AppContext.getContext().createPackageContext(storeBean.getPkgName(), 2);
					res = ctx.getResources();
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
			String rootUrl = StoreOnlineBean.removeQueryString(storeBean.getRootUrl());

			for (int i = 0; i < count; i++) {
				ImageView icon = new ImageView(this);
				icon.setScaleType(ImageView.ScaleType.FIT_XY);
				icon.setImageResource(R.drawable.default_image);

				if (res != null) {
					int o = 0;
					String previewUrl = StoreOnlineBean.removeQueryString(previewList[i]);

					if (rootUrl != null) {
						o = rootUrl.length() + 1;
					}
					// Same root-stripping as in loadPreviewIcon: the path starts after the root
					// URL plus one separator character.
					previewUrl = previewUrl.substring(o);
					PackImageLoader.with(res).load(previewUrl).into(icon);
				} else {

					ImageViewLoader.load(this, previewList[i], R.drawable.default_image, icon);
				}
				previewViews.add(icon);
			}
			previewAdapter = new ImagePagerAdapter(previewViews);
			viewPager.setAdapter(previewAdapter);
		} else {

			// A bean with no previews gets an empty adapter, but only if an earlier bean had built
			// the list. Otherwise the pager is left untouched.
			if (previewViews != null) {
				previewViews.clear();
				previewAdapter = new ImagePagerAdapter(previewViews);
				viewPager.setAdapter(previewAdapter);
			}
		}

		if (stickerPopup != null && stickerPopup.isShowing()) {
			stickerPopup.dismiss();
		}

		if (storeBean.getStickerUrls() != null) {
			int columns = 4;
			// one padding on each side of every column
			int columnHeight = (BitmapUtils.screenWidth - (columns + 1) * getResources().getDimensionPixelSize(R.dimen.store_sticker_detail_padding)) / columns;
			int columnWidth = columnHeight;
			StickerGridAdapter gridAdapter;

			gridAdapter = new StickerGridAdapter(this, storeBean, columnHeight, columnWidth, beanFrom == 2);

			stickerAdapter = gridAdapter;
			stickerGrid.setAdapter(stickerAdapter);
			stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				@Instrumented
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					VdsAgent.onItemClick(this, parent, view, position, id);
					showStickerPopup(position);
				}
			});
		}

		// Posted to run after the grid lays out, so adding grid content does not leave the scroll
		// view scrolled down.
		stickerGrid.post(new Runnable() {
			@Override
			public void run() {
				scrollView.scrollTo(0, 0);
			}
		});
		initTracking();
		AnalyticsEvents.trackStoreShow("sticker_page_" + storeBean.getName());
	}


	private void releaseResources() {
	}

	private void initTracking() {
	}

	/**
	 * Opens the GIF preview popup at the tapped sticker. The isPopupShowing flag, set here and
	 * cleared in the dismiss listener, ignores repeat taps while a popup is already open.
	 */
	private void showStickerPopup(int startIndex) {
		if (isDestroyed()) {
			return;
		}

		if (isPopupShowing) {
			return;
		}
		isPopupShowing = true;
		GifPreviewPopup popup;

		popup = new GifPreviewPopup(this, storeBean.getStickerUrls(), startIndex, beanFrom == 2, storeBean.getPkgName(), storeBean.getRootUrl());
		stickerPopup = popup;
		stickerPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				isPopupShowing = false;
				stickerPopup = null;
			}
		});
		stickerPopup.setDownloadClickListener(new GifPreviewPopup.DownloadClickListener() {
			@Override
			public void onDownloadClick(int position) {
				onPopupItemClick(position);
			}
		});

		// The popup's download button is hidden whenever the SDK is enabled, whether or not the
		// pack is available. For a missing pack with the SDK disabled, it is also reset to the
		// idle get/free style.
		if (isPackageAvailable(storeBean.getPkgName())) {
			if (SdkCore.getInstance().isSdkEnabled()) {
				stickerPopup.setDownloadVisibility(View.GONE);
			} else {
				stickerPopup.setDownloadVisibility(View.VISIBLE);
			}
		} else {

			if (SdkCore.getInstance().isSdkEnabled()) {
				stickerPopup.setDownloadVisibility(View.GONE);
			} else {
				stickerPopup.setDownloadVisibility(View.VISIBLE);
				updatePopupState(-1);
			}
		}
		// Shown centred over contentLayout, so it works no matter which grid cell was tapped.
		stickerPopup.toggleAtLocation(contentLayout, Gravity.CENTER, 0, 0);
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		int i = v.getId();

		if (i == R.id.sticker_details_close) {
			closeSticker();
		} else if (i == R.id.iv_category_download) {
			onDownloadClick(-1);
		} else if (i == R.id.btn_watch_ad) {
			// Watch-ad button type 2 on a store-page pack opens the store page and counts as a
			// download start. Type 1 shows the reward ad, and the reward then arrives in
			// onModuleSelected.
			if (watchAdButton.getType() == 2 && storeBean.isDownloadOnGP()) {
				BrowserLauncher.openUrl(
					AppContext.getContext(),
					"https://play.google.com/store/apps/details?id=PACKAGE_NAME_REPLACEMENT&referrer=utm_source%3DPhotoEditor%26utm_medium%3Dicon%26utm_campaign%3DDialog"
						.replace("PACKAGE_NAME_REPLACEMENT", storeBean.getPkgName())
				);
				recordDownloadStart();
			} else if (watchAdButton.getType() == 1) {
				// With no reward manager, debug and test builds throw. Other builds skip the ad
				// but still record the click.
				if (rewardAdManager == null) {
					if (DebugFlags.isDebug() || SdkCore.TestUserHelper.isTestMode()) {
						throw new RuntimeException("reward ad manager is null");
					}
				} else {
					rewardAdManager.showAd(storeBean, 3, v);
				}
				AnalyticsEvents.trackStoreClick("sticker_category_" + storeBean.getName());
			}
		}
	}

	/**
	 * Download button inside the popup. An available pack goes to the gallery. A pack that is
	 * downloading ignores the tap. Otherwise the tap leads to a reward ad, the store page or
	 * installed app, or a direct download with popup progress starting at 1.
	 */
	private void onPopupItemClick(int position) {
		if (isPackageAvailable(storeBean.getPkgName())) {
			openGallery(storeBean.getPkgName(), position);
			stickerPopup.dismiss();
		} else {

			if (isDownloading()) {
				return;
			}

			if (RewardChecker.isRewardRequired(storeBean, 3) && !storeBean.isDownloadOnGP()) {
				if (rewardAdManager == null) {
					if (DebugFlags.isDebug() || SdkCore.TestUserHelper.isTestMode()) {
						throw new RuntimeException("reward ad manager is null");
					}
				} else {
					rewardAdManager.showAd(storeBean, 3, downloadLayout);
					stickerPopup.dismiss();
				}
				AnalyticsEvents.trackStoreClick("sticker_category_" + storeBean.getName());
			} else if (storeBean.isDownloadOnGP()) {
				stickerPopup.dismiss();

				if (PackageReceiver.isInstalled(storeBean.getPkgName())) {
					Intent intent = getPackageManager().getLaunchIntentForPackage(storeBean.getPkgName());

					if (intent != null) {
						startActivity(intent);
					}
				} else {
					BrowserLauncher.openUrl(
						AppContext.getContext(),
						"https://play.google.com/store/apps/details?id=PACKAGE_NAME_REPLACEMENT&referrer=utm_source%3DPhotoEditor%26utm_medium%3Dicon%26utm_campaign%3DDialog"
							.replace("PACKAGE_NAME_REPLACEMENT", storeBean.getPkgName())
					);
					recordDownloadStart();
				}
			} else {
				StoreDownloadManager.getInstance().download(storeBean, 3);
				animateButtonHide();
				updatePopupState(1);
				recordDownloadStart();
			}
		}
	}

	/**
	 * Main download button, called with position -1. The order of checks is: applied pack opens
	 * the gallery; pack in progress ignores the tap; store-page pack launches its app or opens the
	 * store page; anything else starts a plain download.
	 */
	private void onDownloadClick(int position) {
		if (TextUtils.isEmpty(storeBean.getPkgName())) {
			return;
		}

		if (isPackageAvailable(storeBean.getPkgName())) {
			openGallery(storeBean.getPkgName(), position);
		} else {

			if (isDownloading()) {
				return;
			}
			AnalyticsEvents.trackGrowingEvent("fun", "download_state", "event", "free_click");
			if (storeBean.isDownloadOnGP()) {
				if (PackageReceiver.isInstalled(storeBean.getPkgName())) {
					Intent intent = getPackageManager().getLaunchIntentForPackage(storeBean.getPkgName());

					if (intent != null) {
						startActivity(intent);
					}
					// Launching the already-installed app counts as an apply, not a new download.
					recordDownloadEnd();
				} else {
					BrowserLauncher.openUrl(
						AppContext.getContext(),
						"https://play.google.com/store/apps/details?id=PACKAGE_NAME_REPLACEMENT&referrer=utm_source%3DPhotoEditor%26utm_medium%3Dicon%26utm_campaign%3DDialog"
							.replace("PACKAGE_NAME_REPLACEMENT", storeBean.getPkgName())
					);
					recordDownloadStart();
				}
			} else {
				startDownload(false);
			}
		}
	}

	/**
	 * Bumps the per-day download counters and sends the download analytics. Banner analytics are
	 * added only if the launching intent carried a non-empty banner source and a position other
	 * than -1.
	 */
	private void recordDownloadStart() {
		UserSettings.setDownloadCntPerDay(UserSettings.getDownloadCntPerDay() + 1);
		UserSettings.incrementStoreDownloadCountOfDay();
		AnalyticsEvents.trackStoreClick("sticker_download_" + storeBean.getName());
		AnalyticsEvents.trackStickerDownload("sticker_" + storeBean.getName());
		AnalyticsEvents.trackStoreAllDownload("sticker_" + storeBean.getName());
		String from = getIntent().getStringExtra("bannerFromWhere");
		int position = getIntent().getIntExtra("bannerPosition", -1);

		if (!TextUtils.isEmpty(from) && position != -1) {
			AnalyticsEvents.trackBannerDownloadAt(from, position);
			AnalyticsEvents.trackBannerAllDownload();
		}
		AppExitHelper.onDownloadStart(storeBean.getPkgName());
	}

	/**
	 * isFromRewardAd decides how progress appears. After a reward ad the ad button has already
	 * animated away, so progress shows at once at 1. Otherwise the download button first shrinks
	 * out in animateButtonHide.
	 */
	private void startDownload(boolean isFromRewardAd) {
		StoreDownloadManager.getInstance().download(storeBean, 3);

		if (isFromRewardAd) {
			if (progressView != null) {
				progressView.setProgress(1);
				progressView.setVisibility(View.VISIBLE);
			}
		} else {
			animateButtonHide();
		}
		logDownloadState(storeBean);
		EventDispatcher.getInstance().prepare();
		recordDownloadStart();
	}

	/**
	 * The shared EventDispatcher runs the task, and startDownload calls prepare() on it first.
	 */
	private void dispatchUiAction(boolean isFromRewardAd, DelayedTask task) {
		EventDispatcher.getInstance().dispatch(isFromRewardAd, task);
	}

	/**
	 * Scales and fades downloadLayout from 1 to 0 over 400 ms. At the end, the progress view at 1
	 * is shown unless DownloadUtils already reports the package as downloaded.
	 */
	private void animateButtonHide() {
		stateAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
		stateAnimator.setDuration(400L);
		stateAnimator.start();
		stateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float newScale = (Float) animation.getAnimatedValue();

				if (downloadLayout != null) {
					downloadLayout.setAlpha(newScale);
					downloadLayout.setScaleX(newScale);
					downloadLayout.setScaleY(newScale);
				}
			}
		});
		stateAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {

				if (progressView != null && !DownloadUtils.isDownloaded(storeBean.getPkgName())) {
					progressView.setProgress(1);
					progressView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Statuses 2 and 3 from the download manager count as a download in progress; every other
	 * status, including an unknown package, returns false.
	 */
	private boolean isDownloading() {
		int status = StoreDownloadManager.getInstance().getStatus(storeBean.getPkgName());

		switch (status) {
			case 2:
			case 3:
				return true;
		}
		return false;
	}

	/**
	 * Counts a pack as available when ResourceDataManager has an extra for it. An empty or null
	 * name is never available.
	 */
	private boolean isPackageAvailable(String pkgName) {
		if (!TextUtils.isEmpty(pkgName)) {
			return ResourceDataManager.getInstance().hasExtra(pkgName);
		} else {
			return false;
		}
	}

	/**
	 * Does nothing if VersionChecker rejects the bean's version code. Otherwise the navigation
	 * runs later as a task handed to the EventDispatcher.
	 */
	private void openGallery(final String pkgName, final int position) {
		if (storeBean != null) {
			boolean canPick = VersionChecker.checkVersion(this, 3, storeBean.getVersioncode());

			if (!canPick) {
				return;
			}
		}
		dispatchUiAction(true, new DelayedTask(1) {
			@Override
			public void run() {
				// With no routed activity class, the gallery picker is opened directly. With one,
				// a type-2 StickerEvent carrying the package and position is posted, and that
				// activity is brought up with CLEAR_TOP.
				Class<?> clazz = ActivityRouter.getInstance().getActivityClass(3);

				if (clazz == null) {
					GalleryActivity.startPickToAddSticker(StickerDetailActivity.this, pkgName, "", position);
				} else {
					EventCenter.getInstance().post(new StickerEvent(2, pkgName, position));
					Intent intent = new Intent(StickerDetailActivity.this, clazz);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				recordDownloadEnd();
			}
		});
	}

	/**
	 * Counterpart of recordDownloadStart, sending apply analytics. It reads the same banner extras
	 * with the same non-empty and not -1 rule.
	 */
	private void recordDownloadEnd() {

		AnalyticsEvents.trackStickerApply("sticker_" + storeBean.getName());
		AnalyticsEvents.trackStoreAllApply("sticker_" + storeBean.getName());
		String from = getIntent().getStringExtra("bannerFromWhere");
		int position = getIntent().getIntExtra("bannerPosition", -1);

		if (!TextUtils.isEmpty(from) && position != -1) {
			AnalyticsEvents.trackBannerApplyAt(from, position);
			AnalyticsEvents.trackBannerAllApply();
		}
		AppExitHelper.onDownloadEnd(storeBean.getPkgName());
	}

	/**
	 * Releases what this screen registered or created: the reward manager, grid adapter, download
	 * listener and any open popup. Without removing the listener, the download manager would keep
	 * reporting to a destroyed screen.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (rewardAdManager != null) {
			rewardAdManager.destroy();
		}

		if (stickerAdapter != null) {
			stickerAdapter.release();
		}

		if (downloadListener != null) {
			StoreDownloadManager.getInstance().removeListener(downloadListener);
		}

		if (stickerPopup != null && stickerPopup.isShowing()) {
			stickerPopup.dismiss();
			stickerPopup = null;
		}
		releaseListeners();
		releaseResources();
	}


	private void refreshDownloadedState(boolean isFromRewardAd) {
		showDownloadedState(isFromRewardAd);
	}

	/**
	 * Resets progress and the ad button, then grows downloadLayout back from 0 to 1. After a
	 * reward-ad download the icon is set to apply; otherwise it stays a download icon.
	 */
	private void showDownloadedState(boolean isFromRewardAd) {
		progressView.setProgress(0);
		progressView.setVisibility(View.GONE);
		watchAdButton.setVisibility(View.GONE);
		watchAdButton.setEnabled(true);
		downloadLayout.setVisibility(View.VISIBLE);

		if (isFromRewardAd) {
			downloadIcon.setImageResource(R.drawable.store_icon_apply);
		} else {
			downloadIcon.setImageResource(R.drawable.store_icon_download);
		}
		// stateAnimator is shared with animateButtonHide, so it holds only the most recently
		// started of the two animations.
		stateAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
		stateAnimator.setDuration(400L);
		stateAnimator.start();
		stateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();

				if (downloadLayout != null) {
					downloadLayout.setAlpha(value);
					downloadLayout.setScaleX(value);
					downloadLayout.setScaleY(value);
				}
			}
		});
	}

	/**
	 * Progress goes to both the main view and the popup. At 100, the switch to the downloaded
	 * state is posted, so it runs after the current update finishes rather than inside it.
	 */
	private void updateDownloadProgress(final int progress) {
		progressView.setProgress(progress);
		updatePopupState(progress);

		if (progress == 100) {
			post(new Runnable() {
				@Override
				public void run() {
					refreshDownloadedState(true);
					updatePopupState(100);
				}
			});
		}
	}

	/**
	 * Delayed by one second and skipped if the activity is finishing. It undoes the zero scale and
	 * alpha left by animateButtonHide, so the download button becomes visible and tappable again,
	 * and resets the popup to its idle style.
	 */
	private void showDownloadFailed() {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isFinishing()) {
					return;
				}
				Toast toast = Toast.makeText(StickerDetailActivity.this, getResources().getString(R.string.filter_download_failed), Toast.LENGTH_SHORT);
				toast.show();
				VdsAgent.showToast(toast);
				downloadLayout.setAlpha(1.0f);
				downloadLayout.setScaleX(1.0f);
				downloadLayout.setScaleY(1.0f);
				downloadIcon.setImageResource(R.drawable.store_icon_download);
				progressView.setVisibility(View.GONE);
				downloadLayout.setVisibility(View.VISIBLE);
				updatePopupState(-1);
			}
		}, 1000L);
	}

	/**
	 * Reward-listener callback; the bean argument is not used, and the screen's own storeBean
	 * drives showWatchAd.
	 */
	@Override
	public void onModuleSelected(StoreOnlineBean onlineBean) {
		showWatchAd();
	}

	/**
	 * Called on the main thread through the event center while subscribed; the event does its own
	 * handling in process().
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDownloadFinish(DownloadFinishEvent event) {
		event.process();
	}

	/**
	 * Only logs, and only in debug or test mode. It returns early while a download dialog is shown
	 * or when the passed bean's package differs from the screen's.
	 */
	private void logDownloadState(StoreOnlineBean onlineBean) {
		Fragment fragment = getFragmentManager().findFragmentByTag("download_dialog");

		if (fragment != null) {
			return;
		}

		if (onlineBean == null || storeBean == null || !onlineBean.getPkgName().equals(storeBean.getPkgName())) {

			if (DebugFlags.isDebug() || SdkCore.TestUserHelper.isTestMode()) {
				Logger.log(getClass().getSimpleName(), "store_download, " + onlineBean.getName() + " bean type not equals");
			}
			return;
		}

		if (!needAd) {

			if (DebugFlags.isDebug() || SdkCore.TestUserHelper.isTestMode()) {
				Logger.log(getClass().getSimpleName(), "store_download, " + onlineBean.getName() + " store_download, bean is not need ad");
			}
		}
	}

	/**
	 * Events for any other package are ignored. Type 3 resets both buttons to their not-downloaded
	 * state. Type 1 switches to applied only if the pack is now available.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void refreshSticker(StickerEvent stickerEvent) {
		if (storeBean == null || !storeBean.getPkgName().equals(stickerEvent.packageName)) {
			return;
		}

		if (stickerEvent.type == 3) {
			refreshButtonState();
			updatePopupState(-1);
		} else if (stickerEvent.type == 1
				   && isPackageAvailable(storeBean.getPkgName())) {
			showAppliedState();
			updatePopupState(100);
		}
	}

	/**
	 * Applied state: only the download layout stays visible, showing the apply icon.
	 */
	private void showAppliedState() {
		downloadIcon.setImageResource(R.drawable.store_icon_apply);
		downloadLayout.setVisibility(View.VISIBLE);
		progressView.setVisibility(View.GONE);
		watchAdButton.setVisibility(View.GONE);
	}

	/**
	 * Picks the button for a pack that is not available. A store-page pack shows apply if its app
	 * is installed, otherwise the store button. Any other pack shows the video-ad button when a
	 * reward is required, otherwise the plain download icon.
	 */
	private void refreshButtonState() {
		if (storeBean.isDownloadOnGP()) {
			if (PackageReceiver.isInstalled(storeBean.getPkgName())) {
				downloadIcon.setImageResource(R.drawable.store_icon_apply);
				downloadLayout.setVisibility(View.VISIBLE);
				progressView.setVisibility(View.GONE);
				watchAdButton.setVisibility(View.GONE);
			} else {
				watchAdButton.setGooglePlayAd();
				watchAdButton.setVisibility(View.VISIBLE);
				downloadLayout.setVisibility(View.GONE);
				progressView.setVisibility(View.GONE);
			}
		} else {
			boolean valid = RewardChecker.isRewardRequired(storeBean, 3);

			if (valid) {
				watchAdButton.setVideoADType(storeBean.isDownloadOnGP());
				watchAdButton.setVisibility(View.VISIBLE);
				downloadLayout.setVisibility(View.GONE);
				progressView.setVisibility(View.GONE);
			} else {
				downloadIcon.setImageResource(R.drawable.store_icon_download);
				downloadLayout.setVisibility(View.VISIBLE);
				progressView.setVisibility(View.GONE);
				watchAdButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Works only while a popup is open. The progress value chooses the style: below 0 is the idle
	 * get/free button, 0 to 99 shows "n%" in the primary colour, and 100 or more switches to
	 * apply. For example, 42 renders "42%" with progress 42.
	 */
	public void updatePopupState(int progress) {
		if (stickerPopup == null) {
			return;
		}

		if (!isPopupShowing) {
			return;
		}
		Resources resources = getResources();

		if (progress < 0) {
			stickerPopup.setDownloadProgress(0);
			// The reward check uses the bean's homepage priority as its frequency. When that
			// priority is 0, it falls back to StoreDataManager's count for the bean.
			int frequency = HomepageConfig.getInstance().getBeanPriority(storeBean);

			if (frequency == 0) {
				frequency = StoreDataManager.getInstance().getBeanCount(storeBean);
			}

			String buttonText;

			if (!RewardChecker.isRewardRequired(storeBean, frequency)) {
				buttonText = resources.getString(R.string.store_free);
			} else {
				buttonText = resources.getString(R.string.store_get);
			}

			if (storeBean.isDownloadOnGP()) {
				stickerPopup.setDownloadStyleWithIcon(buttonText,
						R.drawable.goods_download_btn,
						resources.getColor(R.color.accent_color),
						R.drawable.gp_homepage);
			} else {
				stickerPopup.setDownloadStyleText(buttonText,
						R.drawable.goods_download_btn,
						resources.getColor(R.color.accent_color));
			}
		} else if (progress == 0) {
			// Exactly 0 renders "0%" in the primary colour, the same as any in-flight value.
			stickerPopup.setDownloadProgress(progress);
			String buttonText = progress + "%";
			stickerPopup.setDownloadStyleText(buttonText,
					R.drawable.goods_download_btn,
					resources.getColor(R.color.primary_color));
		} else if (progress >= 0 && progress < 100) {
			String progressText = progress + "%";
			stickerPopup.setDownloadProgress(progress);
			stickerPopup.setDownloadStyleText(progressText,
					R.drawable.goods_download_btn,
					resources.getColor(R.color.primary_color));
		} else if (progress >= 100) {
			// Any value at or above 100 is clamped to 100 before the apply style is shown.
			stickerPopup.setDownloadProgress(100);
			stickerPopup.setDownloadStyle(R.string.store_apply,
					R.drawable.goods_download_progress_selector, -1);
		}
	}

	@Override
	public void onBackPressed() {
		// If no popup is open, closing the screen also runs AppExitHelper.onExit through
		// closeSticker.
		super.onBackPressed();
		if (!isPopupShowing) {
			closeSticker();
		}
	}

	/**
	 * Records the exit before finishing, and is shared by the close button and back handling.
	 */
	public void closeSticker() {
		AppExitHelper.onExit();
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 4008 is acted on: it broadcasts a PickEventMessage through the event
		// center.
		if (requestCode == 4008) {
			EventCenter.getInstance().post(new PickEventMessage());
		}
	}

	private CircleFillProgressView progressView;
	private ImageView downloadIcon;
	private ScrollView scrollView;
	private ViewPager viewPager;
	private GridView stickerGrid;
	private View contentLayout;
	private TextView nameText;
	private ArrayList<View> previewViews;
	/**
	 * Bean for the pack being shown. It is replaced on each new intent, and most methods assume it
	 * is non-null once handleIntent has succeeded.
	 */
	private StoreOnlineBean storeBean;
	private StickerGridAdapter stickerAdapter;
	private GifPreviewPopup stickerPopup;
	/**
	 * Kept in step with the popup: set when it is opened and cleared by its dismiss listener,
	 * together with stickerPopup.
	 */
	private boolean isPopupShowing = false;
	private int storeEntrance;
	/**
	 * The listener currently registered with StoreDownloadManager. It is swapped in
	 * setupDownloadState and removed in onDestroy.
	 */
	private StoreDownloadListener downloadListener;
	private ViewGroup adContainer;
	private ChangeableRectButton watchAdButton;
	private RelativeLayout downloadLayout;
	private RewardChecker rewardAdManager;
	/**
	 * Starts true and is cleared when a reward ad is preloaded or shown; logDownloadState reads
	 * it.
	 */
	private boolean needAd = true;
	protected ImagePagerAdapter previewAdapter;
	private ValueAnimator stateAnimator;
	/**
	 * Taken from the bean_from extra with 1 as default. A value of 2 makes previews, the grid and
	 * the popup load images from the pack's installed package resources.
	 */
	private int beanFrom;
}
