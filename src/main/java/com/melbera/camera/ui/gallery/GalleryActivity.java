/*
 * Runs the photo picker screen. readIntent turns the launching action into a pickType from 0 to
 * 18, and that value sets the limits, the visible panels and where the selection goes. bindViews
 * builds a two-page ViewPager: page 0 is a GalleryFragment and page 1 an OtherGalleryFragment, and
 * both get galleryStateListener and fragmentTabListener, whose callbacks update the top panels,
 * the counts and the tabs. Top-bar clicks, back keys and result code 101 go to the fragment at
 * currentTab. In the multi-select modes addSelectedImage fills selectedImages and a strip of
 * removable thumbnails, which the next button passes on or returns. buildDateSections splits a
 * thumbnail list into header and row objects grouped by day, weekday and month.
 */
package com.melbera.camera.ui.gallery;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.ox.component.ui.widget.ripple.RippleTextView;
import com.melbera.camera.R;
import com.melbera.camera.app.XActivity;
import com.melbera.camera.app.XFragment;
import com.melbera.camera.gallery.common.GalleryRowItem;
import com.melbera.camera.model.BitmapBean;
import com.melbera.camera.model.ThumbnailBean;
import com.melbera.camera.ui.collage.CollageActivity;
import com.melbera.camera.ui.collage.freestyle.FreeStyleActivity;
import com.melbera.camera.ui.main.MainActivity;

import defaultpackage.AnalyticsEvents;
import defaultpackage.AppContext;
import defaultpackage.AppExitHelper;
import defaultpackage.BitmapUtils;
import defaultpackage.CalendarDate;
import defaultpackage.PreloadManager;
import defaultpackage.CustomAlertDialog;
import defaultpackage.DelayedTask;
import defaultpackage.DensityUtils;
import defaultpackage.DragPreviewHelper;
import defaultpackage.EmojiSpan;
import defaultpackage.FragmentTabAdapter;
import defaultpackage.GalleryCache;
import defaultpackage.GalleryCallback;
import defaultpackage.ItemClickListener;
import defaultpackage.ImageViewLoader;
import defaultpackage.PermissionUtils;
import defaultpackage.SpinnerDialog;
import defaultpackage.DateSectionHeader;
import defaultpackage.SwapSelectionListener;
import defaultpackage.TextStyler;
import defaultpackage.ToastUtils;
import defaultpackage.UserSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 相册页面
 */
public class GalleryActivity extends XActivity implements GalleryCallback {

	/**
	 * Header labels shared with the date grouping. They are read from resources once, when the
	 * class loads, and onStart overwrites them so a language change shows up on the next start.
	 */
	public static String todayLabel = AppContext.getContext().getString(R.string.today);
	public static String yesterdayLabel = AppContext.getContext().getString(R.string.yesterday);
	public static String thisMonthLabel = AppContext.getContext().getString(R.string.this_month);
	public static String sponsoredTag = "sponsored";
	/**
	 * Suffix of the countInfo keys that buildDateSections writes next to each group count, as
	 * label + "_" + adTag.
	 */
	public static String adTag = "ad";
	/**
	 * 当前选中的tab
	 */
	private int currentTab = 0;
	/**
	 * 支持的最大数量
	 */
	public int maxCount = 15;
	/**
	 * 最大视频数量
	 */
	public int maxVideos = 4;
	/**
	 * 标题栏
	 */
	private TextView titleView;
	/**
	 * 返回按钮
	 */
	private ImageView backButton;
	/**
	 * 上面的panel
	 */
	private View topPanel;
	/**
	 * Camera shortcut, hidden in every mode except the main gallery (pickType 0).
	 */
	private ImageView photoButton;
	private View selectBanner;
	/**
	 * 选中图片后标题栏
	 */
	private View checkedTopPanel;
	/**
	 * 取消按钮
	 */
	private ImageView cancelButton;
	/**
	 * 右上角选中所有或者都不选
	 */
	private View numLayout;
	/**
	 * 右上角选中数量
	 */
	private TextView selectedCountView;
	/**
	 * 右上角选中上角标记
	 */
	private ImageView superscriptView;
	/**
	 * 右上角分享按钮
	 */
	private ImageView shareButton;
	/**
	 * 右上角删除按钮
	 */
	private ImageView deleteButton;
	/**
	 * 底部的选择图片提示区
	 */
	private LinearLayout selectLayout;
	/**
	 * 底部的中间线
	 */
	private View bottomLine;
	/**
	 * 已经选中的图片
	 */
	private HorizontalScrollView selectedScroll;
	/**
	 * Holds one RelativeLayout per selected item, each tagged with its SelectedTag. Removing a
	 * child must also remove its bean from selectedImages.
	 */
	private LinearLayout selectedContainer;
	/**
	 * Shows the selected count against maxCount. It is rewritten after every add, removal and
	 * clear.
	 */
	private TextView selectTipsView;
	/**
	 * Next button: depending on pickType, it hands selectedImages to the next screen or returns
	 * them as a result.
	 */
	private RippleTextView selectNextButton;
	/**
	 * 删除所有图片按钮
	 */
	private RippleTextView deleteAllButton;
	/**
	 * tab指示线
	 */
	private View lineLayout;
	/**
	 * 检测中动画
	 */
	private LottieAnimationView detectingAnimation;
	private RelativeLayout detectingCover;
	private RelativeLayout contentLayout;
	/**
	 * 我的相册
	 */
	private TextView myAlbumTab;
	/**
	 * 其他相册
	 */
	private TextView otherAlbumTab;
	/**
	 * 默认颜色
	 */
	private int unselectedTextColor;
	/**
	 * 选中颜色
	 */
	private int selectedTextColor;
	/**
	 * gallery容器
	 */
	private GalleryViewPager viewPager;
	/**
	 * Index 0 is the GalleryFragment and index 1 the OtherGalleryFragment. currentTab indexes into
	 * this list, and the casts elsewhere rely on this order.
	 */
	private ArrayList<GalleryCallback> fragments;
	private FragmentTabAdapter pagerAdapter;
	// 已经选中的图片
	private ArrayList<BitmapBean> selectedImages;
	/**
	 * 用于长按的preview
	 */
	private DragPreviewHelper dragPreviewHelper;
	// 是否是全选或者都不选图片, 包括 OtherGallery 和 Gallery
	private boolean numLayoutChecked = false;
	// 选择类型：0主页面相册，1 PICK，2 GET_CONTENT，3编辑分享，4拼图，5拼图换图，6编辑，7发布，
	// 8锁屏背景，9动图贴纸，10画中画，11美颜，12滤镜，13模板，14自由拼图，15自由拼图添加图片，
	// 16自由拼图换图，17美颜或形象，18换脸
	private int pickType = 0;
	/**
	 * Sticker package and title, read only in mode 9 and exposed through getters.
	 */
	private String packageName;
	private String gifTitle;
	/**
	 * -1 means no position was given. Any other value makes onCreate show a prompt toast.
	 */
	private int autoScrollPosition = -1;
	/**
	 * Filter package and category id, read only in mode 12.
	 */
	private String filterPackage;
	private String filterCategoryId;
	private String itemName;
	private String categoryName;
	/**
	 * Analytics source taken from EXTRA_MAIN_BTN_ENTRANCE. Back and select events are reported
	 * only when it is non-empty.
	 */
	private String entrance;
	private String mimeType = null;
	/**
	 * Analytics page label derived from pickType in readIntent. It stays empty for modes 17 and
	 * 18, which match no branch.
	 */
	private String pageType = "";
	/**
	 * Per-instance copies of the header texts. onStart refreshes them, and they are used as the
	 * visible header text.
	 */
	private String todayText = todayLabel;
	private String yesterdayText = yesterdayLabel;
	private String thisMonthText = thisMonthLabel;

	/**
	 * 模板拼图需要传递过去
	 */
	private String templatePackage;
	/**
	 * Number of images the template needs. When positive it also caps maxCount and maxVideos.
	 */
	private int imageNum;
	/**
	 * checkedCount and otherCount come from the selection callbacks, and getSelectedCount returns
	 * their difference.
	 */
	private int checkedCount = 0;
	private int otherCount = 0;

	/**
	 * Read from the launch intent only in modes 15 and 16, with true as the default.
	 */
	private boolean supportGif = true;
	private PageScrollListener pageListener;
	/**
	 * 是否展示选择框
	 */
	private boolean showCheckboxes = true;

	/**
	 * One-item list that bindViews builds from the "data" extra when "with_data" is set.
	 * hasInitialData is cleared if that extra is missing.
	 */
	private ArrayList<ThumbnailBean> initialThumbnails;
	private boolean hasInitialData;

	/**
	 * 选择图片进行编辑
	 */
	public static void startPickToEdit(Context context, String entrance) {
		// Explicit intent whose action readIntent maps to pickType 6, where checkboxes stay shown
		// and the analytics page is "edit".
		Intent intent = new Intent("com.melbera.camera.action.PICK_TO_EDIT");
		intent.setComponent(new ComponentName(context, GalleryActivity.class));
		intent.setType("image/*");
		intent.putExtra("EXTRA_MAIN_BTN_ENTRANCE", entrance);
		context.startActivity(intent);
	}

	/**
	 * 选择图片进行编辑，并标记是否为艺术效果入口
	 */
	public static void startPickToEdit(Context context, String entrance, boolean isArtist) {
		Intent intent = new Intent("com.melbera.camera.action.PICK_TO_EDIT");
		intent.setComponent(new ComponentName(context, GalleryActivity.class));
		intent.setType("image/*");
		intent.putExtra("EXTRA_MAIN_BTN_ENTRANCE", entrance);
		// Read in readIntent and returned by isArtist; it defaults to false for every other
		// launch.
		intent.putExtra("EXTRA_IS_ARTIST", isArtist);
		context.startActivity(intent);
	}

	// 选择图片进行美颜
	public static void startPickToBeautyEdit(Context context, String entrance) {
		// readIntent maps this action to pickType 11, with analytics page "beauty".
		Intent intent = new Intent("com.melbera.camera.action.PICK_TO_BEAUTY_EDIT");
		intent.setComponent(new ComponentName(context, GalleryActivity.class));
		intent.setType("image/*");
		intent.putExtra("EXTRA_MAIN_BTN_ENTRANCE", entrance);
		context.startActivity(intent);
	}

	/**
	 * 拼图页面选择图片
	 */
	public static void startSelectToCollage(Context context, String entrance) {
		// Maps to pickType 4: a multi-select collage with a fresh selectedImages list and the
		// bottom panel shown.
		Intent intent = new Intent("com.melbera.camera.action.SELECT_IMAGE_TO_COLLAGE");
		intent.setComponent(new ComponentName(context, GalleryActivity.class));
		intent.setType("image/*");
		intent.putExtra("EXTRA_MAIN_BTN_ENTRANCE", entrance);
		context.startActivity(intent);
	}
	/**
	 * 自由拼图页面选择图片
	 */
	public static void startSelectToFreestyle(Context context, String entrance) {
		// Maps to pickType 14. The next button then starts the freestyle screen with request code
		// 106.
		Intent intent = new Intent("com.melbera.camera.action.SELECT_IMAGE_TO_FREESTYLE");
		intent.setComponent(new ComponentName(context, GalleryActivity.class));
		intent.setType("image/*");
		intent.putExtra("EXTRA_MAIN_BTN_ENTRANCE", entrance);
		context.startActivity(intent);
	}

	/**
	 * 拼图，带背景样式
	 * 
	 * @param context
	 * @param categoryName
	 *            背景样式所属的分类名字
	 * @param itemName
	 *            背景样式的名字
	 */
	public static void startSelectToCollage(Context context, String categoryName, String itemName) {
		Intent intent = new Intent("com.melbera.camera.action.SELECT_IMAGE_TO_COLLAGE");
		intent.setComponent(new ComponentName(context, GalleryActivity.class));
		// With a non-null category name, the next button opens the collage through
		// launchWithBackground instead of launchWithEntrance.
		intent.putExtra("com.melbera.camera.extra.EXTRA_BACKGROUND_CATEGORY_NAME", categoryName);
		intent.putExtra("com.melbera.camera.extra.EXTRA_BACKGROUND_ITEM_NAME", itemName);
		intent.setType("image/*");
		context.startActivity(intent);
		UserSettings.setFunctionEntrance("collage");
	}

	/**
	 * Maps to pickType 13. A positive imageNum becomes both maxCount and maxVideos, and a
	 * selection smaller than it is padded by fillTemplateImages.
	 */
	public static void startSelectToTemplate(Context context, String packageName, int imageNum) {
		Intent intent = new Intent("com.melbera.camera.action.SELECT_IMAGE_TO_TEMPLATE");
		intent.setComponent(new ComponentName(context, GalleryActivity.class));
		intent.putExtra("com.melbera.camera.extra.PACKAGE_NAME", packageName);
		intent.putExtra("com.melbera.camera.extra.IMAGE_NUM", imageNum);
		intent.setType("image/*");
		context.startActivity(intent);
		UserSettings.setFunctionEntrance("template");
	}

	/***
	 * 模板
	 * 
	 * @param context
	 * @param packageName
	 * @param imageNum
	 * @param entrance
	 */
	public static void startSelectToTemplate(Context context, String packageName, int imageNum, String entrance) {
		Intent intent = new Intent("com.melbera.camera.action.SELECT_IMAGE_TO_TEMPLATE");
		intent.setComponent(new ComponentName(context, GalleryActivity.class));
		intent.putExtra("com.melbera.camera.extra.PACKAGE_NAME", packageName);
		intent.putExtra("com.melbera.camera.extra.IMAGE_NUM", imageNum);
		intent.putExtra("EXTRA_MAIN_BTN_ENTRANCE", entrance);
		intent.setType("image/*");
		context.startActivity(intent);
		UserSettings.setFunctionEntrance("template");
	}

	public static void startPickToAddSticker(Context context, String packageName, String gifTitle) {
		// Maps to pickType 9. Without the scroll extra, autoScrollPosition stays -1.
		Intent intent = new Intent("com.melbera.camera.action.PICK_TO_ADD_STICKER_EDIT");
		intent.setComponent(new ComponentName(context, GalleryActivity.class));
		intent.putExtra("com.melbera.camera.extra.PACKAGE_NAME", packageName);
		intent.putExtra("com.melbera.camera.extra.GIF_TITLE", gifTitle);
		intent.setType("image/*");
		context.startActivity(intent);
		UserSettings.setFunctionEntrance("edit");
	}

	public static void startPickToAddSticker(Context context, String packageName, String gifTitle, int autoScrollPosition) {
		Intent intent = new Intent("com.melbera.camera.action.PICK_TO_ADD_STICKER_EDIT");
		intent.setComponent(new ComponentName(context, GalleryActivity.class));
		intent.putExtra("com.melbera.camera.extra.PACKAGE_NAME", packageName);
		intent.putExtra("com.melbera.camera.extra.GIF_TITLE", gifTitle);
		// Any value other than -1 triggers the prompt toast in onCreate.
		intent.putExtra("com.melbera.camera.extra.EXTRA_AUTO_SCROLL_POSITION", autoScrollPosition);
		intent.setType("image/*");
		context.startActivity(intent);
		UserSettings.setFunctionEntrance("edit");
	}

	public static void startPickToApplyFilter(Context context, String categoryId, String packageName) {
		// Maps to pickType 12. The category id and package are stored for getFilterCategoryId and
		// getFilterPackage.
		Intent intent = new Intent("com.melbera.camera.action.PICK_TO_APPLY_FILTER");
		intent.setComponent(new ComponentName(context, GalleryActivity.class));
		intent.putExtra("com.melbera.camera.extra.CATEGORY_ID", categoryId);
		intent.putExtra("com.melbera.camera.extra.PACKAGE_NAME", packageName);
		intent.setType("image/*");
		context.startActivity(intent);
		UserSettings.setFunctionEntrance("edit");
	}

	/**
	 * 为拼图替换某张图片
	 */
	public static void startChangeImageToCollage(Activity activity, int requestCode) {
		// Maps to pickType 5, which hides the checkboxes; the screen is started for a result.
		Intent intent = new Intent("com.melbera.camera.action.CHANGE_IMAGE_TO_COLLAGE");
		intent.setComponent(new ComponentName(activity, GalleryActivity.class));
		intent.setType("image/*");
		activity.startActivityForResult(intent, requestCode);
		UserSettings.setFunctionEntrance("edit");

	}
	/**
	 * Maps to pickType 16. supportGif comes from the extra and defaults to true if the extra is
	 * absent.
	 */
	public static void startChangeImageToFreestyle(Activity activity, int requestCode,boolean supportGif) {
        Intent intent = new Intent("com.melbera.camera.action.CHANGE_IMAGE_TO_FREESTYLE");
        intent.setComponent(new ComponentName(activity,GalleryActivity.class));
        intent.setType("image/*");
        intent.putExtra("com.melbera.camera.extra.EXTRA_SUPPORT_GIF",supportGif);
        activity.startActivityForResult(intent, requestCode);
			UserSettings.setFunctionEntrance("freestyle");
	
}

	public static void startGetContent(Activity activity, int requestCode) {
		// The platform GET_CONTENT action maps to pickType 2, which hides checkboxes and keeps the
		// intent's type as mimeType.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setComponent(new ComponentName(activity, GalleryActivity.class));
		intent.setType("image/*");
		activity.startActivityForResult(intent, requestCode);
		UserSettings.setFunctionEntrance("freestyle");
	}

	/**
	 * 为自由拼图添加图片
	 */
	public static void startAddImagesForFreestyle(Activity activity, int requestCode, int imageNum, int videoNum) {
		// Maps to pickType 15. Example: imageNum 3 and videoNum 0 give maxCount 3, maxVideos 0 and
		// supportGif false. canSelectMore then refuses every item of type 1 or 4, because the
		// video count of 0 already reaches the limit of 0.
		Intent intent = new Intent("com.melbera.camera.action.ADD_IMAGES_FOR_FREESTYLE");
		intent.setComponent(new ComponentName(activity, GalleryActivity.class));
		intent.setType("image/*");
		intent.putExtra("com.melbera.camera.extra.IMAGE_NUM", imageNum);
		intent.putExtra("com.melbera.camera.extra.EXTRA_SUPPORT_GIF_COUNT", videoNum);
		intent.putExtra("com.melbera.camera.extra.EXTRA_SUPPORT_GIF", videoNum != 0);
		activity.startActivityForResult(intent, requestCode);
		UserSettings.setFunctionEntrance("freestyle");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onResume.
		getContentResolver().unregisterContentObserver(mediaObserver);
		// Any throwable from the cache reset is caught, so the rest of the teardown still runs.
		try {
			GalleryCache.getInstance().reset();
		} catch (Throwable e) {
			e.printStackTrace();
		}

		ButterKnife.unbind(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Passing null instead of savedInstanceState means the framework restores no saved
		// fragments. Both pages are always created anew by bindViews.
		super.onCreate(null);
		setContentView(R.layout.activity_gallery);

		ButterKnife.bind(this);
		// Order matters. bindViews reads pickType and maxCount to choose panels and tip text, and
		// loadSharedImages adds views into containers that bindViews looks up.
		readIntent();
		bindViews();
		loadSharedImages();

		if (autoScrollPosition != -1) {
			Toast.makeText(this, "Choose your photo to add this", Toast.LENGTH_SHORT).show();
		}


		// When storage permission is denied this requests it. A refusal reported to
		// onRequestPermissionsResult ends the activity.
		checkStoragePermission();

	}

	private void loadSharedImages() {
		// Only lock screen mode (8) preselects images, taken from the URI list in the launch
		// intent.
		if (isLockScreenMode()) {
			final ArrayList<Uri> uris = getIntent().getParcelableArrayListExtra("com.melbera.camera.extra.URI_ARRAY");
			if (uris != null && uris.size() > 0) {
				// Each URI is decoded off the main thread. Each decoded bean is posted back to the
				// UI thread, because addSelectedImage creates and adds views.
				new Thread() {
					@Override
					public void run() {
						super.run();
						for (Uri uri : uris) {
							final BitmapBean bean = BitmapUtils.getBitmapBeanFromUri(AppContext.getContext(), uri);
							if (bean != null) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// isFromImageThread false skips the duplicate check, and
										// the null bitmap makes the thumbnail load from the URI.
										addSelectedImage(new ThumbnailBean(bean.path, bean.date, true, bean.uri,
												bean.degree, bean.type), false,currentTab,null);
									}
								});
							}
						}
					}
				}.start();
			}
		}
	}

	/**
	 * True for every pickType from 1 to 18, so it is false only for the main gallery (0).
	 */
	public boolean isPickMode() {
		return pickType == 2 || pickType == 1 || pickType == 3 || pickType == 4 || pickType == 14
				|| pickType == 5 || pickType == 6 || pickType == 7 || pickType == 8 || pickType == 9
				|| pickType == 12 || pickType == 10 || pickType == 11 || pickType == 13 || pickType == 15
				|| pickType == 16 || pickType == 17 || pickType == 18;
	}

	public boolean isEditAndShareMode() {
		return pickType == 3;
	}
	public boolean isEditMode(){
		return pickType == 6;
	}

	public boolean isPipMode() {
		return pickType == 10;
	}

	public boolean isBeautyMode() {
		return pickType == 11;
	}

	public boolean isBeautyOrBodyMode() {
		return pickType == 17;
	}

	public boolean isPublishMode() {
		return pickType == 7;
	}

	public boolean isCollageMode() {
		return pickType == 4;
	}

	public boolean isFreestyleMode() {
		return pickType == 14;
	}

	public boolean isTemplateMode() {
		return pickType == 13;
	}

	public boolean isAddFreestyleMode() {
		return pickType == 15;
	}

	public boolean isChangeCollageMode() {
		return pickType == 5;
	}
	public boolean isChangeFreestyleMode() {
		return pickType == 16;
	}

	public boolean isFaceSwapMode() {
		return pickType == 18;
	}

	public boolean isLockScreenMode() {
		return pickType == 8;
	}

	public boolean isStickerMode() {
		return pickType == 9;
	}

	public boolean isFilterMode() {
		return pickType == 12;
	}

	public void setShowCheckboxes(boolean showCheckboxes) {
		this.showCheckboxes = showCheckboxes;
	}

	/**
	 * 根据action读取启动参数
	 */
	private void readIntent() {
		Intent intent = getIntent();
		String action = intent.getAction();

		// Both flags are read for every action, with false as the default.
		isArtist = intent.getBooleanExtra("EXTRA_IS_ARTIST",false);
		isFaceSwap = intent.getBooleanExtra("EXTRA_IS_FACE_SWAP", false);
		// Each branch sets pickType and only the extras its mode uses. selectedImages is created
		// only in modes 4, 14, 13, 8 and 15, the modes that show the bottom selection panel which
		// reads it.
		if (Intent.ACTION_GET_CONTENT.equals(action)) {
			pickType = 2;
			mimeType = intent.getType();
			getModeId();
		} else if (Intent.ACTION_PICK.equals(action)) {
			pickType = 1;
			mimeType = intent.getType();
			getModeId();
		} else if ("com.melbera.camera.action.IMAGE_PICK_TO_EDIT_AND_SHARE".equals(action)) {
			pickType = 3;
			mimeType = intent.getType();
			getModeId();
		} else if ("com.melbera.camera.action.SELECT_IMAGE_TO_COLLAGE".equals(action)) {
			pickType = 4;
			categoryName = intent.getStringExtra("com.melbera.camera.extra.EXTRA_BACKGROUND_CATEGORY_NAME");
			itemName = intent.getStringExtra("com.melbera.camera.extra.EXTRA_BACKGROUND_ITEM_NAME");
			mimeType = intent.getType();
			selectedImages = new ArrayList<BitmapBean>();
		} else if ("com.melbera.camera.action.SELECT_IMAGE_TO_FREESTYLE".equals(action)) {
			pickType = 14;
			categoryName = intent.getStringExtra("com.melbera.camera.extra.EXTRA_BACKGROUND_CATEGORY_NAME");
			itemName = intent.getStringExtra("com.melbera.camera.extra.EXTRA_BACKGROUND_ITEM_NAME");
			mimeType = intent.getType();
			selectedImages = new ArrayList<BitmapBean>();
		} else if ("com.melbera.camera.action.SELECT_IMAGE_TO_TEMPLATE".equals(action)) {
			pickType = 13;
			mimeType = intent.getType();
			templatePackage = intent.getStringExtra("com.melbera.camera.extra.PACKAGE_NAME");
			imageNum = intent.getIntExtra("com.melbera.camera.extra.IMAGE_NUM", 0);
			// Example: IMAGE_NUM 4 makes maxCount 4 and maxVideos 4. A value of 0 or a missing
			// extra keeps the defaults of 15 and 4.
			if (imageNum > 0) {
				maxCount = imageNum;
				maxVideos = imageNum;
			}
			selectedImages = new ArrayList<BitmapBean>();
		} else if ("com.melbera.camera.action.SELECT_SCREEN_LOCK_BG".equals(action)) {
			pickType = 8;
			mimeType = intent.getType();
			selectedImages = new ArrayList<BitmapBean>();
		} else if ("com.melbera.camera.action.CHANGE_IMAGE_TO_COLLAGE".equals(action)) {
			pickType = 5;
			mimeType = intent.getType();
		} else if ("com.melbera.camera.action.CHANGE_IMAGE_TO_FREESTYLE".equals(action)) {
			pickType = 16;
			supportGif = getIntent().getBooleanExtra("com.melbera.camera.extra.EXTRA_SUPPORT_GIF", true);
			mimeType = intent.getType();
		} else if ("com.melbera.camera.action.PICK_TO_EDIT".equals(action)) {
			pickType = 6;
		} else if ("com.melbera.camera.action.PICK_TO_EDIT_AND_PUBLISH".equals(action)) {
			pickType = 7;
		} else if ("com.melbera.camera.action.PICK_TO_ADD_STICKER_EDIT".equals(action)) {
			pickType = 9;
			mimeType = intent.getType();
			packageName = intent.getStringExtra("com.melbera.camera.extra.PACKAGE_NAME");
			gifTitle = intent.getStringExtra("com.melbera.camera.extra.GIF_TITLE");
			autoScrollPosition = intent.getIntExtra("com.melbera.camera.extra.EXTRA_AUTO_SCROLL_POSITION", -1);
		} else if ("com.melbera.camera.action.PICK_TO_APPLY_FILTER".equals(action)) {
			pickType = 12;
			mimeType = intent.getType();
			filterPackage = intent.getStringExtra("com.melbera.camera.extra.PACKAGE_NAME");
			filterCategoryId = intent.getStringExtra("com.melbera.camera.extra.CATEGORY_ID");
		} else if ("com.melbera.camera.action.PICK_TO_PIP_EDIT".equals(action)) {
			pickType = 10;
		} else if ("com.melbera.camera.action.PICK_TO_BEAUTY_EDIT".equals(action)) {
			pickType = 11;
		} else if ("com.melbera.camera.action.ADD_IMAGES_FOR_FREESTYLE".equals(action)) {
			pickType = 15;
			supportGif = getIntent().getBooleanExtra("com.melbera.camera.extra.EXTRA_SUPPORT_GIF", true);
			// The default of 4 matches the field's initial value.
			maxVideos = getIntent().getIntExtra("com.melbera.camera.extra.EXTRA_SUPPORT_GIF_COUNT", 4);
			// A positive image count replaces the default maxCount of 15. maxVideos is not tied to
			// it here.
			int imageNumTemp = intent.getIntExtra("com.melbera.camera.extra.IMAGE_NUM", 0);
			if (imageNumTemp > 0) {
				maxCount = imageNumTemp;
			}
			mimeType = intent.getType();
			selectedImages = new ArrayList<BitmapBean>();
		} else if ("com.melbera.camera.action.PICK_TO_BEAUTY_OR_BODY_FUNTION_EDIT".equals(action)) {
			pickType = 17;
		} else if ("com.melbera.camera.action.PICK_TO_SWAP_EDIT".equals(action)) {
			pickType = 18;
			// The swap screen lists the templates of the preload config; a start from another app
			// passes no home screen, whose stop starts the preload, so it starts here.
			PreloadManager.getInstance().startPreload();
		} else {
			//主页面的相册
			pickType = 0;
			// Any unknown or missing action falls back to the main gallery with no type filter.
			mimeType = null;
		}
		entrance = intent.getStringExtra("EXTRA_MAIN_BTN_ENTRANCE");
		// Modes 1, 2, 15, 5 and 16 hide the checkboxes; every other mode keeps them.
		if (pickType == 1 || pickType == 2 || pickType == 15
				|| pickType == 5 || pickType == 16) {
			showCheckboxes = false;
		}
		if (pickType == 0) {
			pageType = "gallery";
		} else if (pickType == 1) {
			pageType = "pick";
		} else if (pickType == 2) {
			pageType = "get_content";
		} else if (pickType == 6 || pickType == 7 || pickType == 3
				|| pickType == 10 || pickType == 8) {
			pageType = "edit";
		} else if (pickType == 4 || pickType == 5) {
			pageType = "collage";
		} else if (pickType == 14 || pickType == 15 || pickType == 16) {
			pageType = "freestyle";
		} else if (pickType == 11) {
			pageType = "beauty";
		} else if (pickType == 9 || pickType == 12
				|| pickType == 13) {
			pageType = "effect";
		}
		AnalyticsEvents.trackFunEventWithSuffix("gallery_in", "where", pageType);

	}

	private void bindViews() {
		detectingAnimation = (LottieAnimationView) findViewById(R.id.lottie_detecting);
		detectingCover = (RelativeLayout) findViewById(R.id.cover_detecting);
		contentLayout = (RelativeLayout) findViewById(R.id.content);
		viewPager = (GalleryViewPager) findViewById(R.id.viewpager);
		titleView = (TextView) findViewById(R.id.title);
		backButton = (ImageView) findViewById(R.id.back);
		topPanel = findViewById(R.id.top_panel);
		photoButton = (ImageView) findViewById(R.id.photo_bt);
		// Only the main gallery shows the camera shortcut. INVISIBLE keeps its space in the top
		// bar.
		if (pickType != 0) {
			photoButton.setVisibility(View.INVISIBLE);
		}
		selectBanner = findViewById(R.id.select_banner);
		checkedTopPanel = findViewById(R.id.checked_top_panel);
		cancelButton = (ImageView) findViewById(R.id.cancel);
		numLayout = findViewById(R.id.num_layout);
		selectedCountView = (TextView) findViewById(R.id.num);
		superscriptView = (ImageView) findViewById(R.id.superscript);
		shareButton = (ImageView) findViewById(R.id.share);
		deleteButton = (ImageView) findViewById(R.id.delete);
		selectLayout = (LinearLayout) findViewById(R.id.select_layout);
		bottomLine = findViewById(R.id.line_bottom);
		selectedScroll = (HorizontalScrollView) findViewById(R.id.scrollView);
		selectedContainer = (LinearLayout) findViewById(R.id.scrollView_layout);
		selectTipsView = (TextView) findViewById(R.id.select_tips);
		selectNextButton = (RippleTextView) findViewById(R.id.select_next);

		TextStyler.applyTitleFont(selectNextButton);
		// Collage and lock screen modes show the bottom panel with the photo-and-video tip,
		// formatted with maxCount and a current count of 0. The singular string is used when
		// maxCount is 1.
		if (isCollageMode() || isLockScreenMode()) {
			selectLayout.setVisibility(View.VISIBLE);
			bottomLine.setVisibility(View.VISIBLE);
			if (maxCount == 1) {
				selectTipsView.setText(getString(R.string.select_photo_video_one, maxCount, 0));
			} else {
				selectTipsView.setText(getString(R.string.select_photos_videos, maxCount, 0));
			}
			if(isLockScreenMode()){
				// Lock screen mode widens the next button to 100dp and gives it its own label.
				selectNextButton.getLayoutParams().width = DensityUtils.dpToPx(100.0F);
				selectNextButton.setText(R.string.set_custom_lock_background);
			}
		}

		// Freestyle, add-freestyle and template modes also show the panel, but with the photo-only
		// tip strings.
		if (isFreestyleMode() || isAddFreestyleMode() || isTemplateMode()) {
			selectLayout.setVisibility(View.VISIBLE);
			bottomLine.setVisibility(View.VISIBLE);
			if (maxCount == 1) {
				selectTipsView.setText(getString(R.string.select_photo_one, maxCount, 0));
			} else {
				selectTipsView.setText(getString(R.string.select_photos, maxCount, 0));
			}
			// Add-freestyle mode uses the same 100dp width and label as lock screen mode.
			if(isAddFreestyleMode()){
				selectNextButton.getLayoutParams().width = DensityUtils.dpToPx(100.0F);
				selectNextButton.setText(R.string.set_custom_lock_background);
			}
		}
		deleteAllButton = (RippleTextView) findViewById(R.id.select_delete_all);
		TextStyler.applyContentFont(deleteAllButton);
		myAlbumTab = (TextView) findViewById(R.id.my_album);
		otherAlbumTab = (TextView) findViewById(R.id.other_album);
		lineLayout = findViewById(R.id.line_layout);
		bannerLine = findViewById(R.id.gallery_baner_line);

		// The listener is built before currentTab is read from the "type" extra, so its field
		// initialisers see the initial value 0 until resetPageState moves it to the starting tab.
		pageListener = new PageScrollListener();
		viewPager.setOnPageChangeListener(pageListener);

		selectedTextColor = getResources().getColor(R.color.gallery_select_banner_selected_text_color);
		unselectedTextColor = getResources().getColor(R.color.gallery_select_banner_text_color);

		fragments = new ArrayList<GalleryCallback>();
		// Both fragments get the same two listeners and this activity as their callback.
		fragments.add(new GalleryFragment(galleryStateListener, fragmentTabListener, this));
		fragments.add(new OtherGalleryFragment(galleryStateListener, fragmentTabListener, this));
		pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), (List) fragments);
		// With two pages this limit is 1, so both fragments stay alive while the other is shown.
		viewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCanScroll(true);
		Intent intent = getIntent();
		// Starting tab from the "type" extra, default 0. resetPageState snaps the indicator line
		// to it before the pager jumps there without animation.
		currentTab = intent.getIntExtra("type", 0);
		pageListener.resetPageState(currentTab);
		viewPager.setCurrentItem(currentTab, false);
		// "with_data" passes one BitmapBean under "data". Its type goes into the thumbnail's
		// height and its degree into the width, the same fields addSelectedImage reads back.
		hasInitialData = intent.getBooleanExtra("with_data", false);
		if (hasInitialData) {
			initialThumbnails = new ArrayList<ThumbnailBean>(1);
			BitmapBean bitmapBean = intent.getParcelableExtra("data");
			if (bitmapBean != null) {
				ThumbnailBean thumbnailBean = new ThumbnailBean();
				thumbnailBean.setUri(bitmapBean.uri);
				thumbnailBean.setHeight(bitmapBean.type);
				thumbnailBean.setDateAdded(bitmapBean.date);
				thumbnailBean.setWidth(bitmapBean.degree);
				thumbnailBean.setPath(bitmapBean.path);
				initialThumbnails.add(thumbnailBean);
			} else {
				// With no bean the screen behaves as if no initial data was passed.
				hasInitialData = false;
				initialThumbnails = null;
			}
		}
		TextStyler.applyTitleFont(titleView);
		TextStyler.applyContentFont(myAlbumTab, otherAlbumTab, selectedCountView, selectTipsView);
		// Sets the title, share button and tab colours for the starting tab.
		refreshSelectedPanel();

	}

	@Override
	public void showDetecting() {
		// Shows the cover and starts the animation; hideDetecting undoes both.
		showDetectingOverlay();
	}

	@Override
	public void hideDetecting() {
		hideDetectingOverlay();
	}

	private void showDetectingOverlay() {
		detectingCover.setVisibility(View.VISIBLE);
		detectingAnimation.setVisibility(View.VISIBLE);
		detectingAnimation.playAnimation();
	}

	private void hideDetectingOverlay() {
		detectingCover.setVisibility(View.GONE);
		// The animation is cancelled before the view is hidden, so it stops rather than running
		// while gone.
		detectingAnimation.cancelAnimation();
		detectingAnimation.setVisibility(View.GONE);
	}

	@Override
	public void onNewIntent(Intent intent) {
		// Neither setIntent nor readIntent is called, so a new intent leaves pickType and
		// getIntent() unchanged.
		super.onNewIntent(intent);

	}

	@OnClick(R.id.num_layout)
	void onNumLayoutClicked() {
		// Share layers are hidden first. Then the flag flips and is applied to the current tab's
		// grid or folder list.
		resetFragmentSelections();
		numLayoutChecked = !numLayoutChecked;
		setCheckedState(numLayoutChecked);
	}

	@OnClick(R.id.back)
	void onBackBtnClicked() {
		// 如果当前Fragment没消耗掉back事件再往外层返回事件
		if (!fragments.get(currentTab).onLongClick2(backButton)) {
			// Reports the back event before the activity finishes.
			reportBackEntrance();
			finish();
		}

	}

	@OnClick(R.id.cancel)
	void onCancelBtnClicked() {
		// Top-bar cancel, share and delete clicks go to the fragment at currentTab, with the
		// clicked view passed along.
		fragments.get(currentTab).onViewClick(cancelButton);
	}

	@OnClick(R.id.share)
	void onShareBtnClicked() {
		fragments.get(currentTab).onItemClick2(shareButton);
	}

	@OnClick(R.id.delete)
	void onDeleteBtnClicked() {
		// Share layers are hidden before the delete is forwarded.
		resetFragmentSelections();
		fragments.get(currentTab).onViewLongClick(deleteButton);
	}

	@OnClick(R.id.my_album)
	void onAlbumBtnClicked() {
		// Clicking the tab that is already active does nothing.
		if (currentTab != 0) {
			selectTab(0);
		}
	}

	@OnClick(R.id.photo_bt)
	void onPhotoBtnClicked() {
		// Brings the main screen to the front at page 0, reusing an existing instance. Then both
		// tabs get onItemDeselected.
		Intent intent = new Intent(GalleryActivity.this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("com.melbera.camera.extra.PAGE", 0);
		startActivity(intent);
		fragmentTabListener.onItemDeselected(0);// 重置相册
		fragmentTabListener.onItemDeselected(1);
		overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
	}

	@OnClick(R.id.other_album)
	void onOtherAlbumBtnClicked() {
		if (currentTab != 1) {
			// Share layers are hidden only when switching to the other-albums tab.
			resetFragmentSelections();
			selectTab(1);
		}
	}

	@OnClick(R.id.select_next)
	void onSelectNextBtnClicked() {
		// An empty selection only shows a toast.
		if (selectedImages.size() > 0) {
			runTask(new DelayedTask(1) {
				@Override
				public void run() {
					if (isTemplateMode()) {
						if (TextUtils.isEmpty(templatePackage)) {
							// Without a template package the collage opens from the entrance. With
							// one, a selection of exactly imageNum images is passed as it is.
							CollageActivity.launchWithEntrance(GalleryActivity.this, selectedImages, 108, entrance);
						} else if (selectedImages.size() == imageNum) {
							CollageActivity.launchWithTemplate(GalleryActivity.this, selectedImages, templatePackage, 108,
									entrance);
						} else {
							// 选中数量不足时重复已选图片补足模板数量
							fullSelectedList = null;
							// fullSelectedList is nulled first, so fillTemplateImages builds a new
							// padded copy rather than extending an earlier one.
							fillTemplateImages();
							CollageActivity.launchWithTemplate(GalleryActivity.this, fullSelectedList, templatePackage, 108,
									entrance);
						}
					} else if (isFreestyleMode()) {
						// Freestyle returns under request code 106, which closes this screen on
						// RESULT_OK.
						FreeStyleActivity.start(GalleryActivity.this, selectedImages, 106, entrance);
					} else if (isAddFreestyleMode() || isLockScreenMode()) {
						// The launching intent is reused as the result: the photos to add, or the
						// lock screen's background. The list is nested in a Bundle under "images",
						// which is itself stored under "images".
						Intent intent = getIntent();
						Bundle bundle = new Bundle();
						bundle.putParcelableArrayList("images", selectedImages);
						intent.putExtra("images", bundle);
						setResult(RESULT_OK, intent);
						finish();
					} else {
						// The remaining modes go to the collage. A lone item of type 1 or 4 is
						// refused with a toast, and because of the return no select event is
						// reported.
						if (selectedImages.size() == 1
								&& (selectedImages.get(0).type == 4 || selectedImages.get(0).type == 1)) {
							ToastUtils.show(R.string.at_least_two_video);
							return;
						}
						// A background category from the launch intent selects
						// launchWithBackground; both paths use request code 106.
						if (categoryName != null) {
							CollageActivity.launchWithBackground(GalleryActivity.this, selectedImages, categoryName, itemName,
									106);
						} else {
							CollageActivity.launchWithEntrance(GalleryActivity.this, selectedImages, 106, entrance);
						}
					}
					// Reported after every launch or result, except for the refused lone video.
					reportSelectEvent();
				}
			});
		} else {
			ToastUtils.show(R.string.at_least_one_photo);
		}
	}

	public void runTask(DelayedTask task) {
		// Null tasks are ignored; otherwise execute is called right away.
		if (task != null) {
			task.execute();
		}
	}

	@OnClick(R.id.select_delete_all)
	void onSelectDeleteAllBtnClick() {
		// Clearing an empty selection does nothing.
		if (selectedImages.size() > 0) {
			selectedImages.clear();
			selectedContainer.removeAllViews();
			if (maxCount == 1) {
				if (isFreestyleMode() || isAddFreestyleMode() || isTemplateMode()) {
					selectTipsView.setText(getString(R.string.select_photo_one, maxCount, selectedImages.size()));
				} else {
					selectTipsView.setText(getString(R.string.select_photo_video_one, maxCount, selectedImages.size()));
				}
			} else {
				if (isFreestyleMode() || isAddFreestyleMode() || isTemplateMode()) {
					selectTipsView.setText(getString(R.string.select_photos, maxCount, selectedImages.size()));
				} else {
					selectTipsView.setText(getString(R.string.select_photos_videos, maxCount, selectedImages.size()));
				}

			}
			deleteAllButton.setVisibility(View.GONE);
			// selectedTags is non-null here, since a non-empty selection means addSelectedImage
			// ran and created it. Each tagged thumbnail's rotation goes back to 0, undoing the
			// decrements made by single removals.
			for (SelectedTag selectedTag : selectedTags) {
				selectedTag.thumbnail.setRotation(0);
			}
			// Each page's adapter is notified only if the fragment and adapter exist.
			if (fragments != null && fragments.get(0) != null && fragments.get(0).getAdapter() != null) {
				fragments.get(0).getAdapter().notifyDataSetChanged();
			}
			if (fragments != null && fragments.get(1) != null && fragments.get(1).getAdapter() != null) {
				fragments.get(1).getAdapter().notifyDataSetChanged();
			}
		}
	}

	/** 重置fragment的选择状态 */
	private void resetFragmentSelections() {
		((GalleryFragment) fragments.get(0)).hideShareLayer();
		((OtherGalleryFragment) fragments.get(1)).hideSharePanel();
	}

	/** 清除选择的状态 */
	public void clearGridSelection(ListGridAdapter adapter) {
		// Turns select-all off and takes the adapter out of selection mode. clearFolderSelection
		// does the same for the folder list.
		numLayoutChecked = false;
		adapter.setSelectionMode(false);
	}

	/** 清除相册选择的状态 */
	public void clearFolderSelection(FolderListAdapter adapter) {
		numLayoutChecked = false;
		adapter.setSelectionMode(false);
	}

	private void setCheckedState(boolean flag) {
		// The other-albums tab applies the flag through its fragment. The first tab applies it
		// straight to its grid adapter, if there is one.
		if (currentTab == 1) {
			((OtherGalleryFragment) fragments.get(1)).setAllSelected(flag);
		} else {
			ListGridAdapter adapter = fragments.get(currentTab).getAdapter();
			if (adapter != null) {
				adapter.setAllSelected(flag);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// 动态语言
		todayText = getString(R.string.today);
		yesterdayText = getString(R.string.yesterday);
		thisMonthText = getString(R.string.this_month);
		todayLabel = todayText;
		yesterdayLabel = yesterdayText;
		thisMonthLabel = thisMonthText;
		// Tells the visible fragment it is entering, then dismisses any dialog still showing.
		fragments.get(currentTab).onEnterMode();
		if (permissionDialog != null && permissionDialog.isShowing()) {
			permissionDialog.dismiss();
		}
		if (tipDialog != null && tipDialog.isShowing()) {
			tipDialog.dismiss();
		}
	}

	public void sendBeanToCurrentFragment(ThumbnailBean thumbnailBean) {
		// Uses request code 101, which onActivityResult routes back to the fragment at currentTab.
		fragments.get(currentTab).onThumbnailClick(thumbnailBean, 101);
	}

	public void selectTab(int pos) {
		// 点击tab，进行当前相册的刷新
		ListGridAdapter adapter = fragments.get(currentTab).getAdapter();
		// Clears the selection on the tab being left, shows the other-albums action menu and moves
		// the indicator line before switching.
		if (adapter != null) {
			clearGridSelection(adapter);
		}
		((OtherGalleryFragment) fragments.get(1)).showActionMenu();
		pageListener.resetPageState(pos);
		if (pos == 0) {
			currentTab = 0;
			// The pager jumps without animation. currentTab is already pos, so the page-selected
			// callback ignores the change.
			viewPager.setCurrentItem(currentTab, false);
			fragments.get(currentTab).onExitMode();
			// Title, share button and tab colours follow the new tab.
			updateTabTitles(pos);
		} else if (pos == 1) {
			currentTab = 1;
			viewPager.setCurrentItem(currentTab, false);
			fragments.get(currentTab).onExitMode();
			updateTabTitles(pos);
		}
	}

	/**
	 * onItemSelected reselects the current tab only when the reported position is that tab.
	 * onItemDeselected calls setSelectedFolderChecked(true) on the other-albums fragment in its
	 * mode 1, and setSelectMode(true) in every other case.
	 */
	private SwapSelectionListener fragmentTabListener = new SwapSelectionListener() {
		@Override
		public void onItemSelected(int position) {
			if (position == currentTab) {
				selectTab(currentTab);
			}
		}

		@Override
		public void onItemDeselected(int position) {
			if (position == 1) {
				OtherGalleryFragment fragment = ((OtherGalleryFragment) fragments.get(1));
				if (fragment.getMode() == 1) {
					fragment.setSelectedFolderChecked(true);
				} else {
					fragment.setSelectMode(true);
				}
			} else {
				fragments.get(position).setSelectMode(true);
			}
		}

	};

	/** 滑动切换页面时切换tab，不再设置ViewPager的当前页 */
	private void selectTabSilently(int pos) {
		// Same steps as selectTab, minus setCurrentItem and the indicator reset. The pager has
		// already moved, and onPageScrollStateChanged resets the line once scrolling is idle.
		ListGridAdapter adapter = fragments.get(currentTab).getAdapter();
		if (adapter != null) {
			clearGridSelection(adapter);
		}
		((OtherGalleryFragment) fragments.get(1)).showActionMenu();
		if (pos == 0) {
			currentTab = 0;
			fragments.get(currentTab).onExitMode();
			updateTabTitles(pos);
		} else if (pos == 1) {
			currentTab = 1;
			fragments.get(currentTab).onExitMode();
			updateTabTitles(pos);
		}
	}

	private void updateTabTitles(int pos) {
		// Tab 0 shows the gallery title with share. Tab 1 shows the other-albums title without
		// share in mode 0, or the open folder's path with share in mode 1.
		if (pos == 0) {
			titleView.setText(R.string.gallery);
			shareButton.setVisibility(View.VISIBLE);
			myAlbumTab.setTextColor(selectedTextColor);
			otherAlbumTab.setTextColor(unselectedTextColor);

		} else if (pos == 1) {
			OtherGalleryFragment fragment = ((OtherGalleryFragment) fragments.get(1));
			if (fragment.getMode() == 0) {
				titleView.setText(R.string.other_gallery);
				shareButton.setVisibility(View.GONE);
				myAlbumTab.setTextColor(unselectedTextColor);
				otherAlbumTab.setTextColor(selectedTextColor);

			} else if (fragment.getMode() == 1) {
				titleView.setText(fragment.getFolderPath(fragment.getSelectedFolderIndex()));
				shareButton.setVisibility(View.VISIBLE);
				myAlbumTab.setTextColor(unselectedTextColor);
				otherAlbumTab.setTextColor(selectedTextColor);

			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 101 is the code sendBeanToCurrentFragment uses, so its result goes back to the current
		// fragment. RESULT_OK on 106 or 108 (the codes the next button launches with) or on 107
		// closes the gallery.
		if (requestCode == 101) {
			fragments.get(currentTab).onActivityResult(requestCode, resultCode, data);
		} else if ((requestCode == 106 || requestCode == 108) && resultCode == RESULT_OK) {
			finish();
		} else if (requestCode == 107 && resultCode == RESULT_OK) {
			finish();
		} else if (requestCode == 4008 && storagePermissionPending) {
			boolean denied = PermissionUtils.isDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			AnalyticsEvents.trackFunEventWithSuffix("permission_gallery", "storage_dlg_click", String.valueOf(!denied));
			storagePermissionPending = false;
			if(denied){
				ToastUtils.show(
						String.format(getString(R.string.permission_storage_error), getString(R.string.app_name)));
				finish();
			}
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key goes to the current fragment first. If the fragment does not consume it,
		// exitGallery runs and the event still reaches super.onKeyUp.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//如果当前Fragment没消耗掉back事件再往外层返回事件
			if(fragments.get(currentTab).onKeyUp(keyCode, event)) {
				return true;
			}
			exitGallery();
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * 相册变化的监听器
	 */
	private ContentObserver mediaObserver;

	@Override
	public void onResume() {
		super.onResume();
		// Created and registered once per activity instance. Later resumes reuse it, and onDestroy
		// unregisters it.
		if (mediaObserver == null) {
			mediaObserver = new ContentObserver(uiHandler) {

				@Override
				public void onChange(boolean selfChange) {
					// On any reported change every fragment runs onDestroyView2.
					if (fragments != null) {
						for (GalleryCallback fragment : fragments) {
							fragment.onDestroyView2();
						}
					}
				}
			};
			// false means only changes reported for this exact URI are delivered, not changes to
			// its descendants.
			getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, mediaObserver);
		}
		// A spinner dialog still showing on resume is refreshed.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.refresh();
		}
	}

	private SpinnerDialog progressDialog;
	private ArrayList<BitmapBean> fullSelectedList;
	private List<SelectedTag> selectedTags;
	private CustomAlertDialog permissionDialog;
	private CustomAlertDialog tipDialog;
	private boolean isArtist;
	private View bannerLine;
	private boolean isFaceSwap;

	private ItemClickListener galleryStateListener = new ItemClickListener() {
		@Override
		public void onSelectionModeChanged(boolean isSelectMode) {
			// Selection mode swaps the normal top panel for the checked one. INVISIBLE keeps the
			// normal panel's space while it is hidden.
			if (isSelectMode) {
				topPanel.setVisibility(View.INVISIBLE);
				checkedTopPanel.setVisibility(View.VISIBLE);
			} else {
				topPanel.setVisibility(View.VISIBLE);
				checkedTopPanel.setVisibility(View.GONE);
			}
		}

		@Override
		public void onSelectedCountChanged(boolean isSelectMode, int selectedCount) {
			// Only stored; getSelectedCount subtracts it from checkedCount.
			otherCount = selectedCount;
		}

		@Override
		public void onSelectedBeansChanged(boolean isSelectMode, int selectedCount) {
			// 关联右上角显示控件
			checkedCount = selectedCount;
			// The count text is selectedCount, a slash, then the current fragment's getLayoutId()
			// value.
			selectedCountView.setText(selectedCount + "/" + fragments.get(currentTab).getLayoutId());
			if (currentTab == 0) {
				// On the first tab, zero selected dims share and delete to 0.6 alpha, disables
				// them and takes the grid out of selection mode.
				if (selectedCount == 0) {
					shareButton.setAlpha(0.6f);
					shareButton.setEnabled(false);// 设置false 否则禁用了alpha也没用
					deleteButton.setAlpha(0.6f);
					deleteButton.setEnabled(false);
					ListGridAdapter adapter = fragments.get(currentTab).getAdapter();
					if (adapter != null) {
						clearGridSelection(adapter);
					}
				} else {
					shareButton.setAlpha(1f);
					deleteButton.setAlpha(1.0f);
					shareButton.setEnabled(true);
					deleteButton.setEnabled(true);
				}
			} else if (currentTab == 1) {
				OtherGalleryFragment fragment = ((OtherGalleryFragment) fragments.get(currentTab));
				// In folder mode 1, share and delete both follow the count. Otherwise only delete
				// does, since updateTabTitles hides share in mode 0. Zero selected also brings
				// back the fragment's action menu.
				if (fragment.getMode() == 1) {
					if (selectedCount == 0) {
						shareButton.setAlpha(0.6f);
						shareButton.setEnabled(false);// 设置false 否则禁用了alpha也没用
						deleteButton.setAlpha(0.6f);
						deleteButton.setEnabled(false);
						fragment.showActionMenu();
					} else {
						shareButton.setAlpha(1f);
						deleteButton.setAlpha(1.0f);
						shareButton.setEnabled(true);
						deleteButton.setEnabled(true);
					}
				} else {
					if (selectedCount == 0) {
						deleteButton.setAlpha(0.6f);
						deleteButton.setEnabled(false);// 设置false 否则禁用了alpha也没用
						fragment.showActionMenu();
					} else {
						deleteButton.setAlpha(1.0f);
						deleteButton.setEnabled(true);
					}
				}

			}
		}

		@Override
		public void onAllSelectedChanged(boolean flag) {
			// Keeps the select-all toggle in step with the fragment, so the next num_layout click
			// flips from the right state.
			numLayoutChecked = flag;// 联动全选
		}
	};

	public void updateTitleForTab(int tabId, int catagoryId) {
		// tabId 0 shows the other-albums title without share. tabId 1 shows the folder path for
		// catagoryId, with share.
		if (tabId == 0) {
			titleView.setText(R.string.other_gallery);
			shareButton.setVisibility(View.GONE);
		} else if (tabId == 1) {
			shareButton.setVisibility(View.VISIBLE);
			OtherGalleryFragment fragment = ((OtherGalleryFragment) fragments.get(1));
			titleView.setText(fragment.getFolderPath(catagoryId));
		}
	}

	public int getSelectedCount() {
		// Example: checkedCount 5 and otherCount 2 give 3.
		return checkedCount-otherCount;
	}

	public int getOtherCount(){
		return otherCount;
	}

	public void refreshSelectedPanel() {
		int childCount = selectedContainer.getChildCount();
		for (int i = 0; i < childCount; i++) {
		}
		// Refreshes the title, share button and tab colours for currentTab.
		updateTabTitles(currentTab);
	}

	/**
	 * 按日期把图片分组：今天、昨天、本周(按天)、本月及更早(按月)，每组按行拆分
	 */
	public ArrayList<Object> buildDateSections(ArrayList<ThumbnailBean> thumbnailBeens, HashMap<String, Integer> countInfo, CalendarDate currDate,
			int screenColumns) {
		// The result mixes DateSectionHeader objects with row lists of at most screenColumns
		// thumbnails, in input order. An empty input returns an empty list and leaves countInfo
		// untouched.
		ArrayList<Object> allData = new ArrayList<Object>();
		int total = thumbnailBeens.size();
		if (total == 0) {
			return allData;
		}
		ThumbnailBean itemBean = thumbnailBeens.get(0);
		CalendarDate itemDate = new CalendarDate(itemBean.getDateAdded());
		// currDate is overwritten with the current time, so the caller's value serves only as a
		// holder. Yesterday is exactly 86400000 ms, one day, earlier.
		currDate.setTimeMillis(System.currentTimeMillis());
		CalendarDate yesterdayDate = new CalendarDate(currDate.getTimeMillis() - 86400000L);
		// 今天
		boolean today;
		// 本周
		boolean week;
		// The first item picks the opening header: today, a weekday label within 7 days, this
		// month, or its own month label. The today and week flags decide which grouping stages run
		// below.
		if (itemDate.isSameDay(currDate)) { // 今天
			allData.add(new DateSectionHeader(todayText, todayLabel));
			today = true;
			week = false;
		} else if (itemDate.isWithinDays(currDate, 7)) { // 本周
			allData.add(new DateSectionHeader(itemDate.getWeekdayLabel()));
			today = false;
			week = true;
		} else {
			if (itemDate.isSameMonth(currDate)) { // 本月
				allData.add(new DateSectionHeader(thisMonthText, thisMonthLabel));
			} else { // 其它
				allData.add(new DateSectionHeader(itemDate.getMonthLabel()));
			}
			today = false;
			week = false;
		}
		// Each group starts with its header and a row already holding its first item, which
		// fillDateGroup counts as 1.
		ArrayList<Object> currRow = new ArrayList<Object>();
		allData.add(currRow);
		currRow.add(itemBean);
		// 昨天
		boolean yesterday;
		int currIndex;
		int adOffset;
		int groupIndex;
		boolean finishedAfterToday;
		// Today's items are grouped by day. Example with 4 columns and 5 items from today: the
		// first row holds 4, a second row takes the fifth, currIndex becomes 5 and the today count
		// is 5.
		if (today) {
			int[] counts = fillDateGroup(thumbnailBeens, countInfo, itemDate, screenColumns, allData, 1, 1, 0, 1);
			currIndex = counts[0];
			adOffset = counts[2];
			countInfo.put(todayLabel, counts[1]);
			countInfo.put(todayLabel + "_" + adTag, counts[3]);
			// Every item was from today, so finishedAfterToday skips all later stages.
			if (currIndex >= total) {
				yesterday = false;
				groupIndex = 1;
				finishedAfterToday = true;
			} else {
				itemDate = new CalendarDate(thumbnailBeens.get(currIndex).getDateAdded());
				// The next item opens the second group: yesterday, a weekday within 7 days (which
				// sets week), or a month.
				if (itemDate.isSameDay(yesterdayDate)) {
					allData.add(new DateSectionHeader(yesterdayText, yesterdayLabel));
					yesterday = true;
				} else if (itemDate.isWithinDays(currDate, 7)) { // 本周
					allData.add(new DateSectionHeader(itemDate.getWeekdayLabel()));
					yesterday = false;
					week = true;
				} else {
					if (itemDate.isSameMonth(currDate)) { // 本月
						allData.add(new DateSectionHeader(thisMonthText, thisMonthLabel));
					} else { // 其它
						allData.add(new DateSectionHeader(itemDate.getMonthLabel()));
					}
					yesterday = false;
				}
				currRow = new ArrayList<Object>();
				allData.add(currRow);
				currRow.add(thumbnailBeens.get(currIndex));
				currIndex++;
				groupIndex = 2;
				finishedAfterToday = false;
			}
		} else {
			// When the list does not start with today, grouping continues from index 1, with the
			// first item's date in itemDate.
			yesterday = false;
			currIndex = 1;
			adOffset = 0;
			groupIndex = 1;
			finishedAfterToday = false;
		}

		boolean finishedAfterYesterday;
		// Yesterday's group is filled by day and counted under the yesterday label. The item after
		// it opens a weekday or month group.
		if (yesterday) {
			int[] counts = fillDateGroup(thumbnailBeens, countInfo, itemDate, screenColumns, allData, groupIndex, currIndex, adOffset, 1);
			currIndex = counts[0];
			adOffset = counts[2];
			countInfo.put(yesterdayLabel, counts[1]);
			countInfo.put(yesterdayLabel + "_" + adTag, counts[3]);
			if (currIndex >= total) {
				finishedAfterYesterday = true;
			} else {
				itemDate = new CalendarDate(thumbnailBeens.get(currIndex).getDateAdded());
				if (itemDate.isWithinDays(currDate, 7)) { // 本周
					allData.add(new DateSectionHeader(itemDate.getWeekdayLabel()));
					week = true;
				} else if (itemDate.isSameMonth(currDate)) { // 本月
					allData.add(new DateSectionHeader(thisMonthText, thisMonthLabel));
				} else { // 其它
					allData.add(new DateSectionHeader(itemDate.getMonthLabel()));
				}
				currRow = new ArrayList<Object>();
				allData.add(currRow);
				currRow.add(thumbnailBeens.get(currIndex));
				currIndex++;
				groupIndex++;
				finishedAfterYesterday = false;
			}
		} else {
			finishedAfterYesterday = false;
		}

		boolean finishedAfterWeek = false;
		// Each weekday group is filled by day and counted under its weekday label. A next item
		// still within 7 days opens another weekday group. One outside opens a month group and
		// breaks to the month stage with finishedAfterWeek false.
		if (!finishedAfterYesterday && week) {
			finishedAfterWeek = true;
			// When fillDateGroup returns total, currIndex becomes total + 1 and the loop ends with
			// finishedAfterWeek still true, so the month stage is skipped.
			while (currIndex <= total) {
				int[] counts = fillDateGroup(thumbnailBeens, countInfo, itemDate, screenColumns, allData, groupIndex, currIndex, adOffset, 1);
				int nextIndex = counts[0];
				adOffset = counts[2];
				countInfo.put(itemDate.getWeekdayLabel(), counts[1]);
				countInfo.put(itemDate.getWeekdayLabel() + "_" + adTag, counts[3]);
				if (nextIndex < total) {
					itemDate = new CalendarDate(thumbnailBeens.get(nextIndex).getDateAdded());
					if (!itemDate.isWithinDays(currDate, 7)) {
						if (itemDate.isSameMonth(currDate)) { // 本月
							allData.add(new DateSectionHeader(thisMonthText, thisMonthLabel));
						} else { // 其它
							allData.add(new DateSectionHeader(itemDate.getMonthLabel()));
						}
						currRow = new ArrayList<Object>();
						allData.add(currRow);
						currRow.add(thumbnailBeens.get(nextIndex));
						currIndex = nextIndex + 1;
						groupIndex++;
						finishedAfterWeek = false;
						break;
					}
					// 本周
					allData.add(new DateSectionHeader(itemDate.getWeekdayLabel()));
					currRow = new ArrayList<Object>();
					allData.add(currRow);
					currRow.add(thumbnailBeens.get(nextIndex));
					groupIndex++;
				}
				currIndex = nextIndex + 1;
			}
		}

		// Month stage, reached unless an earlier stage used up every item. Groups are compared by
		// month and counted under the this-month label or the item's month label.
		if (!finishedAfterToday && !finishedAfterYesterday && !finishedAfterWeek) {
			while (currIndex <= total) {
				int[] counts = fillDateGroup(thumbnailBeens, countInfo, itemDate, screenColumns, allData, groupIndex, currIndex, adOffset, 2);
				int nextIndex = counts[0];
				adOffset = counts[2];
				String key;
				if (itemDate.isSameMonth(currDate)) {
					key = thisMonthLabel;
				} else {
					key = itemDate.getMonthLabel(); // 其它
				}
				countInfo.put(key, counts[1]);
				countInfo.put(key + "_" + adTag, counts[3]);
				if (nextIndex < total) {
					itemDate = new CalendarDate(thumbnailBeens.get(nextIndex).getDateAdded());
					// Every month group opened here gets the plain month label as its header.
					allData.add(new DateSectionHeader(itemDate.getMonthLabel()));
					currRow = new ArrayList<Object>();
					allData.add(currRow);
					currRow.add(thumbnailBeens.get(nextIndex));
					groupIndex++;
				}
				currIndex = nextIndex + 1;
			}
		}
		return allData;
	}

	/**
	 * 把与groupDate同组的连续图片按行加入allData，compareMode为1按天比较，为2按月比较
	 * 
	 * @return {下一个未处理的位置, 本组数量, adOffset, 广告数量}
	 */
	private int[] fillDateGroup(ArrayList<ThumbnailBean> thumbnailBeens, HashMap<String, Integer> countInfo, CalendarDate groupDate, int screenColumns,
			ArrayList<Object> allData, int groupIndex, int currIndex, int adOffset, int compareMode) {
		ArrayList<Object> currRow;
		// Continues the row last added to allData. Each caller adds that row just before calling,
		// so items join the group's first row.
		Object lastObj = allData.get(allData.size() - 1);
		if (lastObj instanceof ArrayList) {
			currRow = (ArrayList<Object>) lastObj;
		} else {
			currRow = new ArrayList<Object>();
		}
		int total = thumbnailBeens.size();
		int dateItemCount = 1;
		int thisRowMediaCount = 1;
		// Stops at the first item outside the group: compareMode 1 requires the same day as
		// groupDate, 2 the same month.
		for (; currIndex < total; currIndex++) {
			CalendarDate tempDate = new CalendarDate(thumbnailBeens.get(currIndex).getDateAdded());
			if ((compareMode != 1 || !tempDate.isSameDay(groupDate))
					&& (compareMode != 2 || !tempDate.isSameMonth(groupDate))) {
				break;
			}
			// Rows fill up to screenColumns items, then a new row starts. The counter is set to 0
			// and then incremented to 1 for the item just placed. Example with 3 columns and 7
			// items: rows of 3, 3 and 1.
			if (thisRowMediaCount < screenColumns) {
				currRow.add(thumbnailBeens.get(currIndex));
			} else {
				currRow = new ArrayList<Object>();
				allData.add(currRow);
				currRow.add(thumbnailBeens.get(currIndex));
				thisRowMediaCount = 0;
			}
			thisRowMediaCount++;
			dateItemCount++;
		}
		// Returns the first index outside the group (or total), the group size including its first
		// item, adOffset as it was passed, and 0 as the ad count.
		return new int[] { currIndex, dateItemCount, adOffset, 0 };
	}

	/** 分类跳转逻辑 */
	public int getTopicId() {
		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra gives 0.
			return intent.getIntExtra("com.melbera.camera.extra.TOPIC_ID", 0);
		}
		return 0;
	}

	public void addSelectedImage(final ThumbnailBean thumbnailBean, boolean isFromImageThread, int tabId,final Bitmap btmap) {
		// Limits come first: canSelectMore shows a toast and returns false once maxCount is
		// reached, or maxVideos for types 1 and 4.
		if (canSelectMore(thumbnailBean.getHeight())) {
			final BitmapBean bitmapBean = new BitmapBean();
			bitmapBean.uri = thumbnailBean.getUri();
			// The thumbnail's height carries the media type, its width the rotation degree and its
			// timestamp the duration; each is copied into the bean.
			bitmapBean.type = thumbnailBean.getHeight();
			bitmapBean.path = thumbnailBean.getPath();
			bitmapBean.degree = thumbnailBean.getWidth();
			bitmapBean.duration = thumbnailBean.getTimestamp();
			// Duplicates are rejected only when isFromImageThread is true, through the list's
			// contains check.
			if (isFromImageThread && selectedImages.contains(bitmapBean)) {
				ToastUtils.show(R.string.slecet_duplicate_picture);
				return;
			}
			selectedImages.add(bitmapBean);
			if (maxCount == 1) {
				if (isFreestyleMode() || isAddFreestyleMode() || isTemplateMode()) {
					selectTipsView
							.setText(getString(R.string.select_photo_one, maxCount, selectedImages.size()));
				} else {
					selectTipsView.setText(
							getString(R.string.select_photo_video_one, maxCount, selectedImages.size()));
				}

			} else {
				if (isFreestyleMode() || isAddFreestyleMode() || isTemplateMode()) {
					selectTipsView.setText(getString(R.string.select_photos, maxCount, selectedImages.size()));
				} else {
					selectTipsView.setText(
							getString(R.string.select_photos_videos, maxCount, selectedImages.size()));
					// 防止选择30s以上视频提示过频
					if (thumbnailBean.getTimestamp() > 30000L && UserSettings.isShowTipSelBeyond30sVideo()) {
						UserSettings.setShowTipSelBeyond30sVideo(false);
						showGifToVideoDialog(this, null);
					}
				}

			}

			// Each entry is a RelativeLayout tagged with a SelectedTag, so the shared click
			// listener can find its bean and its source tab.
			RelativeLayout thumbnailLay = new RelativeLayout(this);
			if (selectedTags == null) {
				selectedTags = new ArrayList<GalleryActivity.SelectedTag>();
			}
			SelectedTag selectedTag = new SelectedTag(bitmapBean, thumbnailBean, tabId);
			selectedTags.add(selectedTag);
			thumbnailLay.setTag(selectedTag);
			int pictureSize = getResources().getDimensionPixelSize(R.dimen.gallery_select_bitmap_size);
			int deleteSize = getResources().getDimensionPixelSize(R.dimen.gallery_select_close_size);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(pictureSize, pictureSize);
			ImageView thumbnailView = new ImageView(this);
			thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Offsetting the image by half the close icon's size lets the icon, pinned to the top
			// left, overlap the image's corner.
			params.leftMargin = deleteSize / 2;
			params.topMargin = deleteSize / 2;
			thumbnailLay.addView(thumbnailView, params);
			// A bitmap passed in is shown directly. Otherwise the image loads from the URI with a
			// default placeholder.
			if(btmap==null){
				ImageViewLoader.load(this, bitmapBean.uri.toString(), R.drawable.default_image, thumbnailView);
			}else{
				thumbnailView.setImageBitmap(btmap);
			}

			ImageView deleteView = new ImageView(this);
			deleteView.setTag("close");
			deleteView.setImageResource(R.drawable.icon_collage_select_cancle);
			RelativeLayout.LayoutParams cancleParams = new RelativeLayout.LayoutParams(deleteSize, deleteSize);
			cancleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			cancleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

			thumbnailLay.addView(deleteView, cancleParams);
			View.OnClickListener clicklistener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Clicking the image or the close icon removes the entry: the tag's bean
					// leaves selectedImages, the layout leaves the strip and the tip recounts.
					RelativeLayout temp = (RelativeLayout) v.getParent();
					SelectedTag tag = (SelectedTag) temp.getTag();// thumbnailLay
					selectedImages.remove(tag.selectedBean);
					selectedContainer.removeView(temp);
					if (maxCount == 1) {
						if (isFreestyleMode() || isAddFreestyleMode() || isTemplateMode()) {
							selectTipsView.setText(getString(R.string.select_photo_one, maxCount, selectedImages.size()));
						} else {
							selectTipsView.setText(getString(R.string.select_photo_video_one, maxCount, selectedImages.size()));
						}

					} else {
						if (isFreestyleMode() || isAddFreestyleMode() || isTemplateMode()) {
							selectTipsView.setText(getString(R.string.select_photos, maxCount, selectedImages.size()));
						} else {
							selectTipsView.setText(getString(R.string.select_photos_videos, maxCount, selectedImages.size()));
						}

					}
					// Delete-all hides once fewer than two remain, mirroring the two-or-more rule
					// used when adding.
					if (selectedImages.size() < 2 && deleteAllButton.getVisibility() == View.VISIBLE) {
						deleteAllButton.setVisibility(View.GONE);
					}
					// The source thumbnail's rotation drops by 1 and its tab's adapter is
					// notified. Delete-all resets this value to 0.
					tag.thumbnail.setRotation(tag.thumbnail.getRotation() - 1);
					fragments.get(tag.fragmentIndex).getAdapter().notifyDataSetChanged();
				}
			};
			thumbnailView.setOnClickListener(clicklistener);
			deleteView.setOnClickListener(clicklistener);
			int layWidth = getResources().getDimensionPixelSize(R.dimen.gallery_select_layout_width);
			int layHeight = getResources().getDimensionPixelSize(R.dimen.gallery_select_layout_height);
			LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(layWidth, layHeight);
			selectedContainer.addView(thumbnailLay, layParams);
			// 滚动到最右侧，显示最新选中的图片
			selectedContainer.post(new Runnable() {
				@Override
				public void run() {
					selectedScroll.fullScroll(View.FOCUS_RIGHT);
				}
			});


			// 选中两张及以上时显示全部删除按钮
			if (selectedImages.size() >= 2 && deleteAllButton.getVisibility() != View.VISIBLE) {
				deleteAllButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/** 选择30s以上视频时的提示 */
	public static void showGifToVideoDialog(Context context, DialogInterface.OnClickListener listener) {
		// Builds a tip dialog that can be cancelled or dismissed by an outside touch. The positive
		// button calls the optional listener, then dismisses.
		CustomAlertDialog.AlertDialogBuilder builder = new CustomAlertDialog.AlertDialogBuilder(context);
		builder.setPositiveButton(R.string.check_gif_to_video_sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				if (listener != null) {
					listener.onClick(dialogInterface, i);
				}
				dialogInterface.dismiss();
			}
		});
		builder.setTitle(R.string.tip);
		Drawable emojiDrawable = AppContext.getContext().getResources().getDrawable(R.drawable.update_emoji1);
		emojiDrawable.setBounds(0, 0, DensityUtils.dpToPx(18.0F), DensityUtils.dpToPx(15.0F));
		EmojiSpan emojiSpan = new EmojiSpan(emojiDrawable);
		emojiSpan.setAlignment(0);
		String value = AppContext.getContext().getResources().getString(R.string.sel_beyond_30s_video_dialog_msg);
		SpannableString ss = new SpannableString(value);
		// 文案中的"1"替换为表情
		int index = value.indexOf("1");
		ss.setSpan(emojiSpan, index, index + 1, 1);
		builder.setMessage(ss);
		CustomAlertDialog tipDialog = builder.create();
		tipDialog.setCancelable(true);
		tipDialog.setCanceledOnTouchOutside(true);
		tipDialog.show();
		TextStyler.applyDialogFont(tipDialog);
		tipDialog.show();
	}

	public boolean canSelectMore(int type) {
		// A full selection gets a limit toast chosen by maxCount and collage mode. Otherwise an
		// item of type 1 or 4 is refused once getVideoCount reaches maxVideos. Example: maxVideos
		// 4 with 4 such items picked refuses a fifth but still accepts other types.
		if (selectedImages.size() >= maxCount) {
			if (maxCount == 1) {
				if (isCollageMode()) {
					ToastUtils.show(getString(R.string.already_select_photos_videos, maxCount));
				} else {
					ToastUtils.show(getString(R.string.already_select_photo_video_one, maxCount));
				}

			} else {
				if (isCollageMode()) {
					ToastUtils.show(getString(R.string.already_select_photos, maxCount));
				} else {
					ToastUtils.show(getString(R.string.already_select_photo_one, maxCount));
				}

			}
		} else {
			if ((type == 1 || type == 4) && getVideoCount() >= maxVideos) {
				ToastUtils.show(getString(R.string.collage_video_max_tip, maxVideos));
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return 获取已经选中的视频数量
	 */
	public int getVideoCount() {
		// Counts types 4 and 1, the same types that canSelectMore limits.
		int videoCount = 0;
		for (BitmapBean bitmapBean : selectedImages) {
			if (bitmapBean.type == 4 || bitmapBean.type == 1) {
				videoCount++;
			}
		}
		return videoCount;
	}

	@Override
	public void finish() {
		super.finish();
	}

	public String getPackageNameExtra() {
		return packageName;
	}

	public String getGifTitle() {
		return gifTitle;
	}

	public int getAutoScrollPosition() {
		return autoScrollPosition;
	}

	public String getFilterPackage() {
		return filterPackage;
	}

	public String getFilterCategoryId() {
		return filterCategoryId;
	}

	public void startDragPreview(ViewGroup gridView, GalleryRowItem gelleryItemView, ThumbnailBean thumbnailBean,
			RectF rectF, Bitmap btmap) {
		// Without a bitmap nothing is shown. Otherwise the parent stops intercepting touches and
		// the pager stops paging until endDragPreview undoes both.
		if (btmap == null)
			return;
		if (dragPreviewHelper == null) {
			// Created on first use, then reused for later previews.
			dragPreviewHelper = new DragPreviewHelper();
		}
		// 使其他view不响应此次事件
		if(gelleryItemView.getParent()!=null){
			gelleryItemView.getParent().requestDisallowInterceptTouchEvent(true);
		}
		viewPager.setCanScroll(false);
		dragPreviewHelper.show(this, gridView, gelleryItemView, thumbnailBean, rectF, btmap, null, false);
	}

	public void endDragPreview(GalleryRowItem galleryItemView) {
		// 使其他view接受触摸事件
		if (galleryItemView.getParent() != null) {
			galleryItemView.getParent().requestDisallowInterceptTouchEvent(false);
		}
		viewPager.setCanScroll(true);
		if (dragPreviewHelper != null) {
			dragPreviewHelper.hide();
		}
	}

	/**
	 * Links one strip entry to its bean in selectedImages, to the ThumbnailBean whose rotation is
	 * adjusted on removal, and to the tab index whose adapter is notified.
	 */
	class SelectedTag {
		public SelectedTag(BitmapBean selectedBean, ThumbnailBean thumbnail, int fragmentIndex) {
			this.selectedBean = selectedBean;
			this.thumbnail = thumbnail;
			this.fragmentIndex = fragmentIndex;
		}

		BitmapBean selectedBean;
		ThumbnailBean thumbnail;
		int fragmentIndex;
	}

	public String getEntrance() {
		return entrance;
	}

	public void exitGallery() {
		reportBackEntrance();
		// Reports the back event, then hands the exit to AppExitHelper.
		AppExitHelper.handleExit();
	}

	public void reportBackEntrance() {
		// A null or empty entrance skips the event.
		if (!TextUtils.isEmpty(entrance)) {
			AnalyticsEvents.trackAlbumBackClick(entrance);
		}
	}

	public void reportSelectEvent() {
		if (!TextUtils.isEmpty(entrance)) {
			AnalyticsEvents.trackAlbumStartClick(entrance);
		}
	}

	public void checkStoragePermission() {
		// Does nothing when the permission is not denied.
		if(!PermissionUtils.isDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
			return;
		}
		AnalyticsEvents.trackFunEventWithSuffix("permission_gallery", "storage_dlg_show", String.valueOf(true));
		// storagePermissionPending is set when PermissionUtils.request returns false. A toast then
		// follows after 500 ms, and onActivityResult checks again when request code 4008 comes
		// back.
		storagePermissionPending = !PermissionUtils.request(GalleryActivity.this, 4008,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (storagePermissionPending) {
			// 改用Toast显示
			runDelayed(new Runnable() {
				@Override
				public void run() {
					ToastUtils.show(String.format(getString(R.string.permission_storage_error),
							getString(R.string.app_name)));
				}
			}, 500L);
		}
	}

	private boolean storagePermissionPending = false;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The permission counts as granted if any WRITE_EXTERNAL_STORAGE entry was granted; then
		// every fragment reloads through onDestroyView2 on the UI thread. Otherwise a toast shows
		// and the activity finishes.
		if (requestCode == 4008) {
			boolean result = false;
			for (int i = 0; i < permissions.length; i++) {
				if (grantResults[i] == PackageManager.PERMISSION_GRANTED && permissions[i]
						.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					result = true;
				}
			}
			AnalyticsEvents.trackFunEventWithSuffix("permission_gallery", "storage_dlg_click",String.valueOf(result));
			if (result) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (fragments != null) {
							for (GalleryCallback fragment : fragments) {
								fragment.onDestroyView2();
							}
						}
					}
				});
			} else {
				ToastUtils.show(String.format(getString(R.string.permission_storage_error), getString(R.string.app_name)));
				finish();
			}
		}
	}

	/** 重复已选图片，直到数量达到模板需要的数量 */
	private void fillTemplateImages() {
		// The list is created on the first call of a fill and kept through its recursion. It
		// starts with the current selection.
		if (fullSelectedList == null) {
			fullSelectedList = new ArrayList<BitmapBean>(imageNum);
			fullSelectedList.addAll(selectedImages);
		}
		// Appends the selected images in order until imageNum is reached. If one pass is not
		// enough it recurses, so the list cycles through the selection. Example: 2 selected and
		// imageNum 5 start as a, b; the first pass gives a, b, a, b, and the recursion adds a.
		for (int i = 0; i < selectedImages.size() && fullSelectedList.size() < imageNum; i++) {
			if (i < selectedImages.size()) {
				fullSelectedList.add(selectedImages.get(i));
			}
		}
		if (fullSelectedList.size() < imageNum) {
			fillTemplateImages();
		}
	}

	/**
	 * 页面切换时移动tab指示线
	 */
	class PageScrollListener implements ViewPager.OnPageChangeListener {
		/**
		 * currentPage is the tab the indicator is drawn for. A lastOffset of -1 means no offset
		 * has been seen since the last reset.
		 */
		int currentPage = currentTab;
		boolean scrolling = false;
		boolean scrollingLeft = currentTab == 0 ? true : false;
		int lastOffset = currentTab == 0 ? 0
					: BitmapUtils.screenWidth;

		@Override
		public void onPageSelected(int opageNum) {
			// A swipe updates the tab without moving the pager again. After selectTab, currentTab
			// already matches, so its callback is ignored.
			if (opageNum != currentTab) {
				currentPage = opageNum;
				selectTabSilently(currentPage);
			}
		}

		@Override
		public void onPageScrolled(int opageNum, float positionOffset, int positionOffsetPixels) {

			/*
			 * 移动指示线
			 */

			Log.e("GalleryPager",opageNum+"..."+positionOffset+"..."+positionOffsetPixels);

			// While dragging, a falling pixel offset sets scrollingLeft false and a rising one
			// sets it true; an equal offset keeps the last direction.
			if (scrolling && lastOffset != -1) {

				if (lastOffset > positionOffsetPixels) {
					scrollingLeft = false;
				} else if (lastOffset < positionOffsetPixels) {
					scrollingLeft = true;
				}
			}
			// The first callback after a reset only records the offset. After that the line moves
			// by half the page offset, because tab 1 rests at half the screen width. Example with
			// a 1080 px screen: tab 1 rests at scrollTo(-540), and dragging from tab 0 by 540 px
			// gives scrollTo(-270).
			if (lastOffset != -1 && positionOffsetPixels != 0.0f) {
				if (currentPage == 0) {
					lineLayout.scrollTo(-positionOffsetPixels / 2, 0);
				} else if (currentPage == 1) {
					if (scrollingLeft) {
						if (opageNum == 0) {
							lineLayout.scrollTo(-positionOffsetPixels / 2, 0);
						} else if (opageNum == 1) {
							lineLayout.scrollTo(-BitmapUtils.screenWidth / 2
									- positionOffsetPixels / 2, 0);
						}
					} else {
						if (opageNum == 0) {
							lineLayout.scrollTo(-positionOffsetPixels / 2, 0);
						} else if (opageNum == 1) {
							lineLayout.scrollTo(-BitmapUtils.screenWidth / 2
									- positionOffsetPixels / 2, 0);
						}

					}
				} else if (currentPage == 2) {
					lineLayout.scrollTo(-BitmapUtils.screenWidth / 2
							- positionOffsetPixels / 2, 0);
				}
			}

			// Saved for the next callback's direction check; this also clears the -1 marker.
			lastOffset = positionOffsetPixels;

		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// state == 1 : 手动移动页面
			// state == 0 : 移动完成
			// state == 2 : 页面自动移动
			if (state == ViewPager.SCROLL_STATE_DRAGGING) {
				// Direction is tracked only while a finger drags, not while the pager settles.
				scrolling = true;
			} else {
				scrolling = false;
			}
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// Once idle, the line snaps to currentTab and lastOffset goes back to -1.
				resetPageState(currentTab);
			}
		}

		public void resetPageState(int position) {
			// Positions other than 0 and 1 leave the state unchanged.
			if (position == 0) {
				currentPage = 0;
				lineLayout.scrollTo(0, 0);
				lastOffset = -1;
			} else if (position == 1) {
				currentPage = 1;
				lineLayout.scrollTo(-BitmapUtils.screenWidth / 2, 0);
				lastOffset = -1;
			}
		}

	}

	public boolean isArtist() {
		return isArtist;
	}

	public boolean isFaceSwap() {
		return isFaceSwap;
	}

	public String getModeId() {
		return "4";
	}

}
