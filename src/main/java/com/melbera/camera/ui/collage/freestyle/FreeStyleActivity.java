/*
 * Runs the freestyle collage editor, where decoded photos are laid out on a free canvas with
 * stickers, text, doodles, a watermark, filters, a border and an aspect ratio. onCreate takes
 * BitmapBean items from the intent and decodes them on a background task; only when every item
 * decodes does initViews wire the bottom menus and the views. beanList and bitmapList are parallel
 * lists indexed like the photos in freeStyleView, and every add, remove, move, replace and crop
 * path edits both. Menu taps go through onClick to switchToMenu, which inflates each tool bar from
 * a ViewStub on first use. Saving composites a single JPEG for still content, or encodes an
 * animation by pulling frames from getFrameBitmap.
 */
package com.melbera.camera.ui.collage.freestyle;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ox.component.utils.thread.ThreadPool;
import com.ox.gpuimage.GPUImage;
import com.ox.gpuimage.GPUImageFilter;
import com.ox.gpuimage.GPUImageNormalBlendFilter;
import com.ox.graffiti.GraffitoView;
import com.ox.graffiti.IndicativeHorizontalScrollView;
import com.melbera.camera.R;
import com.melbera.camera.controller.UseEffectInfo;
import com.melbera.camera.db.BackgroundBean;
import com.melbera.camera.db.FilterBean;
import com.melbera.camera.db.FilterCategoryBean;
import com.melbera.camera.image.collage.templet.Ratio;
import com.melbera.camera.model.BitmapBean;
import com.melbera.camera.model.EmojiBean;
import com.melbera.camera.store.activity.StoreActivity;
import com.melbera.camera.ui.BackgroundBarView;
import com.melbera.camera.ui.SavingVideoAnimationView;
import com.melbera.camera.ui.collage.CollageRelativeLayout;
import com.melbera.camera.ui.collage.search.SearchView;
import com.melbera.camera.ui.gallery.GalleryActivity;
import com.melbera.camera.ui.image.FilterBarView;
import com.melbera.camera.ui.image.ImageCropActivity;
import com.melbera.camera.ui.image.ImageFilterActivity;
import com.melbera.camera.ui.image.MediaEditBaseActivity;
import com.melbera.camera.ui.image.PicturePreviewActivity;
import com.melbera.camera.ui.image.edit.DoodleBarView;
import com.melbera.camera.ui.image.edit.EmojiBarView;
import com.melbera.camera.ui.image.edit.StickerSettingTopView;
import com.melbera.camera.ui.image.edit.StickerSettingView;
import com.melbera.camera.ui.image.edit.TextBarView;
import com.melbera.camera.ui.image.emoji.CanvasEditEmojiView;
import com.melbera.camera.ui.image.watermark.Watermark;
import com.melbera.camera.ui.image.watermark.WatermarkLinearLayout;
import com.melbera.camera.ui.image.watermark.WatermarkSelectView;
import com.melbera.camera.ui.stash.container.ContainerView;
import com.melbera.camera.ui.stash.edit.StickerView;
import com.melbera.camera.util.AsyncTask;
import com.melbera.camera.widget.BottomInsideBarView;
import com.melbera.camera.widget.CustomNumSeekBar;

import defaultpackage.BitmapBeanLoader;
import defaultpackage.BitmapFrame;
import defaultpackage.BitmapUtils;
import defaultpackage.BitmapUtils2;
import defaultpackage.CanvasItem;
import defaultpackage.CustomAlertDialog;
import defaultpackage.DataSaver;
import defaultpackage.DateSticker;
import defaultpackage.DelayedTask;
import defaultpackage.EmptyPlaceholder2;
import defaultpackage.EventBusHelper;
import defaultpackage.FilterCategoryEvent;
import defaultpackage.FilterConstants;
import defaultpackage.FilterSortEvent;
import defaultpackage.FlaggedText;
import defaultpackage.GifEncoder;
import defaultpackage.AnimationEncoder;
import defaultpackage.ImageCacheManager;
import defaultpackage.ImageViewLoader;
import defaultpackage.MediaFileUtils;
import defaultpackage.RenderScriptBlur;
import defaultpackage.ResultData;
import defaultpackage.SearchImageListener;
import defaultpackage.SeekBarChangeListener;
import defaultpackage.StackBlur;
import defaultpackage.StickerEvent;
import defaultpackage.StickerLoadCallback;
import defaultpackage.StickerManager;
import defaultpackage.StorageUtils;
import org.greenrobot.eventbus.Subscribe;
import defaultpackage.SubscribeSuccessEvent;
import defaultpackage.TextStyler;
import defaultpackage.TimeSticker;
import defaultpackage.ViewRectUtils;
import defaultpackage.WatermarkManager;
import defaultpackage.AppContext;
import defaultpackage.UserSettings;
import defaultpackage.AnalyticsEvents;
import defaultpackage.DensityUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 自由拼图编辑器
 */
public class FreeStyleActivity extends MediaEditBaseActivity implements View.OnClickListener,
        CollageRelativeLayout.BitmapExchangeListener, CanvasEditEmojiView.EmojiEditCallback,
        BitmapFrame.FrameBitmapProvider {

    /** 主菜单图标的间距 */
    private static final int itemWidth = DensityUtils.dpToPx(AppContext.getContext(), 62.0F);
    /** 是否正在保存视频 */
    private boolean savingVideo = false;
    /** 照片列表 */
    public ArrayList<Bitmap> bitmapList;

    private RelativeLayout contentLayout;
    /**
     * Parent of the canvas. A one-shot layout listener on it places the watermark after the first
     * layout, and postRefreshWatermark queues later watermark relayouts on it.
     */
    private RelativeLayout imageContent;
    /** 选中的菜单id */
    private int selectedMenuId = -1;
    private TextView saveText, exitText, titleText;
    private View progressLayout;
    private TextView progressText;
    private ProgressBar progressBar;
    /**
     * Built off the UI thread from the first photo at one fifth of its size, shown behind the
     * canvas in iv_background, and recycled in onDestroy.
     */
    private Bitmap blurredBackground;
    /**
     * Screen-wide blurred strip used as the sticker panel backdrop; it is passed to emojiBar only
     * when that bar is first inflated.
     */
    private Bitmap stickerBackground;
    /** 动效 */
    private LottieAnimationView loadingAnimView;
    /** 视频/gif保存动画 */
    private SavingVideoAnimationView savingVideoView;
    /** 水印容器 */
    private RelativeLayout watermarkContainer;
    /** 常用的自由拼图的容器 */
    private FreeStyleContainerView freeStyleView;

    /**
     * Full-screen cover whose touch listener returns true, so it swallows every touch while a
     * background load, filter or save runs.
     */
    private View loadingCover;
    private Handler mainHandler;
    /**
     * Holds the most recently started load task; the replace, add and crop paths reassign it, and
     * onDestroy cancels whichever task it holds at that moment.
     */
    private AsyncTask loadTask;
    /**
     * Filter chosen in the global filter bar; null means the canvas shows the unfiltered photos.
     * Newly added photos and strength changes are rendered with it.
     */
    private GPUImageFilter currentFilter;
    /**
     * Filtered copies of bitmapList in the same order; the originals in bitmapList stay untouched
     * so any new filter or strength always starts from them.
     */
    private ArrayList<Bitmap> filteredBitmaps;
    /** 底部主菜单 */
    private View backgroundLayout, stickerLayout, collageFilterLayout, textLayout, graffitiLayout, watermarkLayout;
    private View ratioLayout, borderLayout, imageLayout;
    private ImageView backgroundIcon, stickerIcon, collageFilterIcon, textIcon, graffitiIcon;
    private ImageView watermarkIcon, ratioIcon, borderIcon, imageIcon;
    private TextView backgroundText, stickerText, collageFilterText, textText, graffitiText;
    private TextView ratioText, borderText, imageText, watermarkText;
    /** 贴图容器 */
    private ContainerView containerView;
    /** 涂鸦视图 */
    private GraffitoView graffitoView;

    /**
     * Shows the rendered watermark over the preview; its bitmap is set to null when the selected
     * watermark is the no-watermark choice.
     */
    private ImageView watermarkImage;
    /**
     * Session tracker created in onCreate; finish() calls saveDefault on it unless runWithSession
     * has already handed it a task.
     */
    private DataSaver sessionTracker;
    /**
     * Set by runWithSession so that finish() does not also call saveDefault on the tracker after a
     * save path has used it.
     */
    private boolean sessionClosed;
    /** 二级菜单 */
    private View closeLayout;
    /**
     * Container of the lazily inflated tool bars; switchToMenu hides every child before showing
     * the one for the chosen menu.
     */
    private LinearLayout editOperationView;
    private LinearLayout replaceLayout, rotateLayout, mirrorLayout, filterLayout, flipLayout, cropLayout;
    private ImageView replaceIcon, rotateIcon, mirrorIcon, filterIcon, flipIcon, cropIcon;
    private TextView cropText,  replaceText, rotateText, mirrorText, filterText, flipText;
    /**
     * Per-photo menu. Its tag holds the CanvasItem it was opened for, and that tag together with
     * its visibility decides whether a tap opens, retargets or closes it.
     */
    public IndicativeHorizontalScrollView secondMenuScroll;
    /**
     * Outer bottom menu row, swapped with bottomInsideBar by toggleBar.
     */
    private LinearLayout bottomLayoutOutside;
    private View chooseTab;
    private View bottomTab;
    private View topLayout;
    /**
     * Created in onCreate; its load callback pushes any pending package name, gif title and scroll
     * positions into emojiBar and then clears them.
     */
    private StickerManager stickerManager;
    /**
     * Collects the filter categories confirmed and the canvas effects added or updated; removed
     * canvas items are taken out again.
     */
    private UseEffectInfo useEffectInfo;
    /**
     * Background category and item passed in the intent; a non-null category makes initViews open
     * the background menu on that category.
     */
    private String backgroundCategoryName;
    private String backgroundItemName;
    private DoodleBarView doodleBar;
    private StickerSettingView stickerSettingView;
    private WatermarkManager watermarkManager;
    private TextBarView textBar;
    private EmojiBarView emojiBar;
    /**
     * Slider bar inflated from its ViewStub on first need; setBarName, setBarProgress and
     * toggleBar each inflate it if it is still null.
     */
    private BottomInsideBarView bottomInsideBar;

    /**
     * Entrance name from the intent; when it is null or empty the entrance analytics calls in
     * trackEntranceEvent and trackEntranceClose send nothing.
     */
    private String entranceName;
    /**
     * Created lazily by whichever filter path needs it first and then shared by all of them.
     */
    private GPUImage gpuImage;
    private RatioBarView ratioBar;
    private View watermarkBar;
    private BorderBarView borderBar;
    private StickerSettingTopView stickerSettingTopView;
    /**
     * Decides whether the watermark is drawn into the saved image or animation; seeded from
     * watermarkManager.hasWatermark and changed by the watermark bar.
     */
    private boolean watermarkEnabled = true;
    private AlphaAnimation fadeOutAnim;
    private BackgroundBarView backgroundBar;

    /**
     * This flag and the ones below are only read by trackSaveEvents, which reports which edits
     * were made before saving.
     */
    private boolean filterConfirmed = false;
    private boolean ratioChanged = false;
    private boolean imageAdded = false;
    private FilterBarView filterBar;
    private boolean cropApplied = false;
    private boolean filterApplied = false;
    private boolean imageReplaced = false;
    private boolean rotated = false;
    private boolean mirrored = false;
    private boolean flipped = false;
    /**
     * Makes the canvas call cacheDrawing once per sticker drag session; onEditStart clears it
     * again.
     */
    private boolean tipShown;
    private CustomAlertDialog exitDialog;
    private CustomAlertDialog gifVideoDialog;
    /**
     * Item descriptions parallel to bitmapList: index i in both lists describes the same photo on
     * the canvas.
     */
    private ArrayList<BitmapBean> beanList;

    /**
     * Scroll offsets and page numbers of the two menus; they only drive the show analytics sent as
     * items scroll into view.
     */
    private int firstScrollX = 0;
    private int secondScrollX = 0;
    private int firstMenuPage = 0;
    private int secondMenuPage = 0;
    /**
     * visibleItemCount is screenWidth / itemWidth + 1. With a 1080 px screen and a 62 dp item at
     * density 3 (186 px), 1080 / 186 = 5, so 6 items; firstPageCountMax is then 9 - 6 = 3 and
     * secondPageCountMax 7 - 6 = 1.
     */
    private int visibleItemCount, firstPageCountMax, secondPageCountMax, totalImageCount;
    private boolean unusedFlag = false;
    /**
     * The tool bar that was visible when the per-photo menu opened; it is made invisible then, and
     * restored when the hide animation reaches its end.
     */
    private View hiddenMenuView;
    /**
     * Each animator is created once with an update listener and reused; onDestroy removes the
     * listeners and cancels both.
     */
    private ValueAnimator showAnimator, hideAnimator;
    private SearchView searchView;
    private AlphaAnimation fadeInAnim;
    private Animation bottomInAnim;
    private Animation bottomOutAnim;
    private Animation topOutAnim;
    private Animation topInAnim;
    /**
     * Written on background threads by the pick-background and search tasks and read by their
     * post-execute step on the UI thread.
     */
    private BitmapBean pickedBean;
    private Bitmap pickedBitmap;
    /**
     * Frame buffer returned by getFrameBitmap during export. For static content it is created once
     * and handed back on every frame, which is why the export frame is told not to recycle it.
     */
    private Bitmap renderBitmap;

    /**
     * 自由拼图容器的监听
     * */
    private ContainerView.ContainerListener freeStyleListener = new ContainerView.ContainerListener() {
        // Tapping a photo opens its per-photo menu, and clearing the sticker layer's selection
        // keeps only one layer selected at a time.
        @Override
        public void onBeanTouched(CanvasItem bean, boolean isLongPress) {
            showSecondMenu(bean);
            containerView.clearSelection();
        }

        @Override
        public void onTouchDown() {
            containerView.clearSelection();
        }

        @Override
        public void onBeanUpdated(CanvasItem bean) {

        }

        // A photo added to the canvas turns off sticker touches; if the per-photo menu is open,
        // its items are matched to the new item's type.
        @Override
        public void onBeanAdded(CanvasItem bean) {
            if(containerView != null) {
                containerView.setTouchable(false);
            }

            if (secondMenuScroll.getVisibility() == View.VISIBLE) {
                updateItemMenu(bean);
            }
        }

        @Override
        public void onBeanDragged() {

        }

        // Sticker touches come back when a photo edit starts, undoing the block set in
        // onBeanAdded.
        @Override
        public void onEditStart() {
            if (containerView != null) {
                containerView.setTouchable(true);
            }
        }

        @Override
        public void onEditEnd() {
            closeSecondMenu();
        }

        // The index is removed from both lists only when it is in range for both, so beanList and
        // bitmapList stay the same length; the add-image button and the global filter entry are
        // then re-evaluated.
        @Override
        public void onBeanRemoved(int index, CanvasItem bean) {
            closeSecondMenu();
            if (beanList != null && bitmapList != null) {
                if (index >= 0 && index < beanList.size() && index < bitmapList.size()) {
                    beanList.remove(index);
                    bitmapList.remove(index);
                }
            }
            updateImageLimitState();
            updateFilterLayoutVisibility();
        }
    };
    /**
     * Pending sticker package and gif title from a StickerEvent; the sticker manager's onLoaded
     * hands them to emojiBar and resets them to empty.
     */
    private String stickerPakName = "";
    private String gifTitle = "";

    /**
     * Pending auto-scroll positions, where -1 means none; which one is set depends on whether the
     * event carried a gif title.
     */
    private int gifScrollPosition = -1;
    private int stickerScrollPosition = -1;

    /**
     * Shows the slider bar in mode 1 with the given name, inflating the bar first if needed.
     */
    @Override
    public void setBarName(String name) {
        if (bottomInsideBar == null) {
            initBottomInsideBar();
        }
        bottomInsideBar.setNameText(name);

        toggleBar(false, 1);
    }

    /**
     * Shows the slider bar in mode 2 at originInt, inflating the bar first if needed.
     */
    @Override
    public void setBarProgress(int originInt, int resetInt) {
        if (bottomInsideBar == null) {
            initBottomInsideBar();
        }
        bottomInsideBar.setProgress(originInt);

        toggleBar(false, 2);
    }

    /**
     * true brings back the outer menu row and false shows the slider bar with the given type.
     * Views are swapped and animated only when the target is hidden; if the slider is already
     * showing, a false call only updates its type, and a true call with the outer row visible does
     * nothing.
     */
    @Override
    public void toggleBar(boolean bool, int type) {
        if (bottomInsideBar == null) {
            initBottomInsideBar();
        }
        if (bool && bottomLayoutOutside.getVisibility() == View.GONE) {
            bottomLayoutOutside.setVisibility(View.VISIBLE);
            bottomInsideBar.setVisibility(View.GONE);
            bottomLayoutOutside.startAnimation(getBottomInAnimation());
            bottomInsideBar.startAnimation(getTopOutAnimation());
        } else if (!bool && bottomInsideBar.getVisibility() == View.GONE) {
            bottomInsideBar.setType(type);

            bottomInsideBar.setVisibility(View.VISIBLE);
            bottomLayoutOutside.setVisibility(View.GONE);
            bottomLayoutOutside.startAnimation(getBottomOutAnimation());
            bottomInsideBar.startAnimation(getTopInAnimation());
        } else if (!bool) {
            bottomInsideBar.setType(type);
        }
    }

    /** 一级菜单的顺序*/
    private static List<String> firstMenuKeys = new ArrayList<>();
    static {
        firstMenuKeys.add("freestyle_background");
        firstMenuKeys.add("freestyle_sticker");
        firstMenuKeys.add("freestyle_filter");
        firstMenuKeys.add("freestyle_ratio");
        firstMenuKeys.add("freestyle_border");
        firstMenuKeys.add("freestyle_image");
        firstMenuKeys.add("freestyle_text");
        firstMenuKeys.add("freestyle_doodle");
        firstMenuKeys.add("freestyle_watermark");
    }
    /** 二级菜单的顺序*/
    private static List<String> secondMenuKeys = new ArrayList<>();
    static {
        secondMenuKeys.add("freestyle_second_back");
        secondMenuKeys.add("freestyle_second_crop");
        secondMenuKeys.add("freestyle_second_filter");
        secondMenuKeys.add("freestyle_second_rotate");
        secondMenuKeys.add("freestyle_second_mirror");
        secondMenuKeys.add("freestyle_second_flip");
        secondMenuKeys.add("freestyle_second_change");
    }

    /** 处理拼图页的生命周期 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Artist mode is switched on for the editor's lifetime and switched off again in
        // onDestroy.
        super.onCreate(savedInstanceState);
        UserSettings.setArtistEnable(true);
        Intent intent = getIntent();
        ImageViewLoader.init();
        // start() wraps the list in a Bundle stored under "images", so it is unwrapped the same
        // way here.
        Bundle bundle = intent.getBundleExtra("images");
        if (bundle != null) {
            beanList = bundle.getParcelableArrayList("images");
        }

        backgroundCategoryName = intent.getStringExtra("IMAGE_BACKGROUND_CATEGORY_NAME");
        backgroundItemName = intent.getStringExtra("IMAGE_BACKGROUND_ITEM_NAME");
        // 入口名字
        entranceName = intent.getStringExtra("EXTRA_MAIN_BTN_ENTRANCE");

        // With no items the activity finishes without inflating a layout, but the sticker manager,
        // event bus registration and tracker below are still created; onDestroy checks each for
        // null before releasing it.
        if (beanList == null || beanList.size() == 0) {
            finish();
        } else {
            setContentView(R.layout.activity_freestyle);
            loadingAnimView = (LottieAnimationView) findViewById(R.id.animator_view);
            loadingCover = findViewById(R.id.loading_cover);
            savingVideoView = (SavingVideoAnimationView) findViewById(R.id.saving_video_anim_view);

            // Returning true consumes every touch that reaches the cover while it is visible.
            loadingCover.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            titleText = (TextView) findViewById(R.id.collage_title);
            saveText = (TextView) findViewById(R.id.save);
            exitText = (TextView) findViewById(R.id.exit);

            TextStyler.applyTitleStyle(titleText);
            TextStyler.applyTextStyles(saveText, exitText);

            titleText.setText(R.string.entrance_freestyle);

            mainHandler = new Handler();
            // Decodes all photos off the UI thread; the loading cover stays up until the result
            // arrives.
            loadTask = new AsyncTask() {
                // Runs in the background. Type 4 items get their size filled, and type 1 items
                // with no positive duration get a duration filled. If any type 4 item still has
                // zero width or height, the whole result becomes null and the activity finishes.
                protected ArrayList<Bitmap> loadBitmaps(Object... params) {
                    ArrayList<Bitmap> loadedBitmaps = BitmapUtils.loadBitmaps((ArrayList<BitmapBean>) params[0]);
                    // 补全视频尺寸和时长
                    Iterator<BitmapBean> its = beanList.iterator();
                    while (its.hasNext()) {
                        BitmapBean bean = its.next();
                        if (bean.type == 4) {
                            BitmapBeanLoader.fillSize(bean);
                        } else if (bean.type == 1 && bean.duration <= 0L) {
                            BitmapBeanLoader.fillDuration(bean);
                        }
                        if (bean.type == 4 && (bean.width == 0 || bean.height == 0)) {
                            loadedBitmaps = null;
                            break;
                        }
                    }
                    return loadedBitmaps;
                }

                @Override
                public void onPreExecute() {
                    super.onPreExecute();
                    showLoadingCover();
                }

                // The editor starts only when the number of decoded bitmaps equals the number of
                // items, because every later path indexes both lists together.
                protected void onBitmapsLoaded(ArrayList<Bitmap> bitmaps) {
                    super.onPostExecute(bitmaps);

                    hideLoadingCover();
                    // 对结果进行校验
                    if (bitmaps == null || bitmaps.size() != beanList.size()) {
                        FreeStyleActivity.this.finish();
                    } else {
                        bitmapList = bitmaps;
                        initViews();
                    }
                }

                // Bridges the untyped AsyncTask callback to the typed handler above.
                @Override
                public void onPostExecute(Object result) {
                    onBitmapsLoaded((ArrayList<Bitmap>) result);
                }

                @Override
                public Object doInBackground(Object... params) {
                    return loadBitmaps(params);
                }
            };
            // The item list is passed as params[0], which loadBitmaps casts back to a list.
            loadTask.executeOnExecutor(AsyncTask.DUAL_THREAD_EXECUTOR, beanList);
        }
        stickerManager = new StickerManager(this);
        // Runs after every stickerManager.refresh(). Pending values are applied only if emojiBar
        // exists; otherwise they stay for a later load.
        stickerManager.setLoadCallback(new StickerLoadCallback() {
            @Override
            public void onLoaded() {
                if (emojiBar != null) {
                    emojiBar.setSelectPakName(stickerPakName);
                    emojiBar.setGifTitle(gifTitle);
                    emojiBar.setStickerAutoScrollPosition(stickerScrollPosition);
                    emojiBar.setGifAutoScrollPosition(gifScrollPosition);
                    stickerScrollPosition = -1;
                    gifScrollPosition = -1;
                    emojiBar.hideLoading();

                    emojiBar.refreshData();
                    stickerPakName = "";
                    gifTitle = "";
                }
            }
        });

        // Registers the @Subscribe handlers below; onDestroy unregisters them.
        EventBusHelper.getInstance().register(this);

        // The tracker is reset at start, and an entry event is logged for this editor.
        sessionTracker = new DataSaver();
        sessionTracker.reset();
        DataSaver.logEvent("in", "where", "freestyle");

        useEffectInfo = new UseEffectInfo();
    }

    /**
     * Supplies one composited frame per export step: canvas, graffiti and stickers, scaled from
     * screen to output size. It returns null while the activity is finishing or before the canvas
     * and sticker layer exist.
     */
    @Override
    public Bitmap getFrameBitmap(long frameTime) {

        if (isFinishing() || freeStyleView == null || containerView == null) {
            return null;
        }

        // Animated backgrounds or items are rendered at the given time. The scale is output width
        // over the on-screen content width, for example 1080 / 540 = 2.0, so doodles and stickers
        // land at the same relative place.
        if (freeStyleView.hasGifBackground() || freeStyleView.hasGifItem()) {
            renderBitmap = freeStyleView.renderBitmap(frameTime);
            Canvas canvas = new Canvas(renderBitmap);
            graffitoView.drawGraffiti(canvas, (float) renderBitmap.getWidth() / freeStyleView.getAllChildRect().width());
            containerView.drawFrame(canvas, (float) renderBitmap.getWidth() / freeStyleView.getAllChildRect().width(), (int) frameTime);
            return renderBitmap;
        }
        // Static content is copied for every frame as a mutable ARGB_8888 bitmap, so a Canvas can
        // draw this frame's graffiti and stickers on a clean base.
        renderBitmap = freeStyleView.getCurrentBitmap().copy(Bitmap.Config.ARGB_8888,
                true);
        Canvas canvas = new Canvas(renderBitmap);
        graffitoView.drawGraffiti(canvas, (float) renderBitmap.getWidth() / freeStyleView.getAllChildRect().width());
        containerView.drawFrame(canvas, (float) renderBitmap.getWidth() / freeStyleView.getAllChildRect().width(), (int) frameTime);
        return renderBitmap;

    }

    /**
     * Starts the save overlay at progress 1; startGifExport then animates it toward 90, and a
     * successful export sets 100.
     */
    private void showSavingAnimation() {
        savingVideoView.setBackgroundColor(getResources().getColor(R.color.white_top_mask_color));
        savingVideoView.show();
        savingVideoView.setProgress(1);
    }

    private void hideSavingAnimation() {
        savingVideoView.hide();
    }

    /**
     * Plays the loading animation inside the cover; hideLoadingAnimation cancels it and removes it
     * from layout.
     */
    private void showLoadingAnimation() {
        loadingAnimView.setVisibility(View.VISIBLE);
        loadingAnimView.playAnimation();
    }

    private void hideLoadingAnimation() {
        loadingAnimView.cancelAnimation();
        loadingAnimView.setVisibility(View.GONE);
    }

    /**
     * Runs once, after decoding succeeds, and needs bitmapList already set, because the image
     * count, the canvas and the blurred background all read it.
     */
    private void initViews() {
        topLayout = findViewById(R.id.rl_top_layout);
        contentLayout = (RelativeLayout) findViewById(R.id.content);
        backgroundLayout = findViewById(R.id.menu_background_layout);
        stickerLayout = findViewById(R.id.ll_collage_sticker);
        collageFilterLayout = findViewById(R.id.ll_collage_filter);
        textLayout = findViewById(R.id.ll_collage_text);
        graffitiLayout = findViewById(R.id.ll_collage_graffiti);
        watermarkLayout = findViewById(R.id.ll_collage_watermark);
        ratioLayout = findViewById(R.id.ratio_layout);
        borderLayout = findViewById(R.id.border_layout);
        imageLayout = findViewById(R.id.image_layout);

        chooseTab = findViewById(R.id.choose_tab);
        bottomTab = findViewById(R.id.bottom_tab);
        editOperationView =(LinearLayout) findViewById(R.id.edit_operation_view);
        bottomLayoutOutside = (LinearLayout) findViewById(R.id.bottom_layout_outside);
        imageContent = (RelativeLayout) findViewById(R.id.image_content);

        secondMenuScroll = (IndicativeHorizontalScrollView) findViewById(R.id.pop_menu);
        // Reports each per-photo menu item as it scrolls into view. Scrolling left reports the
        // item revealed at the right edge, at index visibleItemCount + page - 1; scrolling right
        // reports the item at the left edge, at index page.
        secondMenuScroll.setOnScrollXListener(new IndicativeHorizontalScrollView.OnScrollXListener() {
            @Override
            public void onScrollXChanged(int x, boolean isLeftScroll) {
                if (isLeftScroll) {
                    int page = (x / itemWidth) + 1;
                    if (secondMenuPage != page && page <= secondPageCountMax) {
                        secondMenuPage = page;
                        int index = visibleItemCount + page - 1;
                        AnalyticsEvents.trackFreestyleShow(secondMenuKeys.get(index));
                    }
                } else {
                    int page = x / itemWidth;
                    if (secondMenuPage != page) {
                        secondMenuPage = page;
                        AnalyticsEvents.trackFreestyleShow(secondMenuKeys.get(page));
                    }
                }
                secondScrollX = x;
            }
        });

        IndicativeHorizontalScrollView scrollView = (IndicativeHorizontalScrollView) findViewById(R.id.scroll_first_menu);
        // Example: itemWidth 186, visibleItemCount 6 and a left scroll to x = 200 give page 200 /
        // 186 + 1 = 2. That is within firstPageCountMax 3, so index 6 + 2 - 1 = 7,
        // "freestyle_doodle", is reported once, because the page is then stored.
        scrollView.setOnScrollXListener(new IndicativeHorizontalScrollView.OnScrollXListener() {
            @Override
            public void onScrollXChanged(int x, boolean isLeftScroll) {
                if (isLeftScroll) {
                    int page = (x / itemWidth) + 1;
                    if (firstMenuPage != page && page <= firstPageCountMax) {
                        firstMenuPage = page;
                        int index = visibleItemCount + page - 1;
                        AnalyticsEvents.trackFreestyleShow(firstMenuKeys.get(index));
                    }
                } else {
                    int page = x / itemWidth;
                    if (firstMenuPage != page) {
                        firstMenuPage = page;
                        AnalyticsEvents.trackFreestyleShow(firstMenuKeys.get(page));
                    }
                }
                firstScrollX = x;
            }
        });
        closeLayout = findViewById(R.id.close_layout);
        TextView closeText = (TextView) findViewById(R.id.close_pop_menu_text);
        // Labels of the per-photo menu are shown in upper case.
        closeText.setText(getString(R.string.back).toUpperCase());
        replaceLayout = (LinearLayout) findViewById(R.id.replace_layout);
        replaceIcon = (ImageView) findViewById(R.id.replace);
        replaceText = (TextView) findViewById(R.id.replace_text);
        replaceText.setText(getString(R.string.replace).toUpperCase());
        rotateLayout = (LinearLayout) findViewById(R.id.rotate_layout);
        rotateIcon = (ImageView) findViewById(R.id.rotate);
        rotateText = (TextView) findViewById(R.id.rotate_text);
        rotateText.setText(getString(R.string.image_edit_rotate).toUpperCase());
        mirrorLayout = (LinearLayout) findViewById(R.id.mirror_layout);
        mirrorIcon = (ImageView) findViewById(R.id.mirror);
        mirrorText = (TextView) findViewById(R.id.mirror_text);
        mirrorText.setText(getString(R.string.image_edit_other_mirror).toUpperCase());
        filterLayout = (LinearLayout) findViewById(R.id.filter_layout);
        filterIcon = (ImageView) findViewById(R.id.filter);
        filterText = (TextView) findViewById(R.id.filter_text);
        filterText.setText(getString(R.string.image_edit_filter).toUpperCase());
        flipLayout = (LinearLayout) findViewById(R.id.flip_layout);
        flipIcon = (ImageView) findViewById(R.id.flip);
        flipText = (TextView) findViewById(R.id.flip_text);
        flipText.setText(getString(R.string.flip).toUpperCase());
        cropLayout = (LinearLayout) findViewById(R.id.crop_layout);
        cropIcon = (ImageView) findViewById(R.id.crop);
        cropText = (TextView) findViewById(R.id.crop_text);
        cropText.setText(getString(R.string.image_edit_crop).toUpperCase());

        TextStyler.applyTextStyles(closeText, cropText, replaceText, rotateText,
                mirrorText, filterText, flipText);

        backgroundIcon = (ImageView) findViewById(R.id.menu_background_icon);
        stickerIcon = (ImageView) findViewById(R.id.iv_collage_sticker);
        collageFilterIcon = (ImageView) findViewById(R.id.iv_collage_filter);
        textIcon = (ImageView) findViewById(R.id.iv_collage_text);
        graffitiIcon = (ImageView) findViewById(R.id.iv_collage_graffiti);
        watermarkIcon = (ImageView) findViewById(R.id.iv_collage_watermark);
        borderIcon = (ImageView) findViewById(R.id.border_icon);
        ratioIcon = (ImageView) findViewById(R.id.ratio_icon);
        imageIcon = (ImageView) findViewById(R.id.image_icon);

        backgroundText = (TextView) findViewById(R.id.menu_background_text);
        stickerText = (TextView) findViewById(R.id.tv_collage_sticker);
        collageFilterText = (TextView) findViewById(R.id.tv_collage_filter);
        textText = (TextView) findViewById(R.id.tv_collage_text);
        graffitiText = (TextView) findViewById(R.id.tv_collage_graffiti);
        watermarkText = (TextView) findViewById(R.id.tv_collage_watermark);
        ratioText = (TextView) findViewById(R.id.ratio_text);
        borderText = (TextView) findViewById(R.id.border_text);
        imageText = (TextView) findViewById(R.id.image_text);

        TextStyler.applyTextStyles(backgroundText, stickerText, collageFilterText,
                textText, graffitiText, watermarkText, ratioText, borderText, imageText);

        progressLayout = findViewById(R.id.progress_layout);
        progressText = (TextView) findViewById(R.id.progress_tv);
        TextStyler.applyTextStyles(progressText);
        progressBar = (ProgressBar) findViewById(R.id.loading_progress);
        backgroundLayout.setOnClickListener(this);
        stickerLayout.setOnClickListener(this);
        collageFilterLayout.setOnClickListener(this);
        textLayout.setOnClickListener(this);
        graffitiLayout.setOnClickListener(this);
        watermarkLayout.setOnClickListener(this);
        ratioLayout.setOnClickListener(this);
        borderLayout.setOnClickListener(this);
        imageLayout.setOnClickListener(this);

        saveText.setOnClickListener(this);
        exitText.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
        replaceLayout.setOnClickListener(this);
        rotateLayout.setOnClickListener(this);
        mirrorLayout.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
        flipLayout.setOnClickListener(this);
        cropLayout.setOnClickListener(this);

        // When the watermark changes elsewhere, its box is laid out again after the next layout
        // pass and its image is re-rendered.
        watermarkManager = new WatermarkManager(this);
        watermarkManager.setListener(new WatermarkManager.WatermarkChangeListener() {
            @Override
            public void onWatermarkChanged() {
                postRefreshWatermark();
                watermarkImage.setImageBitmap(watermarkManager
                        .renderWatermark(watermarkManager.getSelectedWatermark()));
            }
        });
        // The watermark state must be known before initWatermark lays out and shows the watermark
        // overlay.
        watermarkEnabled = watermarkManager.hasWatermark();
        initWatermark();

        // The sticker layer has its own listener, containerListener, separate from
        // freeStyleListener, which handles the photo canvas.
        containerView = (ContainerView) findViewById(R.id.collage_container_view);
        containerView.setContainerListener(containerListener);
        containerView.setStickerEditListener(this);
        graffitoView = (GraffitoView) findViewById(R.id.graffiti_view);

        // Fixed at the initial photo count; onBeanDragged compares it against 10 to decide whether
        // to cache the canvas drawing.
        totalImageCount = bitmapList.size();
        refreshLabelsAndIcons();

        // switchToMenu below hands touches to this view, so it is looked up first.
        freeStyleView = (FreeStyleContainerView) findViewById(R.id.free_style_layout);
        // switchToMenu inflates the background bar here, so the bar exists when the requested
        // category and item are sent to it.
        if (backgroundCategoryName != null) {
            updateMenuBackground(R.id.menu_background_layout);
            switchToMenu(R.id.menu_background_layout);
            backgroundBar.requestCategoryRefresh(backgroundCategoryName, backgroundItemName);
        }

        // Hands both parallel lists to the canvas and wires photo moves back to swapBitmaps and
        // photo touches to freeStyleListener.
        freeStyleView.setBitmaps(beanList, bitmapList);
        freeStyleView.setOnBitmapExchangeListener(this);
        freeStyleView.setContainerListener(freeStyleListener);
        // Selects the background menu on start through the normal click path, including its
        // analytics and default-text removal.
        onClick(backgroundLayout);

        // The canvas bounds are only valid after layout, so they are copied into the sticker layer
        // on the first layout and the listener then removes itself.
        freeStyleView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                       int oldTop, int oldRight, int oldBottom) {
                RectF contentRect = freeStyleView.getBoundRect();
                containerView.setBoundRect(contentRect);
                freeStyleView.removeOnLayoutChangeListener(this);
            }
        });

        updateFilterLayoutVisibility();

        // The blur is computed off the UI thread from the first photo, and the result is set on
        // the view back on the UI thread.
        ThreadPool.runOnNonUIThread(new Runnable() {
            @Override
            public void run() {
                prepareBlurredBackground(bitmapList.get(0));
                if (blurredBackground != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((ImageView) findViewById(R.id.iv_background)).setImageBitmap(blurredBackground);
                        }
                    });
                }
            }
        }, 250);

        // Needed before the first preload call below and by both scroll listeners; integer
        // division drops the partial item, and + 1 counts it back in.
        visibleItemCount = BitmapUtils.screenWidth / itemWidth + 1;
        firstPageCountMax = 9 - visibleItemCount;

        // Reports the first-menu items visible at the current scroll position, with itemWidth
        // turning the pixel offset into an item index.
        preloadMenuIcons(firstScrollX / itemWidth, firstScrollX / itemWidth + visibleItemCount, firstMenuKeys);
    }

    /**
     * The global filter entry is hidden whenever the canvas holds a gif item, and shown otherwise.
     */
    private void updateFilterLayoutVisibility() {
        if (freeStyleView.hasGifItem()) {
            collageFilterLayout.setVisibility(View.GONE);
        } else {
            collageFilterLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends a show analytics event for each key from start up to end, exclusive, clipped to the
     * list size; for example start 0 and end 6 on the seven second-menu keys reports keys 0 to 5.
     */
    private void preloadMenuIcons(int start, int end, List<String> keys) {
        int length = keys.size();
        for (int i = start; i < end && i < length; i++) {
            AnalyticsEvents.trackFreestyleShow(keys.get(i));
        }
    }

    @Override
    public void onDestroy() {
        // Cleanup order: leave artist mode, stop events, close the tracker, stop animators, then
        // release bitmaps and views. A throw inside the try block skips the remaining releases
        // there, but the image cache is still cleared.
        super.onDestroy();
        UserSettings.setArtistEnable(false);
        EventBusHelper.getInstance().unregister(this);

        if (sessionTracker != null) {
            sessionTracker.close();
        }

        if (showAnimator != null) {
            showAnimator.removeAllUpdateListeners();
            showAnimator.cancel();
            showAnimator = null;
        }

        if (hideAnimator != null) {
            hideAnimator.removeAllUpdateListeners();
            hideAnimator.cancel();
            hideAnimator = null;
        }

        try {
            if (loadTask != null) {
                loadTask.cancel(true);
            }

            if (bitmapList != null) {
                bitmapList.clear();
            }

            if (filteredBitmaps != null) {
                filteredBitmaps.clear();
            }

            if (freeStyleView != null) {
                freeStyleView.release();
            }

            if (containerView != null) {
                containerView.release();
            }

            if (graffitoView != null) {
                graffitoView.release();
            }

            if (stickerManager != null) {
                stickerManager.release();
            }

            if (stickerBackground != null && !stickerBackground.isRecycled()) {
                stickerBackground.recycle();
                stickerBackground = null;
            }

            if (blurredBackground != null && !blurredBackground.isRecycled()) {
                blurredBackground.recycle();
                blurredBackground = null;
            }

            System.gc();
        } catch (Throwable e) {
        }

        ImageCacheManager.getInstance().clearCache();
    }

    /**
     * 刷新各个菜单的名字,图标和背景
     * */
    public void refreshLabelsAndIcons() {
        // Resets every first-level label and icon, then refreshes the add-image limit; the
        // per-photo menu icons are null-checked because this can run before they are looked up.
        backgroundText.setText(R.string.collage_background);
        stickerText.setText(R.string.image_edit_sticker);
        collageFilterText.setText(R.string.image_edit_filter);
        textText.setText(R.string.image_preview_text);
        graffitiText.setText(R.string.image_edit_doodle);
        watermarkText.setText(R.string.watermark);
        ratioText.setText(R.string.free_style_ratio);
        borderText.setText(R.string.free_style_border);
        imageText.setText(R.string.free_style_image);

        backgroundIcon.setImageResource(R.drawable.icon_pip_background);
        stickerIcon.setImageResource(R.drawable.tool_icon_sticker);
        collageFilterIcon.setImageResource(R.drawable.edit_icon_filter);
        textIcon.setImageResource(R.drawable.tool_icon_text);
        graffitiIcon.setImageResource(R.drawable.tool_icon_doodle);
        watermarkIcon.setImageResource(R.drawable.tool_icon_watermark);
        ratioIcon.setImageResource(R.drawable.freestyle_ratio);
        borderIcon.setImageResource(R.drawable.freestyle_border);
        imageIcon.setImageResource(R.drawable.freestyle_image);

        updateImageLimitState();

        getResources().getColor(R.color.collage_highlight_color);
        // setBackgroundColor replaces the drawable set on the line before, so the tab ends up
        // plain opaque white.
        if(bottomTab != null) {
            bottomTab.setBackgroundResource(R.drawable.image_edit_bottom_bg);
            bottomTab.setBackgroundColor(0xffffffff);
        }

        if(secondMenuScroll != null) {
            secondMenuScroll.setBackgroundResource(R.color.white_top_mask_color);
        }

        if(filterIcon != null) {
            filterIcon.setImageResource(R.drawable.edit_icon_filter);
            filterIcon.setBackgroundResource(R.drawable.collage_pop_menu_button_bg_selector);
        }

        if(replaceIcon != null) {
            replaceIcon.setImageResource(R.drawable.icon_grid_replace);
            replaceIcon.setBackgroundResource(R.drawable.collage_pop_menu_button_bg_selector);
        }

        if(rotateIcon != null) {
            rotateIcon.setImageResource(R.drawable.edit_icon_rotate);
            rotateIcon.setBackgroundResource(R.drawable.collage_pop_menu_button_bg_selector);
        }

        if(mirrorIcon != null) {
            mirrorIcon.setImageResource(R.drawable.tool_icon_rotate_mirror);
            mirrorIcon.setBackgroundResource(R.drawable.collage_pop_menu_button_bg_selector);
        }

        if(flipIcon != null) {
            flipIcon.setImageResource(R.drawable.tool_icon_up_mirror);
            flipIcon.setBackgroundResource(R.drawable.collage_pop_menu_button_bg_selector);
        }

        if(cropIcon != null) {
            cropIcon.setImageResource(R.drawable.tool_icon_crop);
            cropIcon.setBackgroundResource(R.drawable.collage_pop_menu_button_bg_selector);
        }
    }

    /**图片数量上限判断*/
    void updateImageLimitState() {
        // The canvas holds at most 15 photos. At exactly 15 the add-image item stops taking clicks
        // and dims to half opacity; below that it is restored.
        if (15 == bitmapList.size()) {
            // 禁用图片按钮
            imageLayout.setClickable(false);
            imageIcon.setAlpha(0.5f);
            imageText.setAlpha(0.5f);
        } else {
            imageLayout.setClickable(true);
            imageIcon.setAlpha(1f);
            imageText.setAlpha(1f);
        }
    }

    /**
     * 新建自由拼图
     * @param from 来源
     * @param list 图片数据
     * @param reqCode 请求码
     * @param entranceName 入口名字
     * */
    public static void start(Activity from, ArrayList<BitmapBean> list, int reqCode, String entranceName) {
        // Builds the intent that onCreate reads: the item list inside a Bundle under "images",
        // plus the request code and entrance name. The caller gets the result through
        // startActivityForResult.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("images", list);
        intent.putExtra("images", bundle);
        intent.putExtra("req_code", reqCode);
        intent.putExtra("EXTRA_MAIN_BTN_ENTRANCE", entranceName);
        intent.setClass(from, FreeStyleActivity.class);
        from.startActivityForResult(intent, reqCode);
    }

    /**
     * Hides the per-photo menu with its animation and clears the canvas selection so the next tap
     * starts fresh.
     */
    public void closeSecondMenu() {
        hideSecondMenu();
        freeStyleView.clearSelection();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is always consumed: it first closes the search view if it is showing, and otherwise
        // asks before leaving the editor.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (searchView != null && searchView.getVisibility() == View.VISIBLE) {
                searchView.onBackPressed();
            } else {
                showExitDialog();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int i = view.getId();
        // Content with animated stickers, a gif background or gif items is exported as an
        // animation; anything else is saved as a single JPEG image.
        if (i == R.id.save) {
            String saveDir = MediaFileUtils.getSaveDirectory();

            if (containerView.hasAnimatedBean() || freeStyleView.hasGifBackground() || freeStyleView.hasGifItem()) {
                // The explanation dialog appears only on the first animated save, because the flag
                // is set as soon as the dialog is shown.
                if (!UserSettings.isHasSaveGif()) {
                    showGifVideoDialog();
                    UserSettings.markHasSaveGif();
                } else {
                    startGifExport();
                }
            } else {
                if (containerView != null) {
                    containerView.reportFontApplied();
                }
                // params[0] is the save directory, and params[1] is a timestamped .jpg path under
                // StorageUtils.DIR.
                createSaveTask().execute(saveDir, StorageUtils.DIR
                        + BitmapUtils.formatTimestamp(System.currentTimeMillis()) + ".jpg");
            }
            // Save analytics are sent for every save tap, and the all-features event only once per
            // install, cleared after its first use.
            AnalyticsEvents.trackFunEventWithSuffix("editor", "function",
                    "feature_" + UserSettings.getFunctionEntrance() + "_save");
            if (UserSettings.isFirstSaveFeature()) {
                AnalyticsEvents.trackFunEventWithSuffix("editor", "function",
                        "feature_all__save");
                UserSettings.setIsFirstSaveFeature(false);
            }
        } else if (i == R.id.exit) {
            showExitDialog();
        } else if (i == R.id.confirm) {
            applyFilterConfirm();
        } else if (i == R.id.cancel) {
            cancelFilter();
        } else if (i == R.id.template_btn) {
            selectedMenuId = R.id.template_btn;
            switchToMenu(selectedMenuId);
            closeSecondMenu();
        } else if (i == R.id.frame_layout) {
            selectedMenuId = R.id.frame_layout;
            switchToMenu(selectedMenuId);
            closeSecondMenu();
        } else if (i == R.id.menu_background_layout) {
            selectedMenuId = R.id.menu_background_layout;
            switchToMenu(selectedMenuId);
            closeSecondMenu();
            AnalyticsEvents.trackFreestyleClick("freestyle_background");
        } else if (i == R.id.ll_collage_sticker) {
            selectedMenuId = R.id.ll_collage_sticker;
            switchToMenu(selectedMenuId);
            closeSecondMenu();
            AnalyticsEvents.trackFreestyleClick("freestyle_sticker");
        } else if (i == R.id.ll_collage_filter) {
            selectedMenuId = R.id.ll_collage_filter;
            switchToMenu(selectedMenuId);
            closeSecondMenu();
            AnalyticsEvents.trackFreestyleClick("freestyle_filter");
        } else if (i == R.id.ll_collage_text) {
            // Re-tapping text does not rebuild the text menu, so an open text editor keeps its
            // state.
            if (selectedMenuId != R.id.ll_collage_text) {
                switchToMenu(R.id.ll_collage_text);
            }
            selectedMenuId = R.id.ll_collage_text;
            closeSecondMenu();
            AnalyticsEvents.trackFreestyleClick("freestyle_text");
        } else if (i == R.id.ll_collage_graffiti) {
            selectedMenuId = R.id.ll_collage_graffiti;
            switchToMenu(selectedMenuId);
            closeSecondMenu();
            AnalyticsEvents.trackFreestyleClick("freestyle_doodle");
        } else if (i == R.id.ll_collage_watermark) {
            selectedMenuId = R.id.ll_collage_watermark;
            switchToMenu(selectedMenuId);
            closeSecondMenu();
            AnalyticsEvents.trackFreestyleClick("freestyle_watermark");
        } else if (i == R.id.watermark_layout) {
            selectedMenuId = R.id.ll_collage_watermark;
            switchToMenu(selectedMenuId);
            closeSecondMenu();
        } else if (i == R.id.close_layout) {
            closeSecondMenu();
            AnalyticsEvents.trackFreestyleClick("freestyle_second_back");
        } else if (i == R.id.ratio_layout) {
            selectedMenuId = R.id.ratio_layout;
            switchToMenu(selectedMenuId);
            closeSecondMenu();
            AnalyticsEvents.trackFreestyleClick("freestyle_ratio");
        } else if (i == R.id.border_layout) {
            selectedMenuId = R.id.border_layout;
            switchToMenu(selectedMenuId);
            closeSecondMenu();
            AnalyticsEvents.trackFreestyleClick("freestyle_border");
        } else if (i == R.id.image_layout) {
            // Room left is 15 minus the current count, and gif room is 4 minus the gifs already on
            // the canvas. For example, 12 photos and 1 gif allow 3 more images, up to 3 of them
            // gifs.
            if (bitmapList.size() == 15) {
                return;
            }
            // 加图片
            int MAX = 15 - bitmapList.size();
            int gifNum = 4 - freeStyleView.getGifBeanCount();
            GalleryActivity.startAddImagesForFreestyle(this, REQUEST_FOR_ADD_IMAGE, MAX, gifNum);
            selectedMenuId = R.id.image_layout;
            switchToMenu(selectedMenuId);
            closeSecondMenu();
            AnalyticsEvents.trackFreestyleClick("freestyle_image");
        } else if (i == R.id.replace_layout) {
            // Type 5 items may be replaced by a gif. Other items may be replaced by a gif only
            // while the canvas holds fewer than 4.
            CanvasItem bean = freeStyleView.getCurrentBean();
            if (bean != null) {
                if (bean.getType() == 5) {
                    GalleryActivity.startChangeImageToFreestyle(this, REQUEST_FOR_REPLACE_BACKGROUND, true);
                } else {
                    GalleryActivity.startChangeImageToFreestyle(this, REQUEST_FOR_REPLACE_BACKGROUND,
                            freeStyleView.getGifBeanCount() != 4);
                }
                AnalyticsEvents.trackFreestyleClick("freestyle_second_change");
            }
        } else if (i == R.id.rotate_layout) {
            // Each tap rotates the selected photo by a further 90 degrees.
            freeStyleView.rotateSelected(90);
            rotated = true;
            AnalyticsEvents.trackFreestyleClick("freestyle_second_rotate");
        } else if (i == R.id.flip_layout) {
            // flipSelected(false) handles the flip item and flipSelected(true) handles the mirror
            // item.
            freeStyleView.flipSelected(false);
            flipped = true;
            AnalyticsEvents.trackFreestyleClick("freestyle_second_flip");
        } else if (i == R.id.mirror_layout) {
            freeStyleView.flipSelected(true);
            mirrored = true;
            AnalyticsEvents.trackFreestyleClick("freestyle_second_mirror");
        } else if (i == R.id.filter_layout) {
            // The selected photo's item is sent to the filter screen. If the photo already has a
            // filter, the screen opens on that filter's category and package.
            int selectIndex = freeStyleView.getSelectIndex();
            if (selectIndex >= 0 && selectIndex < beanList.size()) {
                BitmapBean bean = beanList.get(selectIndex);
                FilterBean fb = freeStyleView.getFilterBeanOfSelectBean();
                if (fb != null) {
                    ImageFilterActivity.startForCategory(this, bean.uri, fb.getCategoryId(), fb.getPackageName(), REQUEST_FOR_FILTER);
                } else {
                    ImageFilterActivity.start(this, bean.uri, bean.degree, REQUEST_FOR_FILTER);
                }
            }
            AnalyticsEvents.trackFreestyleClick("freestyle_second_filter");
        } else if (i == R.id.crop_layout) {
            // Crop is only started for a valid selection index; the result returns through
            // REQUEST_FOR_CROP.
            int selectIndex = freeStyleView.getSelectIndex();
            if (selectIndex >= 0 && selectIndex < beanList.size()) {
                BitmapBean bean = beanList.get(selectIndex);
                ImageCropActivity.start(this, bean.uri, bean.degree,
                        "com.melbera.camera.action.CROP", REQUEST_FOR_CROP);
            }
            AnalyticsEvents.trackFreestyleClick("freestyle_second_crop");
        }
        // Leaving for any of these menus drops the default placeholder texts, provided the sticker
        // layer has beans. The text menu is not in this list, so placeholders stay while text is
        // being edited.
        if (view.getId() == R.id.menu_background_layout
                || view.getId() == R.id.ll_collage_sticker
                || view.getId() == R.id.ll_collage_filter
                || view.getId() == R.id.ratio_layout
                || view.getId() == R.id.border_layout
                || view.getId() == R.id.image_layout
                || view.getId() == R.id.ll_collage_graffiti
                || view.getId() == R.id.ll_collage_watermark) {
            if (containerView != null) {
                if (containerView.getBeans() == null || containerView.getBeans().size() == 0) {
                    return;
                }
                containerView.removeDefaultTexts();
            }
        }
    }
    /**请求码*/
    private static final int REQUEST_FOR_ADD_IMAGE = 103;
    private static final int REQUEST_FOR_REPLACE_BACKGROUND = 101;
    private static final int REQUEST_FOR_PICK_BACKGROUND = 102;
    private static final int REQUEST_FOR_FILTER = 104;
    private static final int REQUEST_FOR_CROP = 105;
    /**
     * 从相册中选择图片
     * */
    private void pickBackgroundImage() {
        // The chosen picture returns as a Uri through REQUEST_FOR_PICK_BACKGROUND and becomes the
        // canvas background.
        GalleryActivity.startGetContent(this, REQUEST_FOR_PICK_BACKGROUND);
    }

    /**
     * 应用滤镜 确认
     * */
    private void applyFilterConfirm() {
        // Runs only in the filter menu: it records the chosen filter category for the effect
        // summary and returns to the outer menu. filterConfirmed later feeds the save analytics.
        if (selectedMenuId == R.id.ll_collage_filter) {
            if (useEffectInfo != null) {
                FilterCategoryBean cat = filterBar.getCurrentFilterCategoryBean();
                if (cat != null) {
                    useEffectInfo.addFilter(cat);
                }
            }

            toggleBar(true, 0);
            filterConfirmed = true;
        }
    }

    /**
     * 取消 滤镜的应用
     * */
    private void cancelFilter() {
        // Runs only in the filter menu: the canvas goes back to the originals, and every filtered
        // copy is recycled and dropped.
        if (selectedMenuId == R.id.ll_collage_filter) {
            toggleBar(true, 0);
            filterBar.resetFilter();
            currentFilter = null;
            freeStyleView.setBitmapsWithFilter(bitmapList, (FilterBean) null);
            for (Bitmap bmp : filteredBitmaps) {
                bmp.recycle();
            }
            filteredBitmaps.clear();
            filterConfirmed = false;
        }
    }

    /**
     * 切换到  菜单
     * @param id 菜单id 背景贴图 滤镜 文字 涂鸦 水印等
     * */
    private void switchToMenu(int id) {
        // Every tool bar is hidden first, so exactly one bar, or none for the image item, is
        // visible afterwards.
        int childCount = editOperationView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            editOperationView.getChildAt(i).setVisibility(View.GONE);
        }
        //先显示水印
        setWatermarkVisible(true);
        // Full touch and text mode on the sticker layer stay on only while the text menu is
        // active.
        if (id != R.id.ll_collage_text) {
            containerView.setFullTouchable(false);
            containerView.setTextMode(false, false);
        }
        //关闭涂鸦选项
        if (id != R.id.ll_collage_graffiti && graffitoView.isEnabled()) {
            graffitoView.setEnabled(false);
            containerView.setTouchable(true);
            freeStyleView.setTouchable(true);
        }
        // Sticker and text menus keep the sticker selection; every other menu clears it.
        if (id != R.id.ll_collage_sticker && id != R.id.ll_collage_text) {
            containerView.clearSelection();
        } else {
            setWatermarkVisible(false);
        }
        // The sticker menu lets the window resize for the keyboard; other menus keep the layout
        // fixed when it opens.
        if (id == R.id.ll_collage_sticker) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        //展示相应的编辑框
        if (id == R.id.menu_background_layout) {
            lazyBackgroundBar().setVisibility(View.VISIBLE);
            updateMenuBackground(R.id.menu_background_layout);
        } else if (id == R.id.ll_collage_sticker) {
            showStickerBar();
            updateMenuBackground(id);
        } else if (id == R.id.ll_collage_filter) {
            setWatermarkVisible(false);
            showFilterBar();
            updateMenuBackground(id);
        } else if (id == R.id.ll_collage_text) {
            showTextBar();
            updateMenuBackground(id);
        } else if (id == R.id.ll_collage_graffiti) {
            setWatermarkVisible(false);
            showDoodleBar();
            updateMenuBackground(id);
        } else if (id == R.id.ll_collage_watermark) {
            showWatermarkBar();
            updateMenuBackground(id);
        } else if (id == R.id.border_layout) {
            showBorderBar();
            updateMenuBackground(id);
        } else if (id == R.id.ratio_layout) {
            showRatioBar();
            updateMenuBackground(id);
        } else if (id == R.id.image_layout) {
            updateMenuBackground(id);
        }
    }

    /**
     * 背景编辑栏
     * @return 背景编辑栏
     * */
    private View lazyBackgroundBar() {
        // Inflated on first use. Type 3 backgrounds set a plain color, and type 4 decode the
        // item's local file into a background bitmap; a null selection is ignored.
        if (backgroundBar == null) {
            backgroundBar = (BackgroundBarView) ((ViewStub) findViewById(R.id.background_bar_stub)).inflate();
            backgroundBar.setOnClickListener(new BackgroundBarView.OnBackgroundSelectListener() {
                @Override
                public void onBackgroundSelected(BackgroundBean bean) {
                    if (bean == null) {
                        return;
                    }
                    if (bean.getType().intValue() == 3) {
                        freeStyleView.setBgColor(bean.getColor());
                    } else if (bean.getType().intValue() == 4) {
                        Bitmap bitmap = BitmapFactory.decodeFile(bean.getLocalPath());
                        freeStyleView.setBackgroundBitmap(bitmap, null, true);
                    }
                }

                @Override
                public void onSearchClick() {
                    showSearchView();
                }

                @Override
                public void onLocalClick() {
                    pickBackgroundImage();
                }
            });
        }

        return backgroundBar;
    }

    /**
     * 滤镜滑条
     * */
    private void initBottomInsideBar() {
        // Dragging updates the number shown in progressLayout and the live intensity; the full
        // re-render of every photo waits until the finger lifts, in applyFilterStrength.
        bottomInsideBar = (BottomInsideBarView) ((ViewStub) findViewById(R.id.bottom_layout_inside_stub)).inflate();

        bottomInsideBar.setOnProgressChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(CustomNumSeekBar seekBar, int progress, boolean fromUser) {
                progressText.setText(progress + "");
                if (selectedMenuId == R.id.ll_collage_filter) {
                    filterBar.setIntensity(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(CustomNumSeekBar seekBar) {
                // The tool bar fades out while the slider is dragged, so the progress readout is
                // visible, and fades back in on release.
                editOperationView.startAnimation(getFadeOutAnimation());
                editOperationView.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(CustomNumSeekBar seekBar) {
                editOperationView.startAnimation(getFadeInAnimation());
                editOperationView.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);

                int progress = seekBar.getProgress();
                applyFilterStrength(progress);
            }
        });
        bottomInsideBar.setOnClickListener(this);
    }

    /**淡入动画*/
    public Animation getFadeInAnimation(){
        // Each animation is created once; reset() rewinds it so it plays again from the start.
        if (fadeInAnim == null) {
            fadeInAnim = new AlphaAnimation(0, 1);
            fadeInAnim.setDuration(180);
        } else {
            fadeInAnim.reset();
        }
        return fadeInAnim;
    }
    /**淡出动画*/
    public Animation getFadeOutAnimation(){
        if (fadeOutAnim == null) {
            fadeOutAnim = new AlphaAnimation(1, 0);
            fadeOutAnim.setDuration(180);
        } else {
            fadeOutAnim.reset();
        }
        return fadeOutAnim;
    }

    /**
     * 显示 loading
     * */
    public void showLoadingCover() {
        loadingCover.setVisibility(View.VISIBLE);
        showLoadingAnimation();
    }

    /**
     * 隐藏loading
     * */
    public void hideLoadingCover() {
        loadingCover.setVisibility(View.GONE);
        hideLoadingAnimation();
    }

    /**
     * 显示二级菜单
     * @param bean 选中的元素
     * */
    private void showSecondMenu(CanvasItem bean) {
        // A tap on the item the menu already shows closes it. A tap on another item while the menu
        // is open only retargets it; the visible items are not refreshed here.
        if (secondMenuScroll.getVisibility() == View.VISIBLE && secondMenuScroll.getTag() == bean) {
            closeSecondMenu();
            return;
        }
        if (secondMenuScroll.getVisibility() == View.VISIBLE) {
            secondMenuScroll.setTag(bean);
            return;
        }
        updateItemMenu(bean);
        // The visible tool bar is hidden but keeps its space, so hideSecondMenu can simply make it
        // visible again.
        int botChildCount = editOperationView.getChildCount();
        for (int i = 0; i < botChildCount; i++) {
            View v = editOperationView.getChildAt(i);
            if (v.getVisibility() == View.VISIBLE) {
                hiddenMenuView = v;
                hiddenMenuView.setVisibility(View.INVISIBLE);
            }
        }

        // The heights are read on the first open and kept by the reused animator's listener, so
        // later opens slide by those same distances.
        final int tabHeight = bottomTab.getHeight();
        final int menuHeight = secondMenuScroll.getHeight();
        if (showAnimator == null) {
            // Over 300 ms the bottom tab slides down by its own height while the menu rises from
            // one menu-height below to its place.
            showAnimator = ValueAnimator.ofFloat(0, 1).setDuration(300);
            showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    bottomTab.setTranslationY((int) (tabHeight * value));
                    secondMenuScroll.setTranslationY((int) (menuHeight * (1 - value)));
                }
            });
        }
        showAnimator.start();
        secondMenuScroll.setTag(bean);
        secondMenuScroll.setVisibility(View.VISIBLE);
        // Worked out on first open, once visibleItemCount is known: 7 second-menu items minus the
        // visible count.
        if (secondPageCountMax == 0) {
            secondPageCountMax = 7 - visibleItemCount;
        }
        preloadMenuIcons(secondScrollX / itemWidth, secondScrollX / itemWidth + visibleItemCount, secondMenuKeys);
    }

    /**
     * 根据元素类型切换二级菜单项
     * */
    private void updateItemMenu(CanvasItem bean) {
        // Type 5 items have no filter or crop entry; every other type shows both.
        if (bean == null) {
            return;
        }
        if (bean.getType() == 5) {
            filterLayout.setVisibility(View.GONE);
            cropLayout.setVisibility(View.GONE);
        } else {
            filterLayout.setVisibility(View.VISIBLE);
            cropLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏二级菜单
     * */
    public void hideSecondMenu() {
        if (secondMenuScroll != null) {
            // Reverse of the show animation. The menu is marked INVISIBLE and untagged at once,
            // while the slide plays, and the hidden tool bar reappears when the value reaches 1.
            if (secondMenuScroll.getVisibility() == View.VISIBLE) {
                final int menuHeight = secondMenuScroll.getHeight();
                final int tabHeight = bottomTab.getHeight();
                if (hideAnimator == null) {
                    hideAnimator = ValueAnimator.ofFloat(0, 1).setDuration(300);
                    hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();
                            bottomTab.setTranslationY(((int) (tabHeight * (1 - value))));
                            secondMenuScroll.setTranslationY((int) (menuHeight * value));
                            if (value == 1 && hiddenMenuView != null) {
                                hiddenMenuView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
                hideAnimator.start();
                secondMenuScroll.setVisibility(View.INVISIBLE);
                secondMenuScroll.setTag(null);
                // The first-level items now on screen are reported again, since the first menu is
                // back in view.
                preloadMenuIcons(firstScrollX / itemWidth, firstScrollX / itemWidth + visibleItemCount, firstMenuKeys);
            }
        }

    }

    /**
     * 底部栏入场动画
     * */
    public Animation getBottomInAnimation(){
        // Loaded from resources once, and reset on every later call so the animation restarts.
        if (bottomInAnim == null) {
            bottomInAnim = AnimationUtils.loadAnimation(this, R.anim.bottom_in);
        } else {
            bottomInAnim.reset();
        }
        return bottomInAnim;
    }

    /***
     * 底部栏退场动画
     */
    public Animation getBottomOutAnimation(){
        if (bottomOutAnim == null) {
            bottomOutAnim = AnimationUtils.loadAnimation(this, R.anim.bottom_out);
        } else {
            bottomOutAnim.reset();
        }
        return bottomOutAnim;
    }

    /***
     * 顶部入场动画
     */
    public Animation getTopInAnimation(){
        if (topInAnim == null) {
            topInAnim = AnimationUtils.loadAnimation(this, R.anim.top_in);
        } else {
            topInAnim.reset();
        }
        return topInAnim;
    }
    /***
     * 顶部退场动画
     */
    public Animation getTopOutAnimation(){
        if (topOutAnim == null) {
            topOutAnim = AnimationUtils.loadAnimation(this, R.anim.top_out);
        } else {
            topOutAnim.reset();
        }
        return topOutAnim;
    }

    /**展示离开编辑栏弹出的对话窗口*/
    private void showExitDialog() {
        // Built once and reused. The negative button only dismisses; the positive button calls
        // exitEditor, which logs the exit and finishes without saving. Back cancels it, but a
        // touch outside does not.
        if (exitDialog == null) {
            CustomAlertDialog.AlertDialogBuilder builder = new CustomAlertDialog.AlertDialogBuilder(this);
            builder.setNegativeButton(R.string.image_edit_exit_dialog_cancel, new DialogInterface.OnClickListener(){
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    exitDialog.dismiss();
                }
            });

            builder.setPositiveButton(R.string.image_edit_exit_dialog_save, new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    exitEditor();
                }
            });
            builder.setTitle(R.string.image_edit_exit_dialog_title);
            builder.setMessage(R.string.image_edit_exit_dialog_message);
            exitDialog = builder.create();
            exitDialog.setCancelable(true);
            exitDialog.setCanceledOnTouchOutside(false);
            exitDialog.show();
            VdsAgent.showDialog((Dialog) exitDialog);
            TextStyler.applyDialogStyle(exitDialog);
        } else {
            exitDialog.show();
            VdsAgent.showDialog((Dialog) exitDialog);
        }
    }

    /**创建保存任务*/
    private AsyncTask createSaveTask() {
        // Background save of a still collage: it draws graffiti and stickers onto the canvas
        // bitmap, adds the watermark if enabled, and writes the result using the two path params.
        return new AsyncTask() {
            @Override
            public void onPreExecute() {
                showLoadingCover();
            }

            protected Boolean saveImage(Object... params) {
                Bitmap bitmap = null;
                bitmap = freeStyleView.getCurrentBitmap();
                Canvas canvas = new Canvas(bitmap);

                // Graffiti and stickers are scaled from the on-screen content width to the bitmap
                // width, and stickers are drawn at time 0 because the image is still.
                graffitoView.drawGraffiti(canvas, (float) bitmap.getWidth() / freeStyleView.getAllChildRect().width());
                containerView.drawFrame(canvas, (float) bitmap.getWidth() / freeStyleView.getAllChildRect().width(), 0);

                // The watermark is drawn only if one is selected, and the selection is saved
                // either way.
                if (watermarkEnabled) {
                    BitmapUtils2.drawWatermarkOnCanvas(AppContext.getContext(),canvas, watermarkManager);
                }
                watermarkManager.saveSelectedWatermark();

                // The Boolean result drives onSaveResult, and the saved Uri and path reach
                // finishAfterSave through the callback.
                return BitmapUtils.saveBitmapToGallery(FreeStyleActivity.this, bitmap, (String) params[0], (String) params[1],
                        new MediaFileUtils.MediaSaveCallback() {
                            @Override
                            public void onSaved(String path, Uri uri, int type) {
                                finishAfterSave(uri, path, 0);
                            }
                        });
            }

            protected void onSaveResult(Boolean succeed) {
                hideLoadingCover();

                // A successful save adds one to the edit count and shows a toast; a failure shows
                // a toast and closes the editor.
                AnalyticsEvents.trackFreestyleResult(succeed.booleanValue());
                if (succeed) {
                    // 保存后编辑次数加一
                    UserSettings.setEditCount(UserSettings.getEditCount() + 1);
                    Toast toast = Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.image_edit_save_success), Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.image_edit_save_fail), Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                    FreeStyleActivity.this.finish();
                }
            }

            @Override
            public void onPostExecute(Object result) {
                onSaveResult((Boolean) result);
            }

            @Override
            public Object doInBackground(Object... params) {
                return saveImage(params);
            }
        };
    }

    private void startGifExport() {
        // The gif background is paused and every sticker animation is played, so frames are drawn
        // from the export clock instead of live playback.
        UserSettings.setSaveGif(true);
        showSavingAnimation();
        freeStyleView.pauseGifBackground();
        containerView.playAllAnimations();
        containerView.reportFontApplied();

        ThreadPool.runOnNonUIThread(new Runnable() {
            @Override
            public void run() {

                // Output file and size are prepared off the UI thread before encoding starts.
                final File outputFile = MediaFileUtils.createOutputFile(FreeStyleActivity.this, 3, false);

                Rect rect = freeStyleView.computeOutputSize(true);
                final int width = rect.width();
                final int height = rect.height();

                List filterList = new ArrayList<>();
                // BitmapFrame pulls each frame from this activity's getFrameBitmap, as its
                // FrameBitmapProvider.
                BitmapFrame frame = new BitmapFrame(FreeStyleActivity.this);
                // Each frame comes from getFrameBitmap, whose buffer is reused across frames, so the
                // frame must not recycle it.
                frame.setNeedRecycle(false);
                filterList.add(frame);

                // The watermark is added as a second filter, a full-frame overlay blended over
                // every frame.
                if (watermarkEnabled) {
                    filterList.add(createBlendFilter(width, height));
                }
                watermarkManager.saveSelectedWatermark();

                // The export covers the longer of the canvas gif duration and the sticker
                // duration. The progress bar is animated toward 90 over twice that value, and the
                // frame count is likewise the larger of the two.
                int duration = Math.max(freeStyleView.getGifDurationTotal(), containerView.getDuration());

                savingVideoView.animateProgress(90, duration * 2);

                AnimationEncoder.encode(outputFile, filterList, width, height,
                        Math.max(freeStyleView.getGifFrameTotal(), containerView.getFrame()),
                        duration,
                        new GifEncoder.ExportListener() {
                            @Override
                            public void onExportFailed() {
                                showSaveVideoError();
                                AnalyticsEvents.trackMakeVideoResult(FreeStyleActivity.class.getSimpleName() + "_gif",
                                        false, width, height);
                            }

                            @Override
                            public void onExportSuccess(File file) {
                                // StorageUtils.hasError returning true counts as a failure: the
                                // file is deleted and the error toast shown; otherwise the file is
                                // scanned into the media store and the editor finishes.
                                boolean valid = StorageUtils.hasError(file.getAbsolutePath());
                                AnalyticsEvents.trackMakeVideoResult(FreeStyleActivity.class.getSimpleName() + "_gif",
                                        !valid, width, height);
                                if (valid) {
                                    StorageUtils.deleteFile(file.getAbsolutePath());
                                    showSaveVideoError();
                                } else {
                                    savingVideoView.setProgress(100);
                                    MediaFileUtils.scanMediaFile(FreeStyleActivity.this, file,
                                            null, new MediaFileUtils.MediaSaveCallback() {
                                                @Override
                                                public void onSaved(String path, Uri uri, int type) {
                                                    finishAfterSave(uri, path, 4);
                                                }
                                            });
                                }
                            }
                        });

            }
        });
    }

    /***
     * GIF 保存确认对话框
     */
    private void showGifVideoDialog() {
        // The dialog has only a confirm button that starts the export; dismissing it starts
        // nothing, and because the flag was already set, the next save goes straight to export.
        if (gifVideoDialog == null) {
            CustomAlertDialog.AlertDialogBuilder builder = new CustomAlertDialog.AlertDialogBuilder(this);
            builder.setPositiveButton(R.string.check_gif_to_video_sure, new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    gifVideoDialog.dismiss();
                    startGifExport();
                }
            });
            builder.setTitle(R.string.image_edit_exit_dialog_title);
            builder.setMessage(R.string.check_gif_to_video_message);
            gifVideoDialog = builder.create();
            gifVideoDialog.setCancelable(true);
            gifVideoDialog.setCanceledOnTouchOutside(true);
            gifVideoDialog.show();
            VdsAgent.showDialog((Dialog) gifVideoDialog);
            TextStyler.applyDialogStyle(gifVideoDialog);
        } else {
            gifVideoDialog.show();
            VdsAgent.showDialog((Dialog) gifVideoDialog);
        }
    }

    private void finishAfterSave(final Uri uri, final String path, final int type) {
        // runWithSession gives the session tracker the task to run. The task resets the save
        // state, sends save analytics, returns RESULT_OK, finishes and opens the preview.
        runWithSession(new DelayedTask(1) {
            @Override
            public void run() {
                savingVideo = false;


                trackSaveEvents();

                hideLoadingCover();
                hideSavingAnimation();
                FreeStyleActivity.this.setResult(RESULT_OK);
                FreeStyleActivity.this.finish();

                openPicturePreview(uri, path, type);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replacing a photo: the new item is decoded in the background with the current image
        // count as the second argument.
        if (requestCode == REQUEST_FOR_REPLACE_BACKGROUND && resultCode == RESULT_OK) {
            if (freeStyleView != null && data != null) {
                Bundle bundle = data.getBundleExtra("images");
                final BitmapBean bean = bundle.getParcelable("images");
                if (bean != null) {
                    loadTask = new AsyncTask() {
                        @Override
                        public void onPreExecute() {
                            super.onPreExecute();
                            showLoadingCover();
                        }

                        protected Bitmap decodeInBackground(Object... params) {
                            return BitmapUtils.loadBitmap((BitmapBean) params[0], (int) params[1]);
                        }

                        protected void onDecoded(Bitmap bitmap) {
                            super.onPostExecute(bitmap);
                            hideLoadingCover();
                            if (bitmap != null) {
                                // If the selected photo had a filter, the same filter is applied
                                // to the new bitmap before it goes on the canvas.
                                FilterBean fb = freeStyleView.getFilterBeanOfSelectBean();
                                Bitmap result = null;
                                if (fb != null) {
                                    GPUImageFilter filter = FilterConstants.createFilter(AppContext.getContext(), fb);
                                    if (filter != null) {
                                        if (gpuImage == null) {
                                            gpuImage = new GPUImage(AppContext.getContext(), false);
                                        }
                                        result = gpuImage.getExternalBitmapWithFilterApplied(bitmap, filter);
                                    }
                                }
                                int position = -1;
                                if (freeStyleView != null) {
                                    // The canvas returns the slot it replaced, or a negative value
                                    // when nothing was replaced, in which case the lists stay
                                    // unchanged.
                                    position = freeStyleView.setSelectedBitmap(result == null ? bitmap : result, bean);
                                }
                                if (position >= 0) {
                                    beanList.set(position, bean);
                                    // The list keeps the unfiltered decode, so later filters start
                                    // from the original and do not stack.
                                    bitmapList.set(position, bitmap);

                                    imageReplaced = true;
                                    updateFilterLayoutVisibility();
                                    updateItemMenu(freeStyleView.getCurrentBean());
                                }
                            }
                        }

                        @Override
                        public void onPostExecute(Object result) {
                            onDecoded((Bitmap) result);
                        }

                        @Override
                        public Object doInBackground(Object... params) {
                            return decodeInBackground(params);
                        }
                    };
                    loadTask.executeOnExecutor(AsyncTask.DUAL_THREAD_EXECUTOR, bean, bitmapList.size());
                }
            }
        } else if (requestCode == REQUEST_FOR_PICK_BACKGROUND && resultCode == RESULT_OK) {
            // Picking a background turns the returned Uri into an item and bitmap on a background
            // thread, then sets them as the canvas background.
            if (freeStyleView != null && data != null) {
                final Uri uri = data.getData();
                if (uri != null) {
                    new AsyncTask() {
                        @Override
                        public void onPreExecute() {
                            super.onPreExecute();
                            showLoadingCover();
                        }

                        protected Void loadPickedBean(Void... params) {
                            BitmapBean bean = BitmapUtils.getBitmapBeanFromUri(FreeStyleActivity.this, uri);
                            if (bean != null) {
                                pickedBitmap = BitmapUtils.loadBitmap(bean);
                                pickedBean = bean;
                            }
                            return null;
                        }

                        protected void onBeanLoaded(Void v) {
                            super.onPostExecute(v);
                            hideLoadingCover();
                            if (pickedBitmap != null) {
                                freeStyleView.setBackgroundBitmap(pickedBitmap, pickedBean, false);
                            }
                        }

                        @Override
                        public Object doInBackground(Object... params) {
                            return loadPickedBean((Void[]) params);
                        }

                        @Override
                        public void onPostExecute(Object result) {
                            onBeanLoaded((Void) result);
                        }
                    }.execute(new Void[0]);
                }
            }
        } else if (requestCode == REQUEST_FOR_ADD_IMAGE && resultCode == RESULT_OK) {
            // Adding photos decodes each new item in the background, using the total count after
            // the add as the second argument.
            if (freeStyleView != null && data != null) {
                Bundle bundle = data.getBundleExtra("images");
                final ArrayList<BitmapBean> newBeans = bundle.getParcelableArrayList("images");
                if (newBeans != null && !newBeans.isEmpty()) {
                    loadTask = new AsyncTask() {
                        @Override
                        public void onPreExecute() {
                            super.onPreExecute();
                            showLoadingCover();
                        }

                        protected List<Bitmap> decodeBitmaps(Object... params) {
                            ArrayList<BitmapBean> beans = (ArrayList<BitmapBean>) params[0];
                            List<Bitmap> bitmaps = new ArrayList<>();
                            for (BitmapBean b : beans) {
                                bitmaps.add(BitmapUtils.loadBitmap(b, (int) params[1]));
                            }
                            return bitmaps;
                        }

                        protected void onBitmapsPicked(List<Bitmap> bitmaps) {
                            super.onPostExecute(bitmaps);
                            if (bitmaps == null || bitmaps.isEmpty() || freeStyleView == null) {
                                return;
                            }
                            List<Bitmap> filtered = null;
                            // When a global filter is active, the new photos are filtered the same
                            // way, so the canvas looks consistent.
                            if (currentFilter != null) {
                                if (gpuImage == null) {
                                    gpuImage = new GPUImage(AppContext.getContext(), false);
                                }
                                filtered = new ArrayList<>();
                                for (Bitmap bmp : bitmaps) {
                                    Bitmap rs = gpuImage.getExternalBitmapWithFilterApplied(bmp, currentFilter);
                                    filtered.add(rs);
                                }
                            }
                            hideLoadingCover();
                            if (filtered != null && !filtered.isEmpty()) {
                                freeStyleView.setBitmapsWithFilter(newBeans, filtered, filterBar != null ? filterBar.getCurrentFilterBean() : null);
                            } else {
                                freeStyleView.setBitmapsWithFilter(newBeans, bitmaps, null);
                            }
                            // The lists are appended after the canvas takes the new photos, and
                            // they keep the unfiltered bitmaps, parallel to the canvas order.
                            beanList.addAll(newBeans);
                            bitmapList.addAll(bitmaps);

                            imageAdded = true;
                            updateImageLimitState();
                            updateFilterLayoutVisibility();
                        }

                        @Override
                        public void onPostExecute(Object result) {
                            onBitmapsPicked((List<Bitmap>) result);
                        }

                        @Override
                        public Object doInBackground(Object... params) {
                            return decodeBitmaps(params);
                        }
                    };
                    loadTask.executeOnExecutor(AsyncTask.DUAL_THREAD_EXECUTOR, newBeans,
                            newBeans.size() + bitmapList.size());
                }
            }
        } else if (requestCode == REQUEST_FOR_FILTER && resultCode == RESULT_OK) {
            // Filter result: the filter is rendered from the stored original, not the picture on
            // screen, so it replaces any earlier per-photo filter instead of stacking on it.
            if (freeStyleView != null && data != null) {
                Serializable filterBean = data.getSerializableExtra("EXTRA_FILTER_BEAN");
                if (filterBean != null && filterBean instanceof FilterBean) {
                    int selectIndex = freeStyleView.getSelectIndex();
                    if (selectIndex >= 0 && selectIndex < bitmapList.size()) {
                        Bitmap original = bitmapList.get(selectIndex);
                        if (original != null && !original.isRecycled()) {
                            FilterBean fb = (FilterBean) filterBean;
                            GPUImageFilter filter = FilterConstants.createFilter(AppContext.getContext(), fb);
                            if (filter != null) {
                                if (gpuImage == null) {
                                    gpuImage = new GPUImage(AppContext.getContext(), false);
                                }
                                Bitmap filtered = gpuImage.getExternalBitmapWithFilterApplied(original, filter);
                                if (filtered != null && !filtered.isRecycled()) {
                                    freeStyleView.setSelectedFilter(filtered, fb);
                                    filterApplied = true;
                                }
                            }
                        }
                    }
                }
            }
        } else if (requestCode == REQUEST_FOR_CROP && resultCode == RESULT_OK) {
            // Crop result: the returned item is decoded in the background, and the photo's
            // existing filter, if any, is reapplied to it.
            if (freeStyleView != null && data != null) {
                Parcelable parcelable = data.getParcelableExtra("bean");
                if (parcelable != null && parcelable instanceof BitmapBean) {
                    final BitmapBean bean = (BitmapBean) parcelable;
                    loadTask = new AsyncTask() {
                        @Override
                        public void onPreExecute() {
                            super.onPreExecute();
                            showLoadingCover();
                        }

                        protected Bitmap decodeInBackground(Object... params) {
                            return BitmapUtils.loadBitmap((BitmapBean) params[0], (int) params[1]);
                        }

                        protected void onDecoded(Bitmap bitmap) {
                            super.onPostExecute(bitmap);
                            hideLoadingCover();
                            if (bitmap != null) {
                                FilterBean fb = freeStyleView.getFilterBeanOfSelectBean();
                                if (fb != null) {
                                    GPUImageFilter filter = FilterConstants.createFilter(AppContext.getContext(), fb);
                                    if (filter != null) {
                                        if (gpuImage == null) {
                                            gpuImage = new GPUImage(AppContext.getContext(), false);
                                        }
                                        Bitmap result = gpuImage.getExternalBitmapWithFilterApplied(bitmap, filter);
                                        if (result != null && !result.isRecycled()) {
                                            freeStyleView.replaceSelectedBitmap(result);
                                        }
                                    }
                                } else {
                                    freeStyleView.replaceSelectedBitmap(bitmap);
                                }
                                // The cropped photo becomes the original that later filters render from.
                                int index = freeStyleView.getSelectIndex();
                                if (index >= 0 && index < bitmapList.size()) {
                                    bitmapList.set(index, bitmap);
                                }
                                cropApplied = true;
                            }

                            // The crop output file and its media store entry are deleted whether or not
                            // decoding succeeded.
                            BitmapUtils.deleteMedia(AppContext.getContext(), bean.uri, bean.path);
                        }

                        @Override
                        public void onPostExecute(Object result) {
                            onDecoded((Bitmap) result);
                        }

                        @Override
                        public Object doInBackground(Object... params) {
                            return decodeInBackground(params);
                        }
                    };
                    loadTask.executeOnExecutor(AsyncTask.DUAL_THREAD_EXECUTOR, bean, bitmapList.size());
                }
            }
        }
    }

    /**切换菜单背景*/
    private void updateMenuBackground(int id) {
        // Every item is cleared first, then only the chosen item gets the highlight; the image
        // item has no highlight branch, so it stays plain.
        backgroundLayout.setBackground(null);
        stickerLayout.setBackground(null);
        collageFilterLayout.setBackground(null);
        textLayout.setBackground(null);
        graffitiLayout.setBackground(null);
        watermarkLayout.setBackground(null);
        ratioLayout.setBackground(null);
        borderLayout.setBackground(null);
        imageLayout.setBackground(null);

        if(id == R.id.border_layout) {
            borderLayout.setBackgroundResource(R.drawable.bar_item_unsel_bg);
            return;
        }if(id == R.id.ratio_layout) {
            ratioLayout.setBackgroundResource(R.drawable.bar_item_unsel_bg);
            return;
        }if(id == R.id.menu_background_layout){
            backgroundLayout.setBackgroundResource(R.drawable.bar_item_unsel_bg);
            return;
        }

        switch (id) {
            case R.id.ll_collage_sticker:
                stickerLayout.setBackgroundResource(R.drawable.bar_item_unsel_bg);
                break;
            case R.id.ll_collage_filter:
                collageFilterLayout.setBackgroundResource(R.drawable.bar_item_unsel_bg);
                break;
            case R.id.ll_collage_text:
                textLayout.setBackgroundResource(R.drawable.bar_item_unsel_bg);
                break;
            case R.id.ll_collage_graffiti:
                graffitiLayout.setBackgroundResource(R.drawable.bar_item_unsel_bg);
                break;
            case R.id.ll_collage_watermark:
                watermarkLayout.setBackgroundResource(R.drawable.bar_item_unsel_bg);
                break;
        }
    }

    /** 显示搜索视图*/
    private void showSearchView() {
        // Inflated once. A failed download resets the view and shows a toast. A successful one
        // decodes the downloaded file off the UI thread and sets it as the background, or shows an
        // unsupported-type toast if it cannot be decoded.
        if (searchView == null) {
            searchView = (SearchView) ((ViewStub) findViewById(R.id.viewstub_search)).inflate();

            searchView.setOnSearchImgListener(new SearchImageListener() {
                @Override
                public void onImageResult(boolean success, final String path, int itemId) {
                    if (!success) {
                        hideLoadingCover();
                        searchView.reset();
                        Toast toast = Toast.makeText(AppContext.getContext(), R.string.download_fail, Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                        return;
                    }
                    new AsyncTask() {
                        @Override
                        public void onPreExecute() {
                            super.onPreExecute();
                            searchView.reset();
                        }

                        protected Void loadSearchBean(Void... params) {
                            BitmapBean bean = BitmapUtils.getBitmapBeanFromUri(FreeStyleActivity.this, Uri.fromFile(new File(path)));
                            if (bean != null) {
                                pickedBitmap = BitmapUtils.loadBitmap(bean);
                                pickedBean = bean;
                            }
                            return null;
                        }

                        protected void onSearchBeanLoaded(Void v) {
                            super.onPostExecute(v);
                            hideLoadingCover();
                            if (pickedBitmap != null) {
                                freeStyleView.setBackgroundBitmap(pickedBitmap, pickedBean, true);
                            } else {
                                Toast toast = Toast.makeText(AppContext.getContext(), R.string.img_type_unsupport, Toast.LENGTH_SHORT);
                                toast.show();
                                VdsAgent.showToast(toast);
                            }
                        }

                        @Override
                        public Object doInBackground(Object... params) {
                            return loadSearchBean((Void[]) params);
                        }

                        @Override
                        public void onPostExecute(Object result) {
                            onSearchBeanLoaded((Void) result);
                        }
                    }.execute(new Void[0]);
                }

                @Override
                public void onLoadStart() {
                    // The search view steps aside and the cover blocks input while the image
                    // downloads.
                    searchView.setVisibility(View.INVISIBLE);
                    showLoadingCover();
                }
            });

            searchView.setActivity(this);
            searchView.setupTabs();
        }
        searchView.setVisibility(View.VISIBLE);
    }

    /** 显示贴图编辑栏*/
    private void showStickerBar() {
        // On first inflate the bar gets the manager and the blurred backdrop, and the sticker
        // layer becomes fully touchable; later calls only make the bar visible again.
        if (emojiBar == null) {
            emojiBar = (EmojiBarView) ((ViewStub) findViewById(R.id.sticker_bar_stub)).inflate();
            emojiBar.setManager(stickerManager);
            emojiBar.setStickerBackground(stickerBackground);
            emojiBar.setStickerViewListener(new StickerView.StickerViewListener() {
                @Override
                public void onShow() {
                    // Full touch on the sticker layer follows the sticker panel being shown or
                    // hidden.
                    containerView.setFullTouchable(true);
                }

                @Override
                public void onHide() {
                    containerView.setFullTouchable(false);
                }

                @Override
                public void onEmojiClick(EmojiBean emoji) {
                    // Selections 0 to 2 copy a TimeSticker, and selections 3 and 4 create a
                    // DateSticker, each placed inside the content bounds. Without a selection,
                    // the emoji is added as it is.
                    if (emoji.hasSelection()) {
                        if (emoji.getSelectedIndex() == 0) {
                            TimeSticker ts = (TimeSticker) (emoji.getAttachment());
                            containerView.addBean(
                                    ts.copyWithBounds(containerView.getBoundRect() == null ? containerView.getRect() : containerView.getBoundRect()));
                        } else if (emoji.getSelectedIndex() == 1) {
                            TimeSticker ts = (TimeSticker) (emoji.getAttachment());
                            containerView.addBean(
                                    ts.copyWithBounds(containerView.getBoundRect() == null ? containerView.getRect() : containerView.getBoundRect()));
                        } else if (emoji.getSelectedIndex() == 2) {
                            TimeSticker ts = (TimeSticker) (emoji.getAttachment());
                            containerView.addBean(
                                    ts.copyWithBounds(containerView.getBoundRect() == null ? containerView.getRect() : containerView.getBoundRect()));
                        } else if (emoji.getSelectedIndex() == 3) {
                            DateSticker db = new DateSticker(114);
                            containerView.addBean(
                                    db.copyWithBounds(containerView.getBoundRect() == null ? containerView.getRect() : containerView.getBoundRect()));
                        } else if (emoji.getSelectedIndex() == 4) {
                            DateSticker db = new DateSticker(115);
                            containerView.addBean(
                                    db.copyWithBounds(containerView.getBoundRect() == null ? containerView.getRect() : containerView.getBoundRect()));
                        } else {
                            emoji.getSelectedIndex();
                        }
                    } else {
                        containerView.addEmoji(emoji);
                    }
                }

                @Override
                public void onGifClick(String name) {
                    containerView.addAnimatedSticker(name);
                }

                // Opens the sticker store; when the canvas holds a gif item, it asks the store to
                // open with scrolling disabled.
                @Override
                public void onMoreClick() {
                    Intent intent = new Intent(FreeStyleActivity.this, StoreActivity.class);
                    intent.putExtra("extra_store_entrance", 21);
                    if (freeStyleView.hasGifItem()) {
                        intent.putExtra("EXTRA_CAN_NOT_SCROLL", true);
                    }
                    startActivity(intent);
                }
            });

            emojiBar.updateVisibility();
            containerView.setFullTouchable(true);
        } else if (emojiBar.getVisibility() != View.VISIBLE) {
            emojiBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     *  显示文字编辑栏
     * */
    private void showTextBar() {
        // On first use the bar is built and the text style follows whether the canvas background
        // is opaque white, 0xffffffff. Later calls restore the bar and the text mode only if it
        // was hidden.
        if (textBar == null) {
            textBar = (TextBarView) ((ViewStub) findViewById(R.id.addtext_bar_stub)).inflate();
            textBar.setTextBarListener(new TextBarView.TextBarListener() {
                @Override
                public void onTextConfirmed(String text) {
                    containerView.setTextContent(text);
                }

                @Override
                public void onColorChanged(int type, int color, int alpha, int gradientColor) {
                    containerView.setTextStyle(type, color, alpha, gradientColor);
                }

                @Override
                public void onFontChanged(Typeface typeface, String path) {
                    containerView.setTextFont(typeface, path);
                }
            });
            textBar.init();
            containerView.setDefaultTextColor(freeStyleView.getBgColor() == 0xffffffff);
            textBar.setVisibilityAndRestore(View.VISIBLE, freeStyleView.getBgColor() == 0xffffffff);
            containerView.setFullTouchable(true);
            containerView.setTextMode(true, true);
        } else {
            if (textBar.getVisibility() != View.VISIBLE) {
                textBar.setVisibilityAndRestore(View.VISIBLE, freeStyleView.getBgColor() == 0xffffffff);
                containerView.setFullTouchable(true);
                containerView.setDefaultTextColor(freeStyleView.getBgColor() == 0xffffffff);
                containerView.setTextMode(true, true);
            }
        }
    }

    /**
     * 显示滤镜编辑栏
     * */
    private void showFilterBar() {
        // Filter bar for the whole collage, inflated once with source type 4 and no left icon.
        if (filterBar == null) {
            filterBar = (FilterBarView) ((ViewStub) findViewById(R.id.filter_bar_stub)).inflate();
            filterBar.setSourceType(4);
            filterBar.hideLeftIcon();
            filterBar.setSaveStatus(true);
            filterBar.setVisibility(View.VISIBLE);
        } else {
            if (filterBar.getVisibility() != View.VISIBLE) {
                filterBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 显示涂鸦编辑栏
     * */
    private void showDoodleBar() {
        // On first use a transparent ARGB_8888 layer the size of the content rect is created for
        // drawing; a 1080 x 1350 rect costs 1080 × 1350 × 4 = 5,832,000 bytes. Photos and stickers
        // stop taking touches so strokes go to the graffiti view.
        if (doodleBar == null) {
            doodleBar = (DoodleBarView) ((ViewStub) findViewById(R.id.doodle_bar_stub)).inflate();
            doodleBar.setGraffitoView(graffitoView);
            doodleBar.setHasMosaic(false);
            doodleBar.setSaveStatus(true);
            doodleBar.initAll();

            doodleBar.setBackgroundColor(Color.TRANSPARENT);
            RectF contentRect = containerView.getRect();
            Bitmap bitmap = Bitmap.createBitmap((int) contentRect.width(), (int) contentRect.height(), Bitmap.Config.ARGB_8888);
            doodleBar.setGraffitiBitmap(bitmap);
            graffitoView.setBoundRect(freeStyleView.getContentRectOfScreen());
            graffitoView.setVisibility(View.VISIBLE);
            graffitoView.setEnabled(true);
            containerView.setTouchable(false);
            freeStyleView.setTouchable(false);
        } else {
            if (doodleBar.getVisibility() != View.VISIBLE) {
                doodleBar.setVisibility(View.VISIBLE);
                graffitoView.setEnabled(true);
                containerView.setTouchable(false);
                freeStyleView.setTouchable(false);
            }
        }
    }

    /**
     * 初始化水印
     * */
    private void initWatermark() {
        // Shows the selected watermark at once. Its box is placed only after the parent's first
        // layout, because the canvas rect is unknown before then.
        watermarkContainer = (RelativeLayout) findViewById(R.id.watermark_layout);
        watermarkImage = (ImageView) findViewById(R.id.iv_watermark);
        Watermark wm = watermarkManager.getSelectedWatermark();
        if (watermarkManager.isNoWatermark(wm)) {
            watermarkImage.setImageBitmap(null);
        } else {
            Bitmap bitmap = watermarkManager.renderWatermark(wm);
            if (bitmap != null) {
                watermarkImage.setImageBitmap(bitmap);
            }
        }
        /** 监听父布局 */
        imageContent.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                layoutWatermark(ViewRectUtils.getViewRect((View) freeStyleView.getParent()), freeStyleView.getContentRectOfScreen());
                watermarkContainer.setVisibility(View.VISIBLE);
                imageContent.removeOnLayoutChangeListener(this);
            }
        });

        watermarkContainer.setOnClickListener(this);
    }
    /**
     * 布局完成后更新水印的位置
     * */
    private void postRefreshWatermark() {
        // Posting defers the layout until pending layout passes finish, so the rects read are
        // current; nothing happens while the watermark is hidden.
        imageContent.post(new Runnable() {
            @Override
            public void run() {
                if (watermarkContainer == null || watermarkContainer.getVisibility() != View.VISIBLE) {
                    return;
                }
                layoutWatermark(ViewRectUtils.getViewRect((View) freeStyleView.getParent()), freeStyleView.getContentRectOfScreen());
            }
        });
    }

    private void layoutWatermark(RectF parentRect, RectF childRect) {
        // The watermark rect is padded by 5 dp on each side and clamped to the content rect. For
        // example, at density 3 the padding is 15 px, so right 1070 + 15 = 1085 is cut back to a
        // content right of 1080.
        RectF outRect = BitmapUtils2.computeWatermarkRect(this, childRect, watermarkManager.getSelectedWatermark());
        int delta = DensityUtils.dpToPx(this, 5.0F);

        float left = outRect.left - delta;
        if (left < childRect.left) {
            left = childRect.left;
        }
        float top = outRect.top - delta;
        if (top < childRect.top) {
            top = childRect.top;
        }
        float right = outRect.right + delta;
        if (right > childRect.right) {
            right = childRect.right;
        }
        float bottom = outRect.bottom + delta;
        if (bottom > childRect.bottom) {
            bottom = childRect.bottom;
        }
        /** 应用 新的区域 */
        RectF textRect = new RectF(left, top, right, bottom);

        // Container margins are relative to the canvas parent, widths are rounded with + 0.5, and
        // layout is requested only when a value changed.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) watermarkContainer.getLayoutParams();
        int w = (int) (textRect.width() + 0.5f);
        int h = (int) (textRect.height() + 0.5f);
        int marginTop = (int) (textRect.top - parentRect.top - params.bottomMargin);
        int marginLeft = (int) (textRect.left - parentRect.left);
        if (w != params.width || h != params.height || marginTop != params.topMargin
                || marginLeft != params.leftMargin) {
            params.width = w;
            params.height = h;
            params.topMargin = marginTop;
            params.leftMargin = marginLeft;
            watermarkContainer.setLayoutParams(params);
        }

        // The image sits inside the padded box, offset by the padding actually applied after
        // clamping.
        params = (RelativeLayout.LayoutParams) watermarkImage.getLayoutParams();
        w = (int) (outRect.width());
        h = (int) (outRect.height());
        marginLeft = (int) (outRect.left - left);
        marginTop = (int) (outRect.top - top);
        if (w != params.width || h != params.height || marginTop != params.topMargin
                || marginLeft != params.leftMargin) {
            params.width = w;
            params.height = h;
            params.topMargin = marginTop;
            params.leftMargin = marginLeft;
            watermarkImage.setLayoutParams(params);
        }
    }

    /**
     * 显示或隐藏水印
     *@param visible 是否显示
     * */
    private void setWatermarkVisible(boolean visible) {
        // Visibility is changed only on a real change, avoiding needless layout passes.
        if (visible && watermarkContainer.getVisibility() != View.VISIBLE) {
            watermarkContainer.setVisibility(View.VISIBLE);
        } else if (!visible && watermarkContainer.getVisibility() == View.VISIBLE) {
            watermarkContainer.setVisibility(View.GONE);
        }
    }

    /**显示水印栏*/
    private void showWatermarkBar() {
        // Built once: one tile per watermark, each tagged with its Watermark. The tile for the
        // current selection is marked when the layout is a WatermarkLinearLayout.
        if (watermarkBar == null) {
            watermarkBar = ((ViewStub) findViewById(R.id.watermark_bar_stub)).inflate();
            LinearLayout mainLayout = (LinearLayout) watermarkBar.findViewById(R.id.watermark_bar_layout);

            List watermarks = watermarkManager.getWatermarks();

            watermarkBar.setBackgroundResource(R.drawable.image_edit_sencond_bg);

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Selecting the no-watermark choice disables drawing the watermark on save and
                    // clears the preview image; any other choice enables it and renders its
                    // bitmap.
                    Watermark wm = (Watermark) v.getTag();
                    if (wm == null) {
                        return;
                    }
                    watermarkManager.setSelectedWatermark(wm);
                    if (watermarkManager.isNoWatermark(wm)) {
                        watermarkEnabled = false;
                        watermarkImage.setImageBitmap(null);
                    } else {
                        watermarkEnabled = true;
                        Bitmap bitmap = watermarkManager.renderWatermark(wm);
                        if (bitmap != null) {
                            watermarkImage.setImageBitmap(bitmap);
                        }
                    }
                    postRefreshWatermark();
                }
            };

            int count = watermarks.size();
            int width = getResources().getDimensionPixelSize(R.dimen.watermark_width);

            for (int i = 0; i < count; i++) {
                WatermarkSelectView view = new WatermarkSelectView(this);
                view.setTag(watermarks.get(i));
                view.setBackgroundResource(R.drawable.image_edit_sencond_bg_selector);
                view.setOnClickListener(listener);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
                view.setImageResource(((Watermark) watermarks.get(i)).getDemoResId());
                view.bind(watermarkManager, (Watermark) watermarks.get(i));
                mainLayout.addView(view, params);
                if (watermarks.get(i) == watermarkManager.getSelectedWatermark() && mainLayout instanceof WatermarkLinearLayout) {
                    ((WatermarkLinearLayout) mainLayout).setSelectView(view);
                }
            }

            watermarkBar.setVisibility(View.VISIBLE);
        } else {
            if (watermarkBar.getVisibility() != View.VISIBLE) {
                watermarkBar.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * 获取滤镜强度
     * @return 滤镜强度
     * */
    @Override
    public int getProgress() {
        // Reads the slider value; bottomInsideBar must already have been inflated by one of the
        // bar methods.
        return bottomInsideBar.getProgress();
    }

    /**
     * 应用滤镜
     * @param filter 滤镜
     * */
    @Override
    public void applyFilter(GPUImageFilter filter) {
        // The default filter drops the current filter and all filtered copies and shows the
        // originals. If no copies exist, nothing else changes.
        if (filter == filterBar.getDefaultFilter()) {
            currentFilter = null;
            if (filteredBitmaps != null && filteredBitmaps.size() > 0) {
                for (Bitmap bmp : filteredBitmaps) {
                    bmp.recycle();
                }
                filteredBitmaps.clear();

                freeStyleView.setBitmapsWithFilter(bitmapList, (FilterBean) null);
            }
        } else {
            // A non-default filter renders every original in the background and shows the results
            // on the UI thread, with the cover blocking input meanwhile.
            currentFilter = filter;
            if (gpuImage == null) {
                gpuImage = new GPUImage(this, false);
            }
            showLoadingCover();
            if (filteredBitmaps == null) {
                filteredBitmaps = new ArrayList<>();
            }
            filteredBitmaps.clear();
            ThreadPool.runOnNonUIThread(new Runnable() {
                @Override
                public void run() {
                    for (Bitmap bmp : bitmapList) {
                        filteredBitmaps.add(gpuImage.getExternalBitmapWithFilterApplied(bmp, currentFilter));
                    }
                    ThreadPool.runUITask(new Runnable() {
                        @Override
                        public void run() {
                            freeStyleView.setBitmapsWithFilter(filteredBitmaps, filterBar.getCurrentFilterBean());
                            hideLoadingCover();
                        }
                    });
                }
            });
        }
    }

    /**滤镜的强度调整
     * @param progress 浓度
     * */
    private void applyFilterStrength(final int progress) {
        // Does nothing without a current filter. Progress maps to strength as progress / 100, so
        // 75 gives 0.75, and every original is then rendered again into a new list.
        if (currentFilter != null) {
            showLoadingCover();
            filteredBitmaps = new ArrayList<>();
            ThreadPool.runOnNonUIThread(new Runnable() {
                @Override
                public void run() {
                    FilterConstants.setFilterStrength(currentFilter, progress / 100f);
                    for (Bitmap bmp : bitmapList) {
                        filteredBitmaps.add(gpuImage.getExternalBitmapWithFilterApplied(bmp, currentFilter));
                    }
                    ThreadPool.runUITask(new Runnable() {
                        @Override
                        public void run() {
                            freeStyleView.setBitmapsWithFilter(filteredBitmaps, filterBar.getCurrentFilterBean());
                            hideLoadingCover();
                        }
                    });
                }
            });
        }
    }

    /**
     * 展示保存视频出现的错误
     * */
    private void showSaveVideoError() {
        // Runs on the UI thread. It reports low space first, then missing storage permission, then
        // an unknown failure, and stops the sticker animations and save overlays.
        ThreadPool.runUITask(new Runnable() {
            @Override
            public void run() {
                if (StorageUtils.isLowSpace()) {
                    Toast toast = Toast.makeText(AppContext.getContext(), R.string.little_sdcard_tips, Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                } else if (!StorageUtils.hasStoragePermission()) {
                    Toast toast = Toast.makeText(AppContext.getContext(), R.string.no_sdcard_permission, Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                } else {
                    Toast toast = Toast.makeText(AppContext.getContext(), R.string.save_video_fail_unkonwn_reason, Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                }
                if(containerView!=null)
                    containerView.stopAllAnimations();
                savingVideo = false;
                hideLoadingCover();
                hideSavingAnimation();
            }
        });
    }

    /**
     * 交换数据
     * */
    @Override
    public void swapBitmaps(int first, int second) {
        // A move rather than a swap: with [A, B, C], swapBitmaps(0, 2) removes A and inserts it at
        // 2, giving [B, C, A]; both lists move the same way, matching the canvas order.
        Bitmap bitmap = bitmapList.remove(first);
        bitmapList.add(second, bitmap);
        BitmapBean bean = beanList.remove(first);
        beanList.add(second, bean);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSaveVideoFinishEvent(final FlaggedText event) {
        // The event is ignored unless this editor is marked as saving a video.
        if (!savingVideo) {
            return;
        }
        if (!event.enabled) {
            Toast toast = Toast.makeText(AppContext.getContext(),
                    getResources().getString(R.string.image_edit_save_fail), Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            savingVideo = false;
            hideSavingAnimation();
            hideLoadingCover();
            return;
        }
        // event.label is taken as the file path; the file is inserted into the media store as
        // video/mp4 and scanned, and the editor then finishes through the session tracker.
        File file = new File(event.label);
        File mediaFile = MediaFileUtils.insertMediaFile(AppContext.getContext(), file, "video/mp4");
        MediaFileUtils.scanMediaFile(AppContext.getContext(), mediaFile, null, new MediaFileUtils.MediaSaveCallback() {
            @Override
            public void onSaved(final String path, final Uri uri, final int type) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        runWithSession(new DelayedTask(1) {
                            @Override
                            public void run() {
                                savingVideo = false;
                                hideSavingAnimation();
                                UserSettings.setEditCount(UserSettings.getEditCount()+1);
                                finishWithSaveSuccess(uri, path, 4);
                            }
                        });
                    }
                });
            }
        });
    }

    private void openPicturePreview(Uri uri, String path, int type) {
        UseEffectInfo info = useEffectInfo;
        // Opens the preview for the saved Uri with this editor's entrance name.
        PicturePreviewActivity.startWithEntrance(this, uri, null,entranceName);
    }

    private void finishWithSaveSuccess(Uri uri, String path, int type) {
        // Shows the success toast, returns RESULT_OK, finishes, then opens the preview.
        Toast toast = Toast.makeText(AppContext.getContext(), getResources().getString(R.string.image_edit_save_success), Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
        setResult(RESULT_OK);
        finish();

        openPicturePreview(uri, path, type);
    }

    /**贴图容器的监听*/
    private ContainerView.ContainerListener containerListener = new ContainerView.ContainerListener() {
        @Override
        public void onBeanTouched(CanvasItem bean, boolean isLongPress) {
            // A long press on a type 2 item switches to the text menu directly, without going
            // through switchToMenu, and opens the editor with that item's text and style. A short
            // press only restores the style controls.
            if (bean.getType() == 2 && isLongPress) {
                if (selectedMenuId != R.id.ll_collage_text) {
                    selectedMenuId = R.id.ll_collage_text;
                    closeSecondMenu();
                    int botChildCount = editOperationView.getChildCount();
                    for (int i = 0; i < botChildCount; i++) {
                        editOperationView.getChildAt(i).setVisibility(View.GONE);
                    }
                    textBar.setVisibility(View.VISIBLE);
                    containerView.setFullTouchable(true);
                    containerView.setDefaultTextColor(freeStyleView.getBgColor() == 0xffffffff);
                    containerView.setTextMode(true, false);

                    updateMenuBackground(selectedMenuId);
                }
                ResultData textBean = (ResultData) bean;
                String text = textBean.getText();
                // The default placeholder string opens the editor empty instead of prefilled.
                if (getResources().getString(R.string.default_string).equals(text)) {
                    text = "";
                }
                textBar.showEditor(text);

                textBar.restoreState(textBean.getColorIndex(), textBean.getStyleIndex(), textBean.getFontName());
            } else if(bean.getType() == 2){
                ResultData data = (ResultData) bean;
                textBar.restoreState(data.getColorIndex(), data.getStyleIndex(), data.getFontName());
            } else if (textBar != null) {
                // Touching any other kind of item resets the text style selection to match the
                // background.
                textBar.resetStyleSelection(freeStyleView.getBgColor() == 0xffffffff);
            }
        }

        @Override
        public void onTouchDown() {
            // A touch on the sticker layer collapses the sticker panel and clears its selection.
            if (emojiBar != null && selectedMenuId == R.id.ll_collage_sticker) {
                emojiBar.setPanelVisible(false, true);
                emojiBar.clearSelection(false);
            }
        }

        @Override
        public void onBeanUpdated(CanvasItem bean) {
            if (selectedMenuId == R.id.ll_collage_text && textBar != null) {
                textBar.resetStyleSelection(freeStyleView.getBgColor() == 0xffffffff);
            }
            if (bean != null && useEffectInfo != null) {
                // Each updated item is recorded for the effect summary, and onBeanRemoved takes it
                // out again.
                useEffectInfo.addEffect(bean);
            }
        }

        @Override
        public void onBeanAdded(CanvasItem bean) {
            // A new sticker clears the photo selection, so the two layers never both show a
            // selection.
            freeStyleView.clearSelection();
        }

        @Override
        public void onBeanDragged() {
            // With more than 10 photos, the canvas drawing is cached once per drag, so dragging
            // does not redraw every photo.
            if (!tipShown && totalImageCount > 10) {
                tipShown = true;
                freeStyleView.cacheDrawing();
            }
        }

        @Override
        public void onEditStart() {
            freeStyleView.releaseDrawingCache();
            tipShown = false;
        }

        @Override
        public void onEditEnd() {

        }

        @Override
        public void onBeanRemoved(int index, CanvasItem bean) {
            if (bean != null && useEffectInfo != null) {
                useEffectInfo.removeEffect(bean);
            }
        }
    };

    /**收到贴图刷新事件*/
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 1)
    public void refreshSticker(final StickerEvent event) {
        if (event.type == 2) {
            EventBusHelper.getInstance().cancelEventDelivery(event);
        }
        ThreadPool.runUITask(new Runnable() {
            @Override
            public void run() {
                if (stickerManager == null) {
                    return;
                }
                // Type 2 stores the pending selection and opens the sticker menu; type 3 removes
                // that package's emojis. Either way refresh() reloads stickers, which triggers the
                // onLoaded callback.
                if (event.type == 2) {
                    stickerPakName = event.packageName;
                    gifTitle = event.gifTitle;
                    if (!TextUtils.isEmpty(gifTitle)) {
                        gifScrollPosition = event.position;
                    } else {
                        stickerScrollPosition = event.position;
                    }
                    if (selectedMenuId != R.id.ll_collage_sticker) {
                        toggleBar(true, 0);
                        selectedMenuId = R.id.ll_collage_sticker;
                        switchToMenu(selectedMenuId);
                    }
                } else if (event.type == 3 && containerView != null) {
                    containerView.removeEmojiByName(event.packageName);
                }
                stickerManager.refresh();
            }
        });
    }

    /**收到滤镜分类排序事件*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSortFilterCategory(FilterSortEvent event) {
        // Passes the new category order to the filter bar if it has been inflated.
        if (filterBar != null) {
            filterBar.updateCategories(event);
        }
    }

    /**收到滤镜分类刷新事件*/
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 1)
    public void onRefreshFilterCategory(final FilterCategoryEvent event) {
        // An event with a category but no package opens the filter menu and is consumed here;
        // every event reaches the filter bar after a delay, giving a newly inflated bar time to
        // settle.
        if (TextUtils.isEmpty(event.packageName) && !TextUtils.isEmpty(event.categoryId)) {
            if (selectedMenuId != R.id.ll_collage_filter) {
                selectedMenuId = R.id.ll_collage_filter;
                switchToMenu(selectedMenuId);
            }
            EventBusHelper.getInstance().cancelEventDelivery(event);
        }

        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (filterBar != null) {
                    filterBar.onFilterEvent(event);
                }
            }
        }, 250);
    }

    /**
     * 准备模糊背景和贴图面板背景
     * @param bitmap 原图
     * */
    private void prepareBlurredBackground(Bitmap bitmap) {
        // Example: a 4000 x 3000 photo is scaled to 800 x 600 before a blur of radius 25, using
        // RenderScript on API 18 and above and StackBlur below that.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 5, bitmap.getHeight() / 5, false);

        Bitmap blurred = null;
        if (Build.VERSION.SDK_INT >= 18) {
            blurred = RenderScriptBlur.blur(AppContext.getContext(), scaled, 25);
        } else {
            blurred = StackBlur.blur(scaled, 25, true);
        }

        stickerBackground = Bitmap.createBitmap(BitmapUtils.screenWidth,
                (int) AppContext.getContext().getResources().getDimension(R.dimen.image_edit_emoji_panel_height),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(stickerBackground);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // The panel strip takes the bottom slice of the blur with the panel's aspect. For a 750 px
        // panel, an 800 px blur width and a 1080 px screen, 750 × 800 / 1080 = 555 rows are taken.
        int height = (int) (stickerBackground.getHeight() * blurred.getWidth() * 1.0f / BitmapUtils.screenWidth);
        canvas.drawBitmap(blurred,
                new Rect(0, blurred.getHeight() - height, blurred.getWidth(), blurred.getHeight()),
                new Rect(0, 0, stickerBackground.getWidth(), stickerBackground.getHeight()), paint);
        canvas.drawColor(getResources().getColor(R.color.sticker_bg_cover));

        // The page background is a copy of the blur drawn at alpha 30 of 255; the intermediate
        // blur is then recycled.
        blurredBackground = Bitmap.createBitmap(blurred.getWidth(), blurred.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas2 = new Canvas(blurredBackground);
        paint.setAlpha(30);
        canvas2.drawBitmap(blurred, 0, 0, paint);

        blurred.recycle();
    }

    /**
     * 显示贴图设置栏
     * */
    @Override
    public void showStickerSettings() {
        // Bottom and top setting views are inflated together once. The top bar hides while
        // settings show and returns when they are hidden.
        if (stickerSettingView == null) {
            stickerSettingView = (StickerSettingView) ((ViewStub) findViewById(R.id.sticker_setting_stub)).inflate();
            stickerSettingView.setEditStickerView(containerView);
            stickerSettingView.setStickerSettingListener(new StickerSettingView.StickerSettingListener() {
                @Override
                public void onSettingsHidden() {
                    topLayout.setVisibility(View.VISIBLE);
                    containerView.setFullTouchable(false);
                }
            });

            stickerSettingTopView = (StickerSettingTopView) ((ViewStub) findViewById(R.id.sticker_setting_stub_top)).inflate();
            stickerSettingView.setTopView(stickerSettingTopView);
        }
        if (stickerSettingView.getVisibility() != View.VISIBLE) {
            stickerSettingView.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.INVISIBLE);
        }
        containerView.setFullTouchable(true);
    }

    @Override
    public void setConfirmEnabled(boolean enabled) {
    }

    @Override
    public void requestRender() {
    }

    /**
     * Reports only actions 1, 3, 4, 5 and 6 as supported.
     */
    public boolean isSupportedAction(int action) {

        return action == 1
                || action == 3
                || action == 4
                || action == 5
                || action == 6;
    }

    private GPUImageFilter createBlendFilter(int width, int height) {
        // Draws the watermark onto a transparent canvas of the output size; the normal blend
        // filter then lays it over each exported frame.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        BitmapUtils2.drawWatermarkOnCanvas(AppContext.getContext(),canvas, watermarkManager);

        GPUImageNormalBlendFilter filter = new GPUImageNormalBlendFilter();
        filter.setBitmap(bitmap);
        return filter;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribeSuccessEvent(SubscribeSuccessEvent j) {
        // Unlocks the filter bar's items after a subscription succeeds, if the bar and its adapter
        // exist.
        if (filterBar != null && filterBar.getFilterAdapter() != null) {
            filterBar.getFilterAdapter().setSubscribed(true);
            filterBar.getFilterAdapter().refreshData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReachGpEvent(EmptyPlaceholder2 event) {
        // Does the same unlock and refresh as the subscription event.
        if (filterBar != null && filterBar.getFilterAdapter() != null) {
            filterBar.getFilterAdapter().setSubscribed(true);
            filterBar.getFilterAdapter().refreshData();
        }
    }

    /**边界设置栏*/
    private void showBorderBar() {
        // Inflated once; size and color changes go straight to the canvas border.
        if (borderBar == null) {
            borderBar = (BorderBarView) ((ViewStub) findViewById(R.id.border_bar_stub)).inflate();
            borderBar.setBorderListener(new BorderBarView.BorderListener() {
                @Override
                public void onBorderSizeChanged(int size) {
                    if (freeStyleView != null) {
                        freeStyleView.setBorderWidth(size);
                    }
                }

                @Override
                public void onBorderColorChanged(int color) {
                    if (freeStyleView != null) {
                        freeStyleView.setBorderColor(color);
                    }
                }
            });
        }

        if (borderBar.getVisibility() != View.VISIBLE) {
            borderBar.setVisibility(View.VISIBLE);
        }
    }

    /**显示比例栏*/
    private void showRatioBar() {
        // Inflated once with the default ratio. A ratio change resizes the content and pushes the
        // new bounds to the sticker layer, the graffiti view and the watermark.
        if (ratioBar == null) {
            ratioBar = (RatioBarView) ((ViewStub) findViewById(R.id.ratio_bar_stub)).inflate();
            ratioBar.selectDefault();
            ratioBar.setOnRatioChangedListener(new RatioBarView.RatioListener() {
                @Override
                public void onRatioChanged(Ratio.RATIO ratio) {
                    if (freeStyleView != null) {
                        freeStyleView.setRatioType(ratio);
                        containerView.setBoundRect(freeStyleView.getContentRectOfScreen());
                        graffitoView.setBoundRect(freeStyleView.getContentRectOfScreen());
                        if (watermarkContainer != null) {
                            postRefreshWatermark();
                        }
                        ratioChanged = true;
                    }
                }
            });
        }

        if (ratioBar.getVisibility() != View.VISIBLE) {
            ratioBar.setVisibility(View.VISIBLE);
        }
    }

    /***上报编辑项*/
    private void trackSaveEvents() {
        // Runs once per successful save. Each edit made is reported, and the current ratio name is
        // always reported to the entrance analytics.
        trackEntranceEvent("save");
        if (freeStyleView.hasBackground()) {
            AnalyticsEvents.trackFreestyleClick("freestyle_background_saved");
            trackEntranceEvent("background");
        }
        if (containerView != null) {
            if (containerView.hasStickerBeans()) {
                AnalyticsEvents.trackFreestyleClick("freestyle_sticker_saved");
                trackEntranceEvent("sticker");
            }
            if (containerView.hasTextBean()) {
                AnalyticsEvents.trackFreestyleClick("freestyle_text_saved");
                trackEntranceEvent("text");
            }
        }
        if (filterConfirmed) {
            AnalyticsEvents.trackFreestyleClick("freestyle_filter_saved");
            trackEntranceEvent("filter");
        }
        if (ratioChanged) {
            AnalyticsEvents.trackFreestyleClick("freestyle_ratio_saved");
        }
        trackEntranceEvent(Ratio.getRatioName(freeStyleView.getRatioType()));
        if (freeStyleView.isBorderEnabled()) {
            AnalyticsEvents.trackFreestyleClick("freestyle_border_saved");
            trackEntranceEvent("border");
        }
        if (imageAdded) {
            AnalyticsEvents.trackFreestyleClick("freestyle_image_saved");
            trackEntranceEvent("image");
        }
        if (graffitoView.hasContent()) {
            AnalyticsEvents.trackFreestyleClick("freestyle_doodle_saved");
            trackEntranceEvent("doodle");
        }
        if (watermarkEnabled) {
            AnalyticsEvents.trackFreestyleClick("freestyle_watermark_saved");
            trackEntranceEvent("watermark");
        }
        if (cropApplied) {
            AnalyticsEvents.trackFreestyleClick("freestyle_second_crop_saved");
        }
        if (filterApplied) {
            AnalyticsEvents.trackFreestyleClick("freestyle_second_filter_saved");
        }
        if (imageReplaced) {
            AnalyticsEvents.trackFreestyleClick("freestyle_second_change_saved");
        }
        if (rotated) {
            AnalyticsEvents.trackFreestyleClick("freestyle_second_rotate_saved");
        }
        if (mirrored) {
            AnalyticsEvents.trackFreestyleClick("freestyle_second_mirror_saved");
        }
        if (flipped) {
            AnalyticsEvents.trackFreestyleClick("freestyle_second_flip_saved");
        }
    }

    @Override
    public void finish() {
        // If no save path handed the tracker a task, leaving the editor records the default
        // session.
        super.finish();
        if (!sessionClosed && sessionTracker != null) {
            sessionTracker.saveDefault(null);
        }
    }

    private void exitEditor() {
        // Logs the exit and the entrance cancel before closing without saving.
        DataSaver.logEvent("exit", "where", "freestyle");
        trackEntranceClose();
        finish();
    }

    private void runWithSession(DelayedTask task) {
        // With a tracker, the task is handed to saveWhere and the session is marked closed, so
        // finish() skips saveDefault; without one, the task starts directly.
        if (sessionTracker != null) {
            sessionClosed = true;
            sessionTracker.saveWhere(task, "freestyle");
        } else {
            if (task != null) {
                task.start();
            }
        }
    }

    public void trackEntranceClose() {
        // Sends nothing when no entrance name came with the intent.
        if (!TextUtils.isEmpty(entranceName)) {
            AnalyticsEvents.trackEditCancelClick(entranceName);
        }
    }

    public void trackEntranceEvent(String what) {
        if (!TextUtils.isEmpty(entranceName)) {
            AnalyticsEvents.trackEditSaveClick(entranceName, what);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The show event fires on every resume, and the all-features event only on the first,
        // after which its flag is cleared.
        AnalyticsEvents.trackFunEventWithSuffix("editor", "function",
                "feature_" + UserSettings.getFunctionEntrance() + "_show");
        if (UserSettings.isFirstEnterFeature()) {
            AnalyticsEvents.trackFunEventWithSuffix("editor", "function",
                    "feature_all__show");
            UserSettings.setIsFirstEnterFeature(false);
        }
    }
}
