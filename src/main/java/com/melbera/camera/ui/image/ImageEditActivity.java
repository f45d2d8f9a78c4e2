/*
 * Keeps one picture in cameraDrawable and passes it through a series of tools. Most confirms take
 * the tool's output bitmap, wrap it in a new CameraDrawable, store it back in cameraDrawable and
 * show it in the crop view. onCreate turns the intent action into mode flags and builds the views
 * through initViews. A background AsyncTask then decodes and blurs the picture, hands it to the
 * crop view, the GPU view and the still cover, and routes to the first tool. selectTool,
 * cancelEdit, applyCurrentMode, updateToolVisibility and applyBitmapToEditor all branch on
 * currentToolId, so they must be given the same tool ids. drawableSwapped and filterApplied decide
 * whether saving is possible and whether leaving asks first; saving runs on an AsyncTask that
 * draws the watermark before writing the file.
 */
package com.melbera.camera.ui.image;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.app.Activity;
import android.graphics.RectF;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.graphics.Typeface;
import android.view.WindowManager;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.PorterDuff;
import android.view.animation.LinearInterpolator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ox.component.utils.thread.ThreadPool;
import com.ox.gpuimage.AdjustGPUImageView;
import com.ox.graffiti.GraffitoView;
import com.melbera.camera.R;
import com.melbera.camera.controller.UseEffectInfo;
import com.melbera.camera.db.MagazineBean;
import com.melbera.camera.image.collage.templet.Ratio;
import com.melbera.camera.model.BitmapBean;
import com.melbera.camera.ui.beauty.BigEyesView;
import com.melbera.camera.ui.beauty.BreastView;
import com.melbera.camera.ui.beauty.RepairView;
import com.melbera.camera.ui.beauty.TailImageView;
import com.melbera.camera.ui.beauty.eyedecoration.EyeDecorationView;
import com.melbera.camera.ui.collage.CollageRelativeLayout;
import com.melbera.camera.ui.image.abssticker.MuscleAdjustView;
import com.melbera.camera.ui.image.abssticker.MuscleStickerView;
import com.melbera.camera.ui.image.brush.BrushView;
import com.melbera.camera.ui.image.brush.MopiBrushView;
import com.melbera.camera.ui.image.brush.WhitenBrushView;
import com.melbera.camera.ui.image.compose.CanvasEditTextView;
import com.melbera.camera.ui.image.edit.AdjustBarView;
import com.melbera.camera.ui.image.edit.BeautyBarView;
import com.melbera.camera.ui.image.edit.BeautyMenuView;
import com.melbera.camera.ui.image.edit.CropBarView;
import com.melbera.camera.ui.image.edit.DoodleBarView;
import com.melbera.camera.ui.image.edit.EditOperationView;
import com.melbera.camera.ui.image.edit.EmojiBarView;
import com.melbera.camera.ui.image.edit.EraserBarView;
import com.melbera.camera.ui.image.edit.FrameBarView;
import com.melbera.camera.ui.image.edit.MirrorBarView;
import com.melbera.camera.ui.image.edit.MixerBarView;
import com.melbera.camera.ui.image.edit.OtherBarView;
import com.melbera.camera.ui.image.edit.RotateBarView;
import com.melbera.camera.ui.image.edit.StickerSettingTopView;
import com.melbera.camera.ui.image.edit.StickerSettingView;
import com.melbera.camera.ui.image.edit.TextBarView;
import com.melbera.camera.ui.image.edit.TileShiftBarView;
import com.melbera.camera.ui.image.emoji.CanvasEditEmojiView;
import com.melbera.camera.ui.image.eraser.EraserBgView;
import com.melbera.camera.ui.image.eraser.ImageEraserView;
import com.melbera.camera.ui.image.frame.PhotoFrameView;
import com.melbera.camera.ui.image.hair.Color_view;
import com.melbera.camera.ui.image.lip.LipView;
import com.melbera.camera.ui.image.magazine.EditMagazineCollageRelativeLayout;
import com.melbera.camera.ui.image.magazine.EditMagazineTempletBar;
import com.melbera.camera.ui.image.mixer.ImageMixerView;
import com.melbera.camera.ui.main.camera.LinearBlurTipView;
import com.melbera.camera.ui.main.camera.RadialBlurTipView;
import com.melbera.camera.util.AsyncTask;
import com.melbera.camera.util.CameraDrawable;
import com.melbera.camera.widget.BottomInsideBarView;
import com.melbera.camera.widget.LoadingView;
import com.melbera.camera.widget.RotationImageView;
import defaultpackage.AdapterListener;
import defaultpackage.AppContext;
import defaultpackage.BitmapUtils;
import defaultpackage.BottomBarCallback;
import defaultpackage.CustomAlertDialog;
import defaultpackage.DataSaver;
import defaultpackage.DrawableSwapCallback;
import defaultpackage.EventHub;
import defaultpackage.FilterCategoryEvent;
import defaultpackage.ImageViewLoader;
import defaultpackage.LoadingDialogs;
import defaultpackage.MagazineTempletListener;
import defaultpackage.PathUtils;
import defaultpackage.PolygonGroup;
import defaultpackage.RectFArray;
import defaultpackage.RewardAdController;
import defaultpackage.SelectionListener;
import defaultpackage.StickerManager;
import defaultpackage.UserSettings;
import defaultpackage.WatermarkManager;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.melbera.camera.ui.image.watermark.Watermark;
import defaultpackage.AnalyticsEvents;
import defaultpackage.CameraEventListener;
import defaultpackage.CanvasItem;
import defaultpackage.DensityUtils;
import defaultpackage.EmojiManager;
import defaultpackage.EventKeys;
import defaultpackage.FeatureFlags;
import defaultpackage.ResultCallback;
import defaultpackage.ResultData;
import defaultpackage.StickerLoadCallback;
import defaultpackage.TextStyler;
import com.melbera.camera.ui.gallery.GalleryActivity;
import com.melbera.camera.ui.settings.GuideManualActivity;
import defaultpackage.FilterConstants;
import defaultpackage.GuideMaskDialog;
import defaultpackage.MediaFileUtils;
import defaultpackage.PayCallback;
import defaultpackage.PayHelper;
import defaultpackage.ShareNavigator;
import defaultpackage.StorageUtils;
import com.ox.gpuimage.GPUImageFilter;
import com.melbera.camera.db.FilterCategoryBean;
import com.melbera.camera.model.EmojiBean;
import defaultpackage.ActionGate;
import defaultpackage.AdjustableItem;
import defaultpackage.BitmapFrame;
import defaultpackage.BitmapUtils2;
import defaultpackage.DelayedTask;
import defaultpackage.GifEncoder;
import defaultpackage.AnimationEncoder;
import defaultpackage.ViewRectUtils;
import com.melbera.camera.widget.CustomNumSeekBar;
import defaultpackage.SeekBarChangeListener;
import com.melbera.camera.ui.community.ConfirmUploadActivity;
import com.melbera.camera.ui.image.watermark.WatermarkLinearLayout;
import com.melbera.camera.ui.image.watermark.WatermarkSelectView;
import defaultpackage.ImageCacheManager;
import defaultpackage.ProgressManager;
import com.melbera.camera.store.activity.StoreActivity;
import com.melbera.camera.ui.stash.edit.StickerView;
import defaultpackage.DateSticker;
import defaultpackage.EventBusHelper;
import defaultpackage.FilterDownloadEvent;
import defaultpackage.FilterSortEvent;
import defaultpackage.StickerEvent;
import org.greenrobot.eventbus.Subscribe;
import defaultpackage.TempletConfig;
import defaultpackage.TimeSticker;
import org.greenrobot.eventbus.ThreadMode;
import com.ox.gpuimage.GPUImage;
import com.melbera.camera.app.AppApplication;
import com.melbera.camera.db.FilterBean;
import com.melbera.camera.ui.collage.MagazineChildRectfView;
import defaultpackage.AppExitHelper;
import defaultpackage.AppSessionState;
import defaultpackage.BlurUtil;
import defaultpackage.CollageChildView;
import defaultpackage.DeleteStickerEvent;
import defaultpackage.ExitTextEvent;
import defaultpackage.FlipStickerEvent;
import defaultpackage.NetworkUtils;
import defaultpackage.GpReachEvent;
import defaultpackage.RenderScriptBlur;
import defaultpackage.RewardAdStats;
import defaultpackage.StackBlur;
import defaultpackage.SubscribeSuccessEvent;
import defaultpackage.ToastUtils;
import java.util.ArrayList;
import java.util.List;
import java.io.File;
import java.util.LinkedList;

/**
 * Main photo editor screen. It opens one image from the launching intent, then routes to a tool,
 * tab, sticker pack or filter category according to the intent action and extras.
 * Each tool has a canvas view, shown by updateToolVisibility, and a bottom bar, shown by
 * showToolBar and inflated from a ViewStub on first use. currentToolId picks which view receives
 * the bitmap.
 */
public class ImageEditActivity extends MediaEditBaseActivity implements
        View.OnClickListener,
        CanvasEditEmojiView.EmojiEditCallback, BottomBarCallback {

    /**
     * Static, so one value is shared by every instance and outlives the activity; initViews
     * rewrites it on each create and halves it in beauty mode. animateEditBar and
     * hideSubPanelAndSlide use it as the translationY distance that coverLayout slides up when a
     * tool panel opens, so changing it moves the picture by a different amount.
     */
    public static float selectBarHeight = AppContext.getContext().getResources()
            .getDimension(R.dimen.image_eidt_select_bar_height);
    private TailImageView tailImageView;
    /**
     * GPU preview used by the filter, adjust, tilt-shift and beauty tools. The fit methods give it
     * the fitted picture size and centre it. The adjust and tilt-shift confirms commit its
     * rendered bitmap, and its touch listeners are installed only after the picture loads.
     */
    private AdjustGPUImageView gpuImageView;

    /**
     * 顶部提示
     */
    private TextView infoText;
    /**
     * Set when a crop confirm produced a bitmap different from the current one.
     */
    private boolean beautyMode;
    /**
     * Descriptor of the edited picture, decoded from the launching URI. It is the only state
     * written by onSaveInstanceState, under the key "bean". A type of 4 makes onCreate and
     * onRestoreInstanceState finish, and the mirror tool and edit tab receive it as their source
     * descriptor.
     */
    private BitmapBean bitmapBean;
    /**
     * Sticker package to preselect in the sticker bar. It is set from the add-sticker intent extra
     * or a type 2 StickerEvent, read back through getTempPath when the bar is built or the sticker
     * data reloads, and cleared by clearTempPath once a reload has applied it.
     */
    private String packageName;
    private boolean bodyMode;
    /**
     * Set when a mixer confirm commits a new bitmap. While it is true, hideBottomPanel hides the
     * inner bar without the slide animation, and trackSaveEvent leaves the watermark out of its
     * tool list and asks the beauty bar to report its effects.
     */
    private boolean eraserMode;
    /**
     * Records that a non-VIP user confirmed "no watermark" and was sent to the VIP guide.
     * restoreEditState replays that confirm once the user is VIP and then clears the flag.
     */
    private boolean drawingMode;
    /**
     * Created by initRewardAd during initViews; its reward listener persists the unlock and hides
     * the VIP mask.
     */
    private RewardAdController rewardAdController;

    // 底部功能菜单
    private BottomInsideBarView bottomBar;
    /**
     * 底部编辑按钮列表
     */
    private BeautyMenuView beautyMenu;

    /**
     * 画笔
     */
    private DoodleBarView doodleBar;
    /**
     * Radial blur guide for the tilt-shift tool, looked up when that bar is first inflated.
     */
    private RadialBlurTipView blurTipView;
    /**
     * Blurred copy of the picture at one fifth of its size, drawn at alpha 30 on a transparent
     * bitmap. It fills backgroundView behind the edit area and is recycled in onDestroy.
     */
    private Bitmap blurredBackground;

    /**
     * 添加文字
     */
    private CanvasEditTextView canvasEditText;
    private boolean emojiMode;
    /**
     * Hair colour canvas; the beauty bar and the edit tab both receive it and drive it.
     */
    private Color_view hairColorView;

    /**
     * 裁剪的bar
     */
    private CropBarView cropBar;
    /**
     * Main still view of the picture. Most committed edits set its drawable to the new
     * cameraDrawable. It carries the crop overlay for the crop tool, and its image matrix is what
     * the watermark and size helpers measure.
     */
    private AnimationCropImageView cropImageView;
    /**
     * Mutable ARGB_8888 copy of the current bitmap, made again each time the GPU view is given a
     * new image.
     */
    private Bitmap editedBitmap;
    /**
     * Root content view. showVipMask snapshots it through its drawing cache to build the blurred
     * mask background.
     */
    private RelativeLayout contentLayout;
    /**
     * Sticker canvas. Its bean list decides whether the layer, flip and rotate buttons act, and
     * its flattened result is what a sticker confirm commits.
     */
    private CanvasEditEmojiView emojiView;
    private View bottomPanelView;
    /**
     * Reset in onCreate and closed in onDestroy. finishWithCallback hands it a task through
     * saveWhere, and finish falls back to saveDefault only when that path was not taken.
     */
    private DataSaver dataSaver;
    /**
     * A candidate drawable. editCallback.onDrawableSwap promotes it to cameraDrawable, and
     * onDrawableRestore drops it.
     */
    private CameraDrawable previewDrawable;
    /**
     * Task that decodes the picture chosen for the mixer or for the mixer's eraser; each new pick
     * replaces the reference.
     */
    private AsyncTask imageTask;

    /**
     * 表情
     */
    private EmojiBarView emojiBar;

    /**
     * 橡皮擦
     */
    private ImageEraserView eraserView;
    /**
     * GIF-to-video confirmation dialog, built on first use by confirmExitDialog and shown again
     * later.
     */
    private CustomAlertDialog backgroundHelper;
    /**
     * Top strip shared by the sticker settings panel and the eraser bar, inflated once by
     * getStickerSettingTopView.
     */
    private StickerSettingTopView stickerSettingTop;
    /**
     * File path of bitmapBean. It is checked for EXIF rotation at load, passed to the video editor
     * after a GIF export, and set to null in onDestroy.
     */
    private String imagePath;
    private Handler handler;
    private WhitenBrushView whitenBrushView;
    /**
     * Cache for getBottomInUpToDownAnimation.
     */
    private Animation fadeInAnimation;
    /**
     * Image view inside the watermark container that shows the rendered watermark; it is set to
     * null when no watermark is chosen.
     */
    private ImageView previewImage;
    /**
     * Cache for getBottomOutAnimation.
     */
    private Animation fadeOutAnimation;
    private boolean changeShapeMode;
    /**
     * Shows blurredBackground behind the picture once loading finishes.
     */
    private ImageView backgroundView;
    /**
     * Adjust bar, inflated by getAdjustBar and bound to the GPU view whose filter it changes.
     */
    private AdjustBarView adjustBarView;
    //美唇
    private LipView lipView;
    /**
     * Edit tab of beauty mode, inflated by getEditOperationView. It receives the same tool
     * canvases as the separate tools, so its sub-tools draw into the same views.
     */
    private EditOperationView editOperationView;
    /**
     * Top save button; setConfirmButtonEnabled changes both its enabled state and its text colour.
     */
    private TextView saveButton;
    /**
     * Running save task, cancelled in onDestroy.
     */
    private AsyncTask saveTask;
    private BreastView breastView;
    /**
     * Per-template rect lists; magazineCallback indexes them with the selected template index.
     */
    private ArrayList<RectFArray> templetList;
    private BrushView brushView;

    //修图
    private RepairView repairView;
    private View beautyPanelView;
    /**
     * Horizontal tool list of the plain editor. Its clicks reach onClick, and selectTool reports
     * each tool choice through it.
     */
    private OtherBarView otherBarView;
    /**
     * Guide overlay of the beauty and body tools. While it is showing, the back key only hides it.
     */
    private RelativeLayout guideLayout;
    /**
     * Collects the filter categories and stickers committed in this session; it is handed to the
     * video editor after a GIF export.
     */
    private UseEffectInfo effectInfo;
    /**
     * Cache for getTopOutAnimation.
     */
    private Animation slideInAnimation;
    /**
     * The current picture. Most confirms wrap the tool's output in a new CameraDrawable and store
     * it here, and the tools read their input from here, so this is what a save writes. It stays
     * null until the load task finishes.
     */
    private CameraDrawable cameraDrawable;

    /**
     * 添加文字编辑
     */
    private TextBarView textBarView;
    /**
     * Doodle canvas; a doodle confirm commits its content bitmap and then clears it.
     */
    private GraffitoView graffitiView;
    /**
     * Cache for getBottomInAnimation.
     */
    private Animation slideOutAnimation;
    /**
     * Container of the live tool canvases. While the tool panel is closed, the still cover is
     * shown over this container set invisible; animateEditBar swaps the two when its slide ends.
     */
    private View imageContentView;
    /**
     * Second BreastView instance, used for the buttocks tool; it shares breastCallback with
     * breastView.
     */
    private BreastView buttocksView;

    /**
     * Last coverLayout slide animator; animateEditBar and hideSubPanelAndSlide create a new one on
     * each call.
     */
    ObjectAnimator animator;
    /**
     * Frame view; updateToolVisibility keeps it hidden for every tool it handles.
     */
    private PhotoFrameView photoFrameView;

    /**
     * Mirror bar
     */
    private MirrorBarView mirrorBar;
    private View compareView;
    /**
     * Muscle sticker overlay. It follows the GPU view's matrix and stops taking touches while a
     * GPU gesture is under way.
     */
    private MuscleStickerView muscleStickerView;
    private FrameBarView frameBar;
    /**
     * Set when an eraser confirm committed a new bitmap.
     */
    private boolean eraserChanged;
    /**
     * GIF title to preselect in the sticker bar. When it is non-empty the requested scroll
     * position goes to currentMode, the GIF list; otherwise it goes to
     * pendingStickerScrollPosition, the sticker list.
     */
    private String draftPath;
    private Animation popupAnimation;
    /**
     * Still cover image, sized to the fitted picture by setFrameSize. The watermark layout is
     * measured against its rectangle, and a tap on it closes the sticker popup.
     */
    private ImageView bitmapPreview;
    /**
     * Sticker data manager. Its load callback refreshes the sticker bar and applies any pending
     * package, GIF title or scroll position.
     */
    public StickerManager editManager;
    /**
     * Magazine template bar; it is only re-enabled in onDestroy.
     */
    private EditMagazineTempletBar magazineBar;
    /**
     * Holds the tool bars; showToolBar hides each of its children before showing the one for the
     * chosen tool.
     */
    private ViewGroup container;
    /**
     * Found lazily by getLoadingView, which also makes the mask view swallow touches.
     */
    private LoadingView loadingView;
    /**
     * Set when a doodle confirm committed a new bitmap.
     */
    private boolean doodleChanged;
    /**
     * Watermark container. Its visibility follows the cropped flag, updateCropLayout places it
     * around the watermark, and a tap on it opens the watermark tool.
     */
    private RelativeLayout cropContainer;
    /**
     * Cover used for before and after comparison; applyFilter hides and clears it for any filter
     * other than the plain GPUImageFilter.
     */
    private ImageView compareImageView;
    /**
     * Linear blur guide for the tilt-shift tool.
     */
    private LinearBlurTipView linearBlurTip;
    private MopiBrushView mopiBrushView;
    /**
     * Index of the last magazine template applied through magazineCallback.
     */
    private int currentPosition;
    /**
     * Layout that slides up by selectBarHeight when a tool panel opens; its rectangle is the
     * reference for the watermark container margins.
     */
    private View coverLayout;

    /**
     * 拼图编辑对象
     */
    private CollageRelativeLayout collageLayout;
    /**
     * Blocking dialog shared by the body-edit callbacks and the save task; created on first use
     * and shown again afterwards.
     */
    private ProgressDialog progressDialog;
    /**
     * Outer tool list of the plain editor, swapped with the inner bar by toggleBar,
     * showBottomPanel and hideBottomPanel.
     */
    private LinearLayout bottomLayout;

    /**
     * 底部容器
     */
    private ViewGroup bottomContainer;
    private AlphaAnimation showAlphaAnimation;


    //大眼
    private BigEyesView bigEyesView;
    /**
     * Despite the name, this flag decides whether the watermark container is visible:
     * updateWatermarkLayout shows the container only while it is true. It is written only through
     * setNeedsRefresh.
     */
    private boolean cropped;
    /**
     * Set when a rotate confirm committed a new bitmap.
     */
    private boolean hasRotate;
    /**
     * Shows the seek bar value while the user drags; resetBackground tints its background.
     */
    private TextView progressText;
    private View contentView;
    /**
     * Leave-editor dialog, built on first use by showExitDialog.
     */
    private CustomAlertDialog bitmapHelper;

    /**
     * Mixer
     */
    private MixerBarView mixerBarView;
    /**
     * Whether the source path needs EXIF rotation. It turns off the initial watermark state,
     * routes the save destination through PathUtils.convertPath, and makes a watermark cancel
     * restore no watermark until one has been confirmed.
     */
    private boolean exifRotated;
    /**
     * Value strip shown in place of the tool bars while a seek bar is dragged.
     */
    private View infoView;
    /**
     * Set when a beauty or body confirm committed a new bitmap.
     */
    private boolean beautyChanged;
    private AlphaAnimation hideAlphaAnimation;
    /**
     * Set when an adjust confirm committed a new bitmap.
     */
    private boolean adjustChanged;
    /**
     * Set when a filter confirm finished its render.
     */
    private boolean filterChanged;
    private EraserBarView eraserBar;
    private TextView exitButton;
    /**
     * 添加水印相关
     */
    private WatermarkManager watermarkManager;

    /**
     * 过滤器
     */
    private FilterBarView filterBarView;

    /**
     * Slide-out animation owned by hideBottomPanel. Its end listener hides the bottom area, so it
     * is kept apart from the shared getBottomOutAnimation instance that other views also start.
     */
    Animation slideAnimation;
    /**
     * Set when a text confirm committed a new bitmap.
     */
    private boolean fromWidget;
    /**
     * Marks a reward ad that was asked for and not yet rewarded; onClosed shows a load-failure
     * toast only while it is still set.
     */
    private boolean rewardAdPending;
    /**
     * Chooses the page opened for request 100: true opens the pay page, false the login page. A
     * filter confirm stopped by the VIP mask sets it, and the doodle and watermark VIP gates clear
     * it.
     */
    private boolean loginPending;
    /**
     * Whether the selected watermark is drawn on save, whatever the name suggests. It starts true
     * only when the path needs no EXIF rotation and a watermark exists; the default-watermark step
     * and the watermark bar taps set it. With drawableSwapped it enables the save button.
     */
    private boolean filterApplied;
    private RotateBarView rotateBarView;
    /**
     * Muscle adjust panel, inflated on the first toggleMuscleAdjust call.
     */
    private MuscleAdjustView muscleAdjustView;
    /**
     * Background view for the eraser, linked to eraserView in initViews.
     */
    private EraserBgView eraserBgView;
    private ProgressBar progressBar;
    private ImageView maskImageView;
    /**
     * Magazine collage view; updateToolVisibility keeps it hidden for every tool it handles.
     */
    private EditMagazineCollageRelativeLayout magazineCollageLayout;
    /**
     * Rotate tool canvas; a rotate confirm commits its current bitmap.
     */
    private RotationImageView rotationImageView;
    /**
     * Sticker settings panel, inflated on the first showStickerSettings call.
     */
    private StickerSettingView stickerSettingView;
    //眼睛装饰
    private EyeDecorationView eyeDecorationView;
    private ProgressDialog savingDialog;
    private View topTipView;

    /**
     * Beauty bar
     */
    private BeautyBarView beautyBar;
    /**
     * Entrance extra from the main screen. The values "beauty", "body" and "edit" pick the first
     * tab in beauty mode, and "beauty" and "body" also hide the edit button.
     */
    private String entranceSource;
    private boolean needsRefresh;
    /**
     * Set when a tilt-shift confirm committed a new bitmap.
     */
    private boolean hasBlur;
    /**
     * Started in onResume and stopped in onPause, in both cases only while animationHostView is
     * visible.
     */
    private AnimationDrawable loadingAnimation;
    /**
     * Sticker panel background: the bottom strip of the blurred picture stretched to screen width
     * by panel height and tinted. It is given to the sticker bar and recycled in onDestroy.
     */
    private Bitmap backupBitmap;
    /**
     * Mixer canvas. It blends a second picture over the current one and gives its erase bitmap and
     * rectangles to the eraser sub-panel.
     */
    private ImageMixerView mixerView;
    /**
     * Names of the filter categories and sticker codes committed in this session.
     */
    private List<String> appliedNames;
    private TileShiftBarView tileShiftBarView;
    /**
     * Set after request 100 opens the pay page and cleared after it opens the login page.
     */
    private boolean maskEnabled;
    /**
     * Records that a non-VIP doodle confirm used a VIP brush; restoreEditState replays the confirm
     * once the user is VIP.
     */
    private boolean beautyEnabled;
    /**
     * Set by finishWithCallback so that finish does not also call dataSaver.saveDefault.
     */
    private boolean backPressed;
    /**
     * True once any tool has committed a change. It enables the save button, makes the exit button
     * and the back key ask before leaving, and on its own is enough for saveImage to run.
     */
    private boolean drawableSwapped = false;
    /**
     * Set for ACTION_SEND and ACTION_EDIT launches. Such launches ignore the degree extra and,
     * after a save, open the picture preview before finishing.
     */
    private boolean directExit = false;
    /**
     * Id of the open tool; -1 means none. initViews sets it to -1 before anything selects a tool,
     * so the first selectTool(R.id.filter) is not dropped by selectTool's same-id check.
     */
    private int currentToolId = R.id.filter;
    /**
     * In beauty mode only the sticker and filter tabs are stored here; selectTool leaves that tab,
     * discarding its unconfirmed work, before opening another.
     */
    private int pendingTabId = -1;  // 待切换的目标tab
    /**
     * Set by the edit-and-share action; postSaveResult then neither sets a result nor navigates
     * after the save.
     */
    private boolean cancelled = false;
    /**
     * Set by the pick-to-edit action; a save then opens the picture preview.
     */
    private boolean bitmapLoaded = false;
    /**
     * Set by the edit-and-publish action. Saving then re-encodes at quality 90 and goes to the
     * upload screen; with no change at all it only writes a temp file for that screen.
     */
    private boolean beautyMenuVisible = false;
    /**
     * Set by the add-sticker action or onNewIntent; once the picture loads the sticker tool is
     * opened.
     */
    private boolean editInitialized = false;
    /**
     * Beauty mode: the bottom shows beautyMenu tabs instead of the plain tool list, the image area
     * loses half a select bar at top and bottom, and sticker, filter and edit stay open as tabs
     * after confirm or cancel.
     */
    private boolean beautyEditAction = false;
    /**
     * Set together with beautyEditAction when the launch names one beauty or body function to
     * open.
     */
    private boolean bodyFunctionAction = false;
    /**
     * Pending GIF-list scroll position for the sticker bar; -1 means none.
     */
    private int currentMode = -1;
    /**
     * Pending sticker-list scroll position; -1 means none. Both pending positions are used once
     * when the bar is built or the sticker data reloads.
     */
    private int pendingStickerScrollPosition = -1;
    /**
     * Set by the apply-filter action; categoryId and filterPackageName then name the filter to
     * open.
     */
    private boolean applyFilterAction = false;
    private String categoryId = null;
    private String filterPackageName = null;
    /**
     * Swaps the preview drawable in and out. onDrawableSwap promotes a distinct previewDrawable to
     * cameraDrawable and marks a change; onDrawableRestore puts cameraDrawable back into the crop
     * view and drops the preview.
     */
    private DrawableSwapCallback editCallback = new DrawableSwapCallback() {
        @Override
        public void onDrawableSwap() {
            // A null preview, or the one that is already current, changes nothing, so a repeated
            // swap has no effect.
            if (previewDrawable != null && previewDrawable != cameraDrawable) {
                CameraDrawable oldDrawable = cameraDrawable;
                cameraDrawable = previewDrawable;
                drawableSwapped = true;
                previewDrawable = null;
            }
        }

        @Override
        public void onDrawableRestore() {
            // Nothing to restore before the picture has loaded.
            if (cameraDrawable == null) {
                return;
            }

            cropImageView.setImageDrawable(cameraDrawable);
            CameraDrawable oldDrawable = previewDrawable;
            previewDrawable = null;
        }
    };
    private boolean templetApplied = false;
    /**
     * Mirror bar choices: a template polygon goes to the collage view's template, a ratio to its
     * aspect type.
     */
    private SelectionListener templateListener = new SelectionListener() {
        @Override
        public void onItemSelected(PolygonGroup polygon) {
            collageLayout.setTemplet(polygon);
        }

        @Override
        public void onRatioSelected(Ratio.RATIO ratio) {
            collageLayout.setType(ratio);
        }
    };
    private AdapterListener adapterListener = new AdapterListener() {
    };
    /**
     * Applies a magazine template only when the payload is a Bitmap; other payloads and the
     * dismiss and load callbacks do nothing.
     */
    private MagazineTempletListener magazineCallback = new MagazineTempletListener() {

        @Override
        public void onTemplateSelected(Object obj, int index, float ratio, MagazineBean bean) {

            if (obj != null && obj instanceof Bitmap) {
                currentPosition = index;
                // The index both records currentPosition and picks the matching rect list from
                // templetList, so templetList must hold an entry for every template index the bar
                // can report.
                magazineCollageLayout.applyTemplet(ratio, index, templetList.get(index), (Bitmap) obj);
            }
        }

        @Override
        public void onTemplateDismiss() {
        }

        @Override
        public void onTemplateLoaded(int progress) {

        }
    };
    private boolean hasFilterBar = true;
    /**
     * The first sticker load only refreshes the bar, because initEmojiBar already applied the
     * pending selection when it built the bar; later loads re-apply the pending selection and
     * clear it.
     */
    private boolean firstLoad = true;
    /**
     * The first opening of the edit tab pushes cameraDrawable into the edit view, which may have
     * been built before the picture loaded.
     */
    private boolean firstEdit = true;
    private boolean hasEraserBar = false;
    private boolean hasCropBar = true;
    private boolean artistMode = false;

    /**
     * Shared by breastView and buttocksView: a blocking dialog and the loading view cover a body
     * edit while it runs, and a commit resets the body slider.
     */
    private BreastView.OnEditListener breastCallback = new BreastView.OnEditListener() {
        @Override
        public void onEditStart() {
            // The first call only creates the dialog; later calls show the same instance again.
            if (progressDialog == null) {
                progressDialog = LoadingDialogs.createLoadingDialog(ImageEditActivity.this);
            } else {
                ProgressDialog dialog = progressDialog;
                dialog.show();
                VdsAgent.showDialog((Dialog) dialog);
            }
            getLoadingView().show();

        }

        @Override
        public void onEditFinish() {
            getLoadingView().hide();
            // The dialog is not dismissed once the activity is finishing.
            if (progressDialog != null && !isFinishing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onEditCommit() {
            getBeautyBar().resetBodyProgress();
        }
    };

    private View operationBarView;

    private View animationHostView;

    private boolean editorStateFlag = false;



    /**
     * Records a filter confirm stopped by the VIP mask; restoreEditState replays it once the user
     * is VIP.
     */
    private boolean autoApplied;

    private View overlayView;

    /**
     * Cache for getFadeOutAnimation.
     */
    private AlphaAnimation alphaAnimation;
    /**
     * Request code for picking the mixer's second picture; selectTool passes the same value, 111,
     * as a literal.
     */
    private static final int MIXER_SELECT_IMAGE = 111;
    /**
     * Request code for picking a new source picture for the mixer's eraser.
     */
    private static final int ERASER_SELECT_IMAGE = 112;
    private RelativeLayout rootLayout;
    /**
     * True while the sticker popup is shown; a tap on the cover preview then closes it.
     */
    private boolean coverVisible;
    /**
     * Set after a watermark confirm. From then on a watermark cancel restores the selected
     * watermark even for EXIF-rotated paths.
     */
    private boolean stateSaved = false;

    /**
     * Cache for getTopInAnimation.
     */
    Animation animation;
    private boolean needDoSlide = false;
    /**
     * Set when a sticker confirm commits a bitmap or a GIF export starts.
     */
    private boolean beautyBarShown;
    /**
     * Set when a mirror confirm committed a new bitmap.
     */
    private boolean bodyBarShown;

    /**
     * Blocking dialog for the GIF export.
     */
    private ProgressDialog progressDialog2;

    private View watermarkView;
    private TextView tipTextView;

    private RotationImageView rotateImageView;
    /**
     * Cache for getFadeInAnimation.
     */
    private AlphaAnimation alphaAnimation2;

    /**
     * Seek bar listener created in initBottomBar.
     */
    private SeekBarChangeListener editorStateHelper;
    /**
     * Watermark selection bar, inflated by getWatermarkBar.
     */
    private View watermarkBar;
    private boolean imageSaved = false;
    private boolean editChanged = false;
    private boolean exiting = false;
    private RelativeLayout editLayout;
	/**
	 * Request code used when the VIP mask button opens the VIP page.
	 */
	private static final int REQUEST_CODE_VIP = 104;
	private boolean vipPageOpened;
	private boolean stickerUsed;
	private boolean mirrorUsed;
	private boolean cropUsed;
	/**
	 * Bitmap onto which showVipMask renders the selected filter for the mask background.
	 */
	private Bitmap originalBitmap;
	private CanvasEditEmojiView canvasEditEmojiView;
	private boolean doodleUsed;
	ObjectAnimator objectAnimator;
	private boolean rotateUsed;
	private Animation toolbarAnimation;
	/**
	 * Shown briefly under contentLayout so that the drawing-cache snapshot includes the filter
	 * preview, then made invisible again.
	 */
	private ImageView filterPreviewView;
	/**
	 * Set by handleToolClick from the restored watermark; it gates the watermark statistics.
	 */
	private boolean watermarkShown;
	private ImageView vipMaskBackground;
	private boolean eraserUsed;
	private View vipMaskView;
	private boolean mixerUsed;
	/**
	 * Chooses the reward statistics code: 0 when the unlock came from the filter, 1 otherwise.
	 */
	private boolean unlockFromFilter;
	private boolean beautyUsed;
	private boolean filterUsed;
	private View watermarkPanel;
	/**
	 * When empty, trackExit skips the cancel event and trackSaveEvent reports nothing.
	 */
	private String entrancePath;
	private boolean blurUsed;
	private AnimationDrawable vipButtonAnimation;
	/**
	 * Package ids that trackEditUsage clears from the SDK session state when one matches its
	 * current package name.
	 */
	private List<String> mTempPackageIds;
	private boolean textUsed;
	private boolean adjustUsed;
	private boolean editLocked = false;

    /**
     * Turns the launch into mode flags, loads the picture in the background and routes to the
     * first tool. A missing URI, an unreadable picture or a rejected descriptor ends in finish().
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with setArtistEnable(false) in onDestroy.
        UserSettings.setArtistEnable(true);
        ImageViewLoader.initialize();
        // Created before initViews, which reads it for the watermark preview and for the initial
        // filterApplied value.
        watermarkManager = new WatermarkManager(this);
        watermarkManager.setListener(new WatermarkManager.WatermarkChangeListener() {
            @Override
            public void onWatermarkChanged() {
                updateWatermarkLayout();
                previewImage.setImageBitmap(watermarkManager.renderWatermark(watermarkManager.getSelectedWatermark()));
            }
        });

        final Intent intent = getIntent();
        // finish() does not return, so the setup at the end of this method still runs when the
        // intent is null.
        if (intent == null) {
            finish();
        } else {
            Uri imageUri = null;
            final String action = intent.getAction();

            artistMode = intent.getBooleanExtra("EXTRA_IS_ARTIST", false);

            // ACTION_SEND carries the picture as an EXTRA_STREAM parcelable; every launch without
            // one falls back to the intent's data URI.
            if (action != null && Intent.ACTION_SEND.equals(action)) {
                Bundle extras = intent.getExtras();
                if (extras != null && extras.containsKey(Intent.EXTRA_STREAM)) {
                    imageUri = (Uri) extras.getParcelable(Intent.EXTRA_STREAM);
                }
            }

            if (imageUri == null) {
                imageUri = intent.getData();
            }

            // Without any URI there is nothing to edit, so the layout is never inflated.
            if (imageUri == null) {
                finish();
                return;
            }

            // Each custom action sets its own group of mode flags. An unknown or null action
            // leaves them all false, which gives the plain editor, as launched by
            // launchWithDegreeForResult.
            if (action != null) {
                if (action.equals(Intent.ACTION_SEND)) {
                    directExit = true;
                } else if (action.equals(Intent.ACTION_EDIT)) {
                    directExit = true;
                } else if (action.equals("com.melbera.camera.action.IAMGE_EDIT_AND_SHARE")) {
                    cancelled = true;
                } else if (action.equals("com.melbera.camera.action.IAMGE_EDIT_AND_PUBLISH")) {
                    beautyMenuVisible = true;
                } else if (action.equals("com.melbera.camera.action.PICK_TO_EDIT")) {
                    bitmapLoaded = true;
                } else if (action.equals("com.melbera.camera.action.PICK_TO_ADD_STICKER_EDIT")) {
                    // Example: a GIF title "party" with scroll position 3 sets currentMode to 3;
                    // an empty title sends 3 to pendingStickerScrollPosition instead.
                    editInitialized = true;
                    packageName = intent.getStringExtra("com.melbera.camera.extra.PACKAGE_NAME");
                    draftPath = intent.getStringExtra("com.melbera.camera.extra.GIF_TITLE");
                    if (!TextUtils.isEmpty(draftPath)) {
                        currentMode = intent.getIntExtra("com.melbera.camera.extra.EXTRA_AUTO_SCROLL_POSITION", -1);
                    } else {
                        pendingStickerScrollPosition = intent.getIntExtra("com.melbera.camera.extra.EXTRA_AUTO_SCROLL_POSITION", -1);
                    }
                } else if (action.equals("com.melbera.camera.action.PICK_TO_APPLY_FILTER")) {
                    applyFilterAction = true;
                    filterPackageName = intent.getStringExtra("com.melbera.camera.extra.PACKAGE_NAME");
                    categoryId = intent.getStringExtra("com.melbera.camera.extra.CATEGORY_ID");
                } else if (action.equals("com.melbera.camera.action.PICK_TO_BEAUTY_EDIT")) {
                    beautyEditAction = true;
                } else if (action.equals("com.melbera.camera.action.PICK_TO_BEAUTY_OR_BODY_FUNTION_EDIT")) {
                    beautyEditAction = true;
                    bodyFunctionAction = true;
                }
            }

            // Both branches decode the same way; only launches that are not direct exits apply the
            // caller's rotation degree, which defaults to 0.
            try {
                if (directExit) {
                    bitmapBean = BitmapUtils.getBitmapBeanFromUri(this, imageUri);
                } else {
                    bitmapBean = BitmapUtils.getBitmapBeanFromUri(this, imageUri);
                    if (bitmapBean != null) {
                        int degree = intent.getIntExtra("degree", 0);
                        bitmapBean.degree = degree;
                    }
                }

                // A missing descriptor or one of type 4 is rejected before any layout is inflated.
                if (bitmapBean == null
                        || bitmapBean.type == 4) {
                    finish();
                } else {
                    this.entranceSource = intent.getStringExtra("EXTRA_MAIN_BTN_ENTRANCE");
                    imagePath = bitmapBean.path;
                    // Computed before initViews because the initial watermark state depends on it.
                    exifRotated = PathUtils.needsExifRotation(imagePath);

                    setContentView(R.layout.activity_image_edit);
                    initViews();
                    // Registers the @Subscribe handlers below; onDestroy unregisters them.
                    EventHub.getDefault().register(this);
                    // Decoding and blurring run in doInBackground. The result is handed over
                    // through the cameraDrawable field, not the task result, which is always null,
                    // so the UI steps read the field.
                    new AsyncTask() {
                        @Override
                        public Object doInBackground(Object[] params) {
                            return loadImage((Void[]) params);
                        }

                        @Override
                        public void onPostExecute(Object result) {
                            showLoadedImage((Void) result);
                        }

                        @Override
                        public void onPreExecute() {
                            super.onPreExecute();
                            getLoadingView().show();
                        }

                        // Runs off the UI thread: decodes the full picture and builds both blurred
                        // backgrounds from it.
                        protected Void loadImage(Void... p) {
                            cameraDrawable = new CameraDrawable(getResources(), BitmapUtils.loadBitmap(bitmapBean));
                            buildBlurredBackground(cameraDrawable.getBitmap());
                            return null;
                        }

                        protected void showLoadedImage(Void p) {
                            super.onPostExecute(p);
                            getLoadingView().hide();

                            // A failed decode, or a crop view that no longer exists, ends with a
                            // toast and finish().
                            if (cameraDrawable == null || cameraDrawable.getBitmap() == null || cropImageView == null) {
                                Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.image_edit_image_load_failed_tips), Toast.LENGTH_SHORT);
                                toast.show();
                                VdsAgent.showToast(toast);
                                finish();
                                return;
                            }

                            if (isDestroyed()) {
                                return;

                            }
                            // Sizes the GPU view and the cover before any image is set, so the
                            // first frame already has the fitted size.
                            fitImageToScreen();
                            // Posted so the views have their fitted layout before they receive the
                            // bitmap. The crop view, the GPU view and the cover get the same
                            // bitmap. The click listeners are installed only now, because
                            // setupClickListeners reads cameraDrawable.
                            gpuImageView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    cropImageView.setImageDrawable(cameraDrawable);
                                    gpuImageView.setImage(cameraDrawable.getBitmap());
                                    editedBitmap = cameraDrawable.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
                                    bitmapPreview.setImageBitmap(cameraDrawable.getBitmap());
                                    setupClickListeners();
                                    // Routing waits a further 120 ms on the UI thread and checks
                                    // again that the activity is still alive.
                                    ThreadPool.runUITask(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isDestroyed()) {
                                                return;
                                            }
                                            // Beauty mode shows the live content. A named function
                                            // opens its tab and triggers that function; otherwise
                                            // the entrance value picks the tab.
                                            if (beautyEditAction) {
                                                imageContentView.setVisibility(View.VISIBLE);
                                                backgroundView.setImageBitmap(blurredBackground);
                                                if (bodyFunctionAction) {
                                                    String beautyFuntionType = ImageEditActivity.this.getIntent().getStringExtra("com.melbera.camera.extra.EXTRA_BEAUTY_FUNTION_TYPE");
                                                    if (!TextUtils.isEmpty(beautyFuntionType)) {
                                                        selectBeautyTab(beautyFuntionType);
                                                        getBeautyBar().performAction(beautyFuntionType);
                                                    }
                                                } else {
                                                    switch (entranceSource) {
                                                        case "beauty":
                                                            selectTool(R.id.beauty);
                                                            break;
                                                        case "body":
                                                            selectTool(R.id.body);
                                                            break;
                                                        case "edit":
                                                            selectTool(R.id.edit);
                                                            break;
                                                    }
                                                }
                                            } else {
                                                // Plain mode starts with the still cover over the
                                                // blurred background.
                                                if (imageContentView != null) {
                                                    imageContentView.setVisibility(View.INVISIBLE);
                                                    bitmapPreview.setVisibility(View.VISIBLE);
                                                    backgroundView.setImageBitmap(blurredBackground);
                                                }

                                                // Scrolls the tool list back to its start and
                                                // redraws its scroll indicator for the new position.
                                                if (TextUtils.equals(action, "com.melbera.camera.action.PICK_TO_EDIT")) {
                                                    otherBarView.resetScroll();
                                                    otherBarView.getItemWidth();
                                                    otherBarView.getBarItemCount();
                                                    otherBarView.updateItemIndicator(otherBarView.getHorizontalBarScrollX());
                                                }

                                                // Artist launches open the filter tool and, 100 ms
                                                // later, once the bar is showing, scroll it to the
                                                // artistic category.
                                                if (artistMode) {
                                                    try {
                                                        selectTool(R.id.filter);
                                                        ThreadPool.runUITask(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                filterBarView.scrollToArtisticCategory();
                                                            }
                                                        }, 100L);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                // A sticker launch opens the sticker tool. A filter
                                                // launch posts a FilterCategoryEvent that this
                                                // activity's own onRefreshFilterCategory receives;
                                                // with only a category id set, that handler opens
                                                // the filter tool, and 400 ms later the filter bar
                                                // applies the event.
                                                if (editInitialized && !TextUtils.isEmpty(packageName)) {
                                                    selectTool(R.id.addemoji);
                                                } else if (applyFilterAction && categoryId != null && filterPackageName != null) {
                                                    FilterCategoryEvent event = new FilterCategoryEvent();
                                                    event.categoryId = categoryId;
                                                    event.packageName = filterPackageName;
                                                    EventHub.getDefault().post(event);
                                                }
                                            }

                                            // The watermark container is shown only for plain
                                            // launches; sticker, filter and artist launches start
                                            // with it hidden.
                                            if (!applyFilterAction && !editInitialized && !artistMode) {
                                                setNeedsRefresh(true);
                                            } else {
                                                setNeedsRefresh(false);
                                            }


                                        }
                                    }, 120L);

                                }
                            });
                        }
                    }.execute(new Void[0]);

                    // Beauty and body entrances hide the edit button.
                    switch (entranceSource) {
                        case "body":
                            findViewById(R.id.edit).setVisibility(View.GONE);
                            break;
                        case "beauty":
                            findViewById(R.id.edit).setVisibility(View.GONE);
                            break;
                    }
                }
            } catch (Throwable e) {
                // An exception from the intent or decode steps is only printed; the activity stays
                // in whatever state it had reached.
                e.printStackTrace();
            }

        }

        // These run on the UI thread before onCreate returns, so they exist before any of the load
        // task's UI callbacks.
        effectInfo = new UseEffectInfo();
        appliedNames = new ArrayList<>();
        dataSaver = new DataSaver();
        dataSaver.reset();
        DataSaver.logEvent("in", "where", "image");
        System.gc();
    }

    /**
     * The picture's drawn rectangle in screen coordinates: the drawable's bounds through the crop
     * view's image matrix, moved to where the view is on screen. Empty without a drawable.
     */
    public RectF getImageRectInWindow(AnimationCropImageView view) {
        // Example: a 1000×500 drawable under a matrix that scales by 0.5 and translates by (10,
        // 20) maps to (10, 20, 510, 270); a view whose rectangle starts at (0, 150) moves it to
        // (10, 170, 510, 420).
        Drawable drawable = view.getDrawable();
        if (drawable == null) {
            return new RectF();
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        view.getImageMatrix().mapRect(rect);
        RectF viewRect = ViewRectUtils.getViewRect(view);
        rect.offset(viewRect.left, viewRect.top);
        return rect;
    }

    /** Width and height of the picture as drawn in the crop view; zeros before it is laid out. */
    private float[] getDisplayedImageSize(AnimationCropImageView view) {
        // fitImageAfterLayout treats a zero in either dimension as not laid out yet and falls back
        // to fitImageToScreen.
        RectF rect = getImageRectInWindow(view);
        return new float[]{rect.width(), rect.height()};
    }

    /** After a watched reward ad the locked item is unlocked: the VIP mask goes away. */
    private void setFeatureUnlocked(boolean unlocked) {
        if (unlocked) {
            showVipMask(false, false);
        }
    }

    /** A new picture starts with no reward ad or sign-in waiting. */
    private void clearPending() {
        rewardAdPending = false;
        loginPending = false;
    }

    // Body-shaping functions open the body tab; every other function opens the beauty tab.
    private void selectBeautyTab(String beautyFuntionType) {
        // Must list the same body ids as applyBeautyAction, which selects the matching menu item;
        // a type added to only one of the two lists would open one tab and select the other.
        switch (beautyFuntionType) {
            case "action_bobjob":
            case "action_buttock":
            case "action_famale_abs":
            case "action_pecs":
            case "action_male_abs":
            case "action_bicep":
            case "action_taller":
                selectTool(R.id.body);
                break;
            default:
                selectTool(R.id.beauty);
                break;
        }
    }

    /**
     * 根据美颜功能类型选中对应的菜单
     */
    private void applyBeautyAction(String action) {
        // Bar type 2 is the body bar and 1 the beauty bar, the same values selectTool sets for
        // R.id.body and R.id.beauty. Unknown types leave the menu as it is.
        switch (action) {
            case "action_bobjob":
            case "action_buttock":
            case "action_famale_abs":
            case "action_pecs":
            case "action_male_abs":
            case "action_bicep":
            case "action_taller":
                beautyMenu.selectItem(R.id.body);
                getBeautyBar().setVisibility(View.VISIBLE);
                getBeautyBar().setBarType(2);
                break;
            case "action_retouch":
            case "action_healing":
            case "action_smooth":
            case "action_hair_color":
            case "action_eyetuner":
            case "action_lipstick":
            case "action_eye_shadow":
            case "action_eye_lashes":
            case "action_contacts_lenses":
                beautyMenu.selectItem(R.id.beauty);
                getBeautyBar().setVisibility(View.VISIBLE);
                getBeautyBar().setBarType(1);
                break;
            default:
                break;
        }
    }

    /**
     * Finds the views, wires their listeners, sets up the watermark and lays out beauty mode. It
     * runs before the picture loads, so cameraDrawable is still null; an edit view built here for
     * the "edit" entrance receives that null and gets the drawable later through
     * applyCameraDrawable.
     */
    private void initViews() {
        currentToolId = -1;
        coverLayout = findViewById(R.id.layout_cover);
        bitmapPreview = (ImageView) findViewById(R.id.iv_cover);
        backgroundView = (ImageView) findViewById(R.id.iv_background);
        contentView = findViewById(R.id.rl_top_layout);
        contentLayout=(RelativeLayout)findViewById(R.id.content);
        bottomPanelView = findViewById(R.id.bottom_tab);
        imageContentView = findViewById(R.id.image_content);
        container = (ViewGroup) findViewById(R.id.edit_operation_view);
        bottomContainer = (ViewGroup) findViewById(R.id.bottom_operation_view);
        // Beauty mode keeps half a select bar and adds that half to the image area's top and
        // bottom margins. Example: a 96 px bar dimension gives selectBarHeight 48, and both
        // margins grow by 48 px.
        if (beautyEditAction) {
            selectBarHeight = getResources().getDimensionPixelSize(R.dimen.image_eidt_select_bar_height);
            selectBarHeight = selectBarHeight / 2f;
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) coverLayout.getLayoutParams();
            final RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) imageContentView.getLayoutParams();
            params1.bottomMargin = getResources().getDimensionPixelSize(R.dimen.image_edit_margin_bottom_in_beauty);
            params2.topMargin += selectBarHeight;
            params2.bottomMargin += selectBarHeight;
        } else {
            //非体美，记录一整个选择栏的高度
            selectBarHeight = AppContext.get().getResources()
                    .getDimension(R.dimen.image_eidt_select_bar_height);
        }
        cropImageView = (AnimationCropImageView) findViewById(R.id.imageview);
        rotationImageView = (RotationImageView) findViewById(R.id.rotate_view);
        compareImageView = (ImageView) findViewById(R.id.gpuimageview_cover);
        overlayView = findViewById(R.id.beauty_anim_view);
        graffitiView = (GraffitoView) findViewById(R.id.graffitoview);
        canvasEditText = (CanvasEditTextView) findViewById(R.id.canvas_edittext_view);
        // Text events: no extras reset the text bar, three extras (two integers and a string)
        // restore its state, and any other count is ignored.
        canvasEditText.setListener(new CameraEventListener() {

            @Override
            public void onToolAction(Object... ext) {
                if (textBarView != null) {
                    if (ext.length == 0) {
                        textBarView.resetAll();
                    } else if (ext.length == 3) {
                        textBarView.restoreState((Integer) ext[0], (Integer) ext[1], (String) ext[2]);
                    }
                }
            }

            @Override
            public void onEditingChanged(boolean isEdited) {
                setConfirmEnabled(isEdited);
            }

            @Override
            public void onItemAdded(CanvasItem item) {
                if (textBarView != null) {
                    textBarView.resetAll();
                }
            }

            @Override
            public void onAngleChanged(float angle) {
            }

            @Override
            public void onItemRemoved(CanvasItem item) {
            }

            @Override
            public void onScaleChanged(float scale) {
            }

            @Override
            public void onRotationChanged(float rotation) {
            }
        });
        // Tapping a text item opens the text editor with that item's text, or with an empty string
        // when it has none.
        canvasEditText.setOnEditTextClickListener(new ResultCallback() {

            @Override
            public void onResult(ResultData data) {
                if (textBarView != null) {
                    if (!data.hasText()) {
                        textBarView.showEditor("");
                    } else {
                        textBarView.showEditor(data.getText());
                    }
                }
            }
        });
        emojiView = (CanvasEditEmojiView) findViewById(R.id.canvas_editemoji_view);
        emojiView.setStickerEditListener(this);
        // Sticker events. In beauty mode, adding a sticker while the inner bar is visible and the
        // bean list is still empty returns to the tab view; removing one while the bar is hidden
        // brings the bar back.
        emojiView.setEventListener(new CameraEventListener() {

            @Override
            public void onToolAction(Object... ext) {
            }

            @Override
            public void onEditingChanged(boolean isEdited) {
                setConfirmEnabled(isEdited);
            }

            @Override
            public void onItemAdded(CanvasItem item) {
                if (beautyEditAction && bottomBar.getVisibility() == View.VISIBLE && emojiView.getBeans().size() == 0) {
                    contentView.startAnimation(getFadeInAnimation());
                    contentView.setVisibility(View.VISIBLE);
                    hideToolBar(currentToolId);
                    animateEditBar(false);
                }
            }

            @Override
            public void onAngleChanged(float angle) {
                // Turning a sticker closes the sticker popup and clears the popup's selection.
                if (emojiBar != null) {
                    emojiBar.setPanelVisible(false, true);
                    emojiBar.clearSelection(false);
                }
            }

            @Override
            public void onItemRemoved(CanvasItem item) {
                if (beautyEditAction && bottomBar.getVisibility() != View.VISIBLE) {
                    contentView.startAnimation(getTopOutAnimation());
                    contentView.setVisibility(View.GONE);
                    showToolForId(currentToolId);
                    animateEditBar(true);
                }
            }

            @Override
            public void onScaleChanged(float scale) {
            }

            @Override
            public void onRotationChanged(float rotation) {
            }
        });
        gpuImageView = (AdjustGPUImageView) findViewById(R.id.gpuimageview);
        gpuImageView.setBackgroundColor(Color.TRANSPARENT);
        collageLayout = (CollageRelativeLayout) findViewById(R.id.mirrorview);
        // The collage view serves as the mirror canvas.
        collageLayout.setFromMirror(true);
        hairColorView = (Color_view) findViewById(R.id.paintview);
        bigEyesView = (BigEyesView) findViewById(R.id.big_eyes_view);
        tailImageView = (TailImageView) findViewById(R.id.tail_view);
        lipView = (LipView) findViewById(R.id.lipview);
        repairView = (RepairView) findViewById(R.id.repair_view);
        brushView = (BrushView) findViewById(R.id.whiten_teeth_view);
        mopiBrushView = (MopiBrushView) findViewById(R.id.mopi_view);
        whitenBrushView = (WhitenBrushView) findViewById(R.id.whiten_view);
        photoFrameView = (PhotoFrameView) findViewById(R.id.frameview);
        magazineCollageLayout = (EditMagazineCollageRelativeLayout) findViewById(R.id.magazineview);
        guideLayout = (RelativeLayout) findViewById(R.id.guide_layout);
        breastView = (BreastView) findViewById(R.id.breast_view);
        // Both body views report their edits through breastCallback.
        breastView.setBreastViewListener(breastCallback);
        buttocksView = (BreastView) findViewById(R.id.buttocks_view);
        buttocksView.setBreastViewListener(breastCallback);
        // The tap-to-close on the guide is registered only for users who have used the female abs
        // tool.
        if (UserSettings.isHasUseFemaleAbs()) {
            guideLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    hideOperationBar();
                }
            });
        }
        muscleStickerView = (MuscleStickerView) findViewById(R.id.abs_sticker_view);
        eyeDecorationView = (EyeDecorationView) findViewById(R.id.eye_decoration);
        filterBarView = (FilterBarView) findViewById(R.id.filter_bar);
        filterBarView.hideLeftIcon();
        // Source type 1 and a hidden left icon configure the filter bar for this screen.
        filterBarView.setSourceType(1);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout_outside);
        exitButton = (TextView) findViewById(R.id.exit);
        saveButton = (TextView) findViewById(R.id.save);
        otherBarView = (OtherBarView) findViewById(R.id.other_layout);
        otherBarView.setOnClickListener(this);
        infoView = findViewById(R.id.progress_layout);
        progressText = (TextView) findViewById(R.id.progress_tv);
        infoText = (TextView) findViewById(R.id.edit_title);

        TextStyler.styleTitle((TextView) findViewById(R.id.edit_title));
        TextStyler.styleTexts(progressText, exitButton, saveButton);
        progressBar = (ProgressBar) findViewById(R.id.loading_progress);
        // The watermark starts on only when the path needs no EXIF rotation and a watermark
        // exists.
        filterApplied = !exifRotated && watermarkManager.hasWatermark();
        eraserView = (ImageEraserView) findViewById(R.id.eraser_view);
        eraserBgView = (EraserBgView) findViewById(R.id.eraser_bg_view);
        // Links the eraser to its background view.
        eraserView.setEraserBgView(eraserBgView);
        mixerView = (ImageMixerView) findViewById(R.id.mixer_view);
        // Static version stamp; the sticker load callback sets it again.
        EmojiManager.version = 1;
        editManager = new StickerManager(this);
        // On later loads the pending package, GIF title and scroll positions are pushed into the
        // bar and then cleared, so each is applied once.
        editManager.setLoadCallback(new StickerLoadCallback() {

            @Override
            public void onLoaded() {
                if (emojiBar != null) {
                    EmojiManager.version = 1;
                    emojiBar.refreshData();
                    if (!firstLoad) {
                        emojiBar.setSelectPakName(getTempPath());
                        emojiBar.setGifTitle(getDraftPath());
                        emojiBar.setStickerAutoScrollPosition(pendingStickerScrollPosition);
                        emojiBar.setGifAutoScrollPosition(currentMode);
                        pendingStickerScrollPosition = -1;
                        currentMode = -1;
                        clearTempPath();
                        clearDraftPath();
                    }
                    emojiBar.notifyDataChanged();
                }
                if (firstLoad) {
                    firstLoad = false;
                }
            }
        });
        // Must run before the block below, which writes into previewImage, the view initWatermark
        // looks up.
        initWatermark();
        // When no watermark is on and watermarks are not disabled, the entry at index 1 is
        // selected by default, so the watermark list must hold at least two entries.
        if (!filterApplied && !FeatureFlags.isWatermarkDisabled()) {
            filterApplied = true;
            final int index = 1;
            Watermark bean = watermarkManager.getWatermarks().get(index);
            watermarkManager.setSelectedWatermark(bean);
            Bitmap watermarkBitmap = watermarkManager.renderWatermark(bean);
            if (watermarkBitmap != null) {
                previewImage.setImageBitmap(watermarkBitmap);
            }
            updateWatermarkLayout();
        }
        // VIP users may save even with no watermark and no change.
        setConfirmButtonEnabled(filterApplied || FeatureFlags.isVip());
        handler = new Handler();
        resetBackground();
        initRewardAd();
        // Beauty mode inflates the inner bar at once, hides it and the plain tool list, shows the
        // tab menu, and lifts that menu by 5 dp.
        if (beautyEditAction) {
            initBeautyMenu();
            contentView.setVisibility(View.VISIBLE);
            if (bottomBar == null) {
                initBottomBar();
            }
            infoText.setVisibility(View.INVISIBLE);
            bottomBar.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            beautyMenu.setVisibility(View.VISIBLE);
            ((RelativeLayout.LayoutParams) beautyMenu.getLayoutParams()).bottomMargin = DensityUtils.dpToPx(-5.0F);
            setNeedsRefresh(false);
            // Launches that name a sticker, a filter or a body function are routed after the
            // picture loads; only a lone function type selects its menu item here. Other launches
            // pick the tab from the entrance value.
            if (bodyFunctionAction || editInitialized || applyFilterAction) {
                if (bodyFunctionAction && !editInitialized && !applyFilterAction) {
                    String beaultyAction = getIntent().getStringExtra("com.melbera.camera.extra.EXTRA_BEAUTY_FUNTION_TYPE");
                    if (!TextUtils.isEmpty(beaultyAction)) {
                        applyBeautyAction(beaultyAction);
                    }
                }
            } else {
                switch (entranceSource) {
                    case "beauty":
                        beautyMenu.selectItem(R.id.beauty);
                        getBeautyBar();
                        break;
                    case "body":
                        beautyMenu.selectItem(R.id.body);
                        getBeautyBar();
                        break;
                    case "edit":
                        beautyMenu.selectItem(R.id.edit);
                        getEditOperationView();
                        break;
                    default:
                        break;
                }
            }
        }
        collageLayout.setIsSingeleBitmapMode(true);
        // Reports which entrance opened the editor: a tool-specific launch, the plain edit
        // entrance, or anything else.
        String eventValue;
        if (applyFilterAction || editInitialized) {
            eventValue = EventKeys.editToolKey;
        } else if (TextUtils.equals(entranceSource, "edit") && !artistMode) {
            eventValue = EventKeys.editKey;
        } else {
            eventValue = EventKeys.otherKey;
        }
        AnalyticsEvents.trackValue(EventKeys.editPageEntrKey,
                EventKeys.entranceKey, eventValue);
    }

    /**
     * 初始化编辑相关的bar
     */
    private void initBeautyMenu() {
        if (beautyMenu == null) {
            beautyMenu = (BeautyMenuView) findViewById(R.id.bottom_layout_beauty);
            beautyMenu.setChildOnClickListener(this);
        }
    }

    /**
     * Installs the listeners that need the loaded picture; it is called once, from the post-load
     * step, and taps on these views do nothing before then.
     */
    private void setupClickListeners() {
        bitmapPreview.setOnClickListener(this);
        cropContainer.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        // The filter tool takes every touch on the GPU view for its preview gesture; beauty and
        // body pass it to the compare handler; other tools let the touch through.
        gpuImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (currentToolId == R.id.filter) {
                    //处理滤镜的点击view
                    if (filterBarView != null) {
                        filterBarView.onPreviewTouch(view, event);
                    }
                    return true;
                } else if (currentToolId == R.id.beauty || currentToolId == R.id.body) {
                    //处理体美点击事件
                    if (beautyBar != null) {
                        return beautyBar.onCompareTouch(view, event);
                    }
                }
                return false;
            }
        });

        // While a GPU gesture is in progress the sticker overlays stop taking touches, so a pan or
        // zoom does not also drag a sticker.
        gpuImageView.setGPUImageOnTouchListener(new AdjustGPUImageView.AdjustGPUImageOnTouchListener() {
            @Override
            public void onTouchOpDown() {
                if (muscleStickerView.getVisibility() == View.VISIBLE) {
                    muscleStickerView.setTouchAble(false);
                }
                if (eyeDecorationView.getVisibility() == View.VISIBLE) {
                    eyeDecorationView.setTouchAble(false);
                }
            }

            @Override
            public void onTouchOpUp() {
                if (muscleStickerView.getVisibility() == View.VISIBLE) {
                    muscleStickerView.setTouchAble(true);
                }
                if (eyeDecorationView.getVisibility() == View.VISIBLE) {
                    eyeDecorationView.setTouchAble(true);
                }
            }
        });
        // Keeps the visible sticker overlays aligned with the GPU view's current transform.
        gpuImageView.setOnMuscleFollowListener(new AdjustGPUImageView.OnMuscleFollowListener() {

            @Override
            public void follow(Matrix matrix) {
                if (muscleStickerView.getVisibility() == View.VISIBLE) {
                    muscleStickerView.setGpuImageMatrix(matrix);
                }
                if (eyeDecorationView.getVisibility() == View.VISIBLE) {
                    eyeDecorationView.setGpuImageMatrix(matrix);
                }
            }
        });
        boolean filterReady = beautyEditAction;
        // Gives the filter bar the loaded picture as its base bitmap; selectTool replaces it
        // whenever cameraDrawable has changed since.
        filterBarView.setBaseBitmap(cameraDrawable.getBitmap());
        clearPending();
    }

    /**
     * Handles a repeat launch while the editor is open; only the add-sticker action is acted on.
     * An open filter tool is cancelled first, then the sticker tool opens. If stickers have not
     * loaded yet, packageName stays set and the sticker bar reads it through getTempPath.
     * Exceptions are swallowed.
     */
    @Override
    @Instrumented
    public void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        try {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && action.equals("com.melbera.camera.action.PICK_TO_ADD_STICKER_EDIT")) {
                editInitialized = true;
                packageName = intent.getStringExtra("com.melbera.camera.extra.PACKAGE_NAME");
                if (!TextUtils.isEmpty(packageName)) {
                    if (currentToolId != R.id.addemoji) {
                        if (currentToolId == R.id.filter) {
                            cancelEdit();
                        }
                        selectTool(R.id.addemoji);
                    }
                    if (isEditorReady() && emojiBar != null) {
                        emojiBar.selectPackage(packageName, true);
                    }
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Only the picture descriptor is saved; edits made so far are not part of the saved state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("bean", bitmapBean);
    }

    /**
     * Decodes the picture again from the saved descriptor and hands it to the current tool. An
     * OutOfMemoryError leaves cameraDrawable as it was; if it is still null, or has no bitmap, the
     * activity finishes.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
        }
        bitmapBean = savedInstanceState.getParcelable("bean");
        if (bitmapBean == null || bitmapBean.type == 4) {
            finish();
            return;
        }
        try {
            cameraDrawable = new CameraDrawable(getResources(), BitmapUtils.decodeBitmap(bitmapBean, false));
        } catch (OutOfMemoryError e) {
        }
        if (cameraDrawable == null || cameraDrawable.getBitmap() == null) {
            finish();
        } else {
            cropImageView.setImageDrawable(cameraDrawable);
            setConfirmEnabled(true);
            applyBitmapToEditor();
        }
    }

    /**
     * Runs each time the screen becomes visible again, which includes returning from the VIP page.
     */
    @Override
    public void onStart() {
        super.onStart();
        restoreEditState(false);
    }

    /**
     * Once the user is VIP, replays the confirm that the VIP guide interrupted: a doodle with a
     * VIP brush, the no-watermark choice, or a locked filter. The beauty tool refreshes its VIP
     * icons and applies a pending change. The three replay flags are then cleared. Non-VIP users
     * keep the flags, so a later return tries again.
     */
    private void restoreEditState(boolean needsCleanup) {
        if (FeatureFlags.isVip()) {
            showVipMask(false, false);
            if (beautyEnabled && currentToolId == R.id.doodle) {
                applyCurrentMode();
            } else if (drawingMode && currentToolId == R.id.watermark) {
                applyCurrentMode();
            } else if (autoApplied && currentToolId == R.id.filter) {
                applyCurrentMode();
            } else if (currentToolId == R.id.beauty && beautyBar != null) {
                beautyBar.refreshVipIcons();
                if (beautyBar.hasPendingChanges()) {
                    beautyBar.applyCurrentEdit();
                }
            }
            if (UserSettings.isShowObtainVipDialog()) {
                UserSettings.setShowObtainVipDialog(false);
            }
            beautyEnabled = false;
            drawingMode = false;
            autoApplied = false;
            if (beautyBar != null) {
                beautyBar.setCheck2Save(false);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The loading animation runs only while its host view is visible; onPause stops it. Analytics
     * report the feature entrance, and the first visit also reports one event for all features.
     */
    @Override
    public void onResume() {
        super.onResume();
        if ((animationHostView != null) && (animationHostView.getVisibility() == View.VISIBLE)) {
            if (loadingAnimation != null) {
                loadingAnimation.start();
            }
        }
        AnalyticsEvents.trackValue("editor", "function", "feature_" + UserSettings.getFunctionEntrance() + "_show");
        if (UserSettings.isFirstEnterFeature()) {
            AnalyticsEvents.trackValue("editor", "function", "feature_all__show");
            UserSettings.setIsFirstEnterFeature(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // app sent to background
        if ((animationHostView != null) && (animationHostView.getVisibility() == View.VISIBLE)) {
            if (loadingAnimation != null) {
                loadingAnimation.stop();
            }
        }
    }

    /**
     * 切换魔法擦面板
     *
     * @return 面板是否发生切换
     */
    public boolean toggleEraser(boolean isShow, boolean doMix) {
        // Opening the eraser needs the mixer's current erase bitmap; without one nothing changes
        // and false is returned.
        if (isShow && getEraserBarView().getVisibility() != View.VISIBLE) {
            Bitmap blurBitmap = mixerView.getEraseBitmap();
            if (blurBitmap == null) {
                return false;
            }
            getEraserBarView().setVisibility(View.VISIBLE);
            getEraserBarView().startAnimation(getBottomInAnimation());
            getMixerBarView().startAnimation(getBottomOutAnimation());
            getMixerBarView().setVisibility(View.GONE);
            setTitleWithIcon(R.string.image_edit_eraser, -1);
            // The eraser receives the erase bitmap with its original, content and bound rectangles
            // and the rotation, so its strokes line up with the blended picture; its refresh
            // listener feeds each update back into the mixer.
            eraserView.setEraseData(blurBitmap,
                    mixerView.getEraseOriginalRect(),
                    mixerView.getEraseContentRect(),
                    mixerView.getEraseBoundRect(),
                    mixerView.getDegree());
            eraserView.setVisibility(View.VISIBLE);
            eraserView.setEraserRefreshBitmapListener(new ImageEraserView.RefreshBitmapListener() {
                @Override
                public void onRefreshBitmap(Bitmap bitmap, RectF originalRectF, RectF contentRectF) {
                    mixerView.refreshEraseBitmap(bitmap, originalRectF, contentRectF);
                }
            });
            mixerView.setEraseMode(true);
            return true;
        } else if (!isShow && getEraserBarView().getVisibility() == View.VISIBLE) {
            // Closing restores the mixer bar and its title. Only when doMix is true is the
            // eraser's result applied to the mixer, so a cancel drops the strokes.
            getMixerBarView().setVisibility(View.VISIBLE);
            getMixerBarView().startAnimation(getBottomInAnimation());
            getEraserBarView().startAnimation(getBottomOutAnimation());
            getEraserBarView().setVisibility(View.GONE);
            getEraserBarView().resetToDefaults();
            setTitleWithIcon(R.string.image_edit_mixer,R.drawable.tool_icon_help);
            if (doMix) {
                mixerView.applyEraseResult(eraserView.getDestBitmapForMixer());
            }
            mixerView.setEraseMode(false);
            eraserView.setVisibility(View.GONE);
            eraserView.setEraserRefreshBitmapListener(null);
            eraserView.reset();
            return true;
        } else {
            // Returns false when the eraser is already in the requested state.
            return false;
        }
    }

    /**
     * The result arrives in onActivityResult under ERASER_SELECT_IMAGE.
     */
    public void openGallery() {
        GalleryActivity.startChangeImageToCollage(this, ERASER_SELECT_IMAGE);
    }

    /**
     * Handles the mixer's second picture, the eraser's replacement picture, and request 100, which
     * opens the pay or the login page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A chosen picture opens the mixer bar 200 ms later, inside the edit tab when that is
        // open, while the picture decodes on the dual-thread executor.
        if (requestCode == MIXER_SELECT_IMAGE) {
            if (data != null && resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getBundleExtra("images");
                BitmapBean bitmapBean = bundle.getParcelable("images");
                if (bitmapBean != null) {
                    runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (currentToolId == R.id.edit) {
                                getEditOperationView().enterMixer();
                            } else {
                                currentToolId = R.id.op_mixer;
                                showToolBar(currentToolId);
                                hideSubPanel();
                                showBottomPanel();
                            }
                        }
                    }, 200L);
                    imageTask = new AsyncTask() {
                        @Override
                        public Object doInBackground(Object[] params) {
                            return decodeBitmap(params);
                        }

                        @Override
                        public void onPostExecute(Object o) {
                            onBitmapReady((Bitmap) o);
                        }

                        @Override
                        public void onPreExecute() {
                            super.onPreExecute();
                            showLoading();
                        }

                        // The second argument, 2, is passed through to BitmapUtils.loadBitmap
                        // along with the descriptor.
                        protected Bitmap decodeBitmap(Object... bitmapBean) {
                            return BitmapUtils.loadBitmap((BitmapBean) bitmapBean[0], (int) bitmapBean[1]);

                        }

                        protected void onBitmapReady(Bitmap bImage) {
                            super.onPostExecute(bImage);
                            hideLoading();
                            // The mixer guide is shown once, on the first use, even when the
                            // decode failed.
                            if (!UserSettings.isHasUseMixer()) {
                                new GuideMaskDialog(ImageEditActivity.this).showGuide(1);
                                UserSettings.setHasUseMixer(true);
                            }
                            if (null == bImage) {
                                return;
                            }
                            // The mixer blends the chosen picture over the current one.
                            mixerView.setSourceAndResult(cameraDrawable.getBitmap(), bImage);
                        }
                    };
                    imageTask.executeOnExecutor(AsyncTask.DUAL_THREAD_EXECUTOR, bitmapBean, 2);
                } else {
                    //如果是修图界面
                    if (currentToolId == R.id.edit) {
                        // No picture chosen or the picker cancelled: the mixer choice is dropped,
                        // in the edit tab or as the current tool.
                        getEditOperationView().setSelectedId(-1);
                    } else {
                        currentToolId = -1;
                    }
                }
            } else {
                //如果是修图界面
                if (currentToolId == R.id.edit) {
                    getEditOperationView().setSelectedId(-1);
                } else {
                    currentToolId = -1;
                }
            }

        } else if (requestCode == ERASER_SELECT_IMAGE) {
            // Replaces the mixer's source picture and enables the eraser and mixer buttons.
            if (data != null && resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getBundleExtra("images");
                BitmapBean bitmapBean = bundle.getParcelable("images");
                if (bitmapBean != null) {
                    imageTask = new AsyncTask() {
                        @Override
                        public Object doInBackground(Object[] params) {
                            return decodeBitmap(params);
                        }

                        @Override
                        public void onPostExecute(Object o) {
                            onBitmapReady((Bitmap) o);
                        }

                        @Override
                        public void onPreExecute() {
                            super.onPreExecute();
                            showLoading();
                        }

                        protected Bitmap decodeBitmap(Object... bitmapBean) {
                            return BitmapUtils.loadBitmap((BitmapBean) bitmapBean[0], (int) bitmapBean[1]);

                        }

                        protected void onBitmapReady(Bitmap bImage) {
                            super.onPostExecute(bImage);
                            hideLoading();
                            mixerView.setSourceBitmap(bImage);
                            getMixerBarView().setEraserAndMixerBtnEnable(true);
                        }
                    };
                    imageTask.executeOnExecutor(AsyncTask.DUAL_THREAD_EXECUTOR, bitmapBean, 2);
                }

            }

        } else if (requestCode == 100) {
            // loginPending picks the pay page; otherwise the login page opens. The reported result
            // code is 0 for pay and 1 for login.
            if (loginPending) {
                PayHelper.startPayPage(ImageEditActivity.this, new PayCallback() {
                    @Override
                    public void onSuccess() {
                        ShareNavigator.reportSuccess(0);
                    }

                    @Override
                    public void onCancel() {
                        ShareNavigator.reportCancel(0);
                    }

                    @Override
                    public void onFailure() {
                        ShareNavigator.reportFailed(0);
                    }
                });
                maskEnabled = true;
            } else {
                PayHelper.startLoginPage(ImageEditActivity.this, new PayCallback() {
                    @Override
                    public void onSuccess() {
                        ShareNavigator.reportSuccess(1);
                    }

                    @Override
                    public void onCancel() {
                        ShareNavigator.reportCancel(1);
                    }

                    @Override
                    public void onFailure() {
                        ShareNavigator.reportFailed(1);
                    }
                });
                maskEnabled = false;
            }
        }
    }


    public void clearStorageDenied() {
        loginPending = false;
    }

    public void clickedButton(View view) {
        FilterBarView filterBar = this.filterBarView;
    }

    /**
     * Central click handler for the screen buttons and the bar buttons. Every click is ignored
     * until a live, unrecycled bitmap is loaded. Any id not matched below is passed to selectTool
     * as a tool id, which is how the tool buttons open their tools.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (cameraDrawable == null || cameraDrawable.getBitmap() == null || cameraDrawable.getBitmap().isRecycled()) {
            return;
        }
        int id = v.getId();
        //退出编辑
        if (id == R.id.exit) {
            // With committed changes the user is asked first; otherwise the editor is left at
            // once.
            if (drawableSwapped) {
                showExitDialog();
            } else {
                exitEditor();
            }

            // 统计
            AnalyticsEvents.trackPreviewClick("editor_cancel");
        } else if (id == R.id.save) {  //保存
            saveImage();
        } else if (id == R.id.cancel) {
            cancelEdit();
        } else if (id == R.id.confirm) {
            applyCurrentMode();
            //添加水印
        } else if (id == R.id.watermark_layout) {
            // Tapping the watermark container opens the watermark tool, or in beauty mode the edit
            // tab's watermark page; nothing happens when it is already open.
            if (currentToolId == R.id.watermark) {
                return;
            }
            if (beautyEditAction) {
                if (getEditOperationView().isWatermarkSelected()) {
                    return;
                }
                currentToolId = R.id.edit;
                getEditOperationView().selectWatermarkTab();

            } else {
                currentToolId = R.id.watermark;
                showToolBar(R.id.watermark);
                setConfirmEnabled(true);
                setTitleWithIcon(R.string.more_settings_watermark, -1);
                if (!watermarkManager.hasWatermark()) {
                    previewImage.setImageBitmap(null);
                }
                hideSubPanel();
                showBottomPanel();
                AnalyticsEvents.trackPreviewClick("picview_editor_watermark_click");
            }

        } else if (id == R.id.flip_horizontal) {
            // The layer, flip and rotate buttons act only when at least one sticker exists.
            if (emojiView.getBeans() != null && emojiView.getBeans().size() > 0)
                emojiView.flip(true);
        } else if (id == R.id.flip_vertical) {
            if (emojiView.getBeans() != null && emojiView.getBeans().size() > 0)
                emojiView.flip(false);
        } else if (id == R.id.rotate_right) {
            if (emojiView.getBeans() != null && emojiView.getBeans().size() > 0)
                emojiView.rotateBy(90.0F);
        } else if (id == R.id.layer_up) {
            if (emojiView.getBeans() != null && emojiView.getBeans().size() > 0)
                emojiView.bringForward();

        } else if (id == R.id.layer_down) {
            if (emojiView.getBeans() != null && emojiView.getBeans().size() > 0)
                emojiView.sendBackward();
        } else if (id == R.id.type_text) {
            // The help icon opens the guide for the current tool: page 0 for stickers, page 1 for
            // the mixer, the beauty bar's own guide, or page 1 when the edit tab has the mixer
            // selected.
            if ( currentToolId == R.id.addemoji) {
                GuideManualActivity.start(this, 0);
            } else if (currentToolId == R.id.op_mixer) {
                GuideManualActivity.start(this, 1);
            } else if (currentToolId == R.id.beauty || currentToolId == R.id.body) {
                if (beautyBar != null) {
                    beautyBar.showGuide();
                }
            } else if( currentToolId == R.id.edit){
                if (getEditOperationView().isMixerSelected()) {
                    GuideManualActivity.start(this, 1);
                }
            }
        } else if (id == R.id.iv_cover) {
            // A tap on the cover while the sticker popup is open closes the popup.
            if (coverVisible) {
                coverVisible = false;
                emojiBar.setPanelVisible(false, true);
            }
        }  else {
            selectTool(id);
        }
    }

    /**
     * Does nothing when there is nothing to save: no committed change, no watermark to draw, not a
     * publish launch, and the feature flag off.
     */
    private void saveImage() {
        if (!drawableSwapped && !filterApplied && !beautyMenuVisible && !FeatureFlags.isEnabled()) {
            return;
        }
        if (cameraDrawable == null) return;
        // Disabled before the task starts, so a second tap cannot start a second save.
        saveButton.setEnabled(false); //保存按钮不可点击
        String goToPreview = MediaFileUtils.getCurrentPath();

        if (!beautyMenuVisible) {
            boolean wasCancelled = cancelled;
        }
        // A change, or any launch other than publish, saves a timestamped JPEG under
        // StorageUtils.SAVE_DIR, converted for EXIF-rotated sources; an unchanged publish launch
        // only writes the temp upload file.
        if (drawableSwapped || !beautyMenuVisible) {
            String dest = StorageUtils.SAVE_DIR + BitmapUtils.formatTimestamp(System.currentTimeMillis()) + ".jpg";
            if (exifRotated) {
                dest = PathUtils.convertPath(dest);
            }
            saveTask = createSaveTask().execute(goToPreview, dest);
        } else {
            createPublishTask().execute();
        }

        // Analytics: the save, the filter in use when it is not the default, the feature entrance,
        // and the function name, which is then reset to "no_function".
        String filter = getFilterName();
        AnalyticsEvents.trackPreviewClick("editor_save");
        if (!FilterConstants.DEFAULT_FILTER.equals(filter)) {
            AnalyticsEvents.trackPreviewClick("editor_filter_edit_frequency" + filter);
        }

        AnalyticsEvents.trackValue("editor", "function", "feature_" + UserSettings.getFunctionEntrance() + "_save");
        if (UserSettings.isFirstSaveFeature()) {
            AnalyticsEvents.trackValue("editor", "function", "feature_all__save");
            UserSettings.setIsFirstSaveFeature(false);
        }

        if (TextUtils.equals(UserSettings.getFunctionEntrance(), "edit")) {
            AnalyticsEvents.trackValue("editor", "function", "edit_" + UserSettings.getSaveFunctionName() + "_save");
            UserSettings.setSaveFunctionName("no_function");
        } else {
            AnalyticsEvents.trackValue("editor", "function", "beauty_" + UserSettings.getSaveFunctionName() + "_save");
            UserSettings.setSaveFunctionName("no_function");
        }
    }

    /**
     * Drops the open tool's uncommitted work and closes it. Some tools treat cancel as one step
     * back and return while still open: adjust inside an item, the mixer when its bar keeps the
     * step or the eraser sub-panel closes, beauty when revertCurrentTool returns false, and the
     * edit tab when its tool refuses. The end puts the panels back and resets the save button.
     */
    private void cancelEdit() {

        if (currentToolId == R.id.adjust) {
            // Inside an adjust item, cancel only returns to the adjust list and restores the
            // list's current filter on the GPU view.
            if (getAdjustBar().isAdjusting()) {
                setTitleWithIcon(R.string.image_edit_adjust, -1);
                applyFilter(getAdjustBar().getCurrentFilter());
                return;
            } else {
                editCallback.cancel();
            }
        } else if (currentToolId == R.id.filter) {
            // Hides the VIP mask that a locked filter may have raised.
            showVipMask(false, false);
            filterBarView.resetFilter();
            editCallback.cancel();
        } else if (currentToolId == R.id.crop) {
            editCallback.cancel();
        } else if (currentToolId == R.id.rotate) {
            if (rotateBarView != null) rotateBarView.reset();
            editCallback.cancel();
        } else if (currentToolId == R.id.addemoji) {
            if (emojiBar != null && emojiBar.getEmojiPanelButNotInit() != null) {
                emojiBar.setPanelVisible(false, true);
                emojiBar.clearSelection(false);
            }
            emojiView.clearSelection();
            editCallback.cancel();
        } else if (currentToolId == R.id.doodle) {
            graffitiView.clearAll();
            editCallback.cancel();
        } else if (currentToolId == R.id.op_eraser) {
            eraserView.reset();
            getEraserBarView().resetToDefaults();
        } else if (currentToolId == R.id.op_mixer) {
            // cancel() returning false means the mixer bar handled the step itself; an open eraser
            // sub-panel is closed without applying its strokes.
            if (mixerBarView != null && mixerBarView.cancel()) {
                if (toggleEraser(false, false)) {
                    return;
                }
                mixerView.confirmMix();
                getMixerBarView().reset();
                fitImageAfterLayout();
            } else {
                return;
            }
        } else if (currentToolId == R.id.tilt_shift) {
            getTileShiftBar().reset();
            editCallback.cancel();
        } else if (currentToolId == R.id.addtext) {
            canvasEditText.clearAll();
            editCallback.cancel();
        } else if (currentToolId == R.id.beauty || currentToolId == R.id.body) {
            // In beauty mode the beauty tab is the whole screen, so backing out of it leaves the
            // editor, asking first when changes were committed.
            if (beautyBar.revertCurrentTool()) {
                if (beautyEditAction) {
                    if (drawableSwapped) {
                        showExitDialog();
                    } else {
                        trackExit();
                        finish();
                    }
                    return;
                }
                fitImageAfterLayout();
                editCallback.cancel();
            } else {
                return;
            }
        } else if (currentToolId == R.id.watermark) {
            // Restores the watermark that was in effect before the tool opened. Until a watermark
            // has been confirmed, an EXIF-rotated source passes null in place of the selection.
            if (beautyEditAction) {
                currentToolId = R.id.edit;
            } else {
                Watermark toRestore = stateSaved || !exifRotated ? watermarkManager.getSelectedWatermark() : null;
                if (watermarkManager.isNoWatermark(toRestore)) {
                    filterApplied = false;
                    previewImage.setImageBitmap(null);
                } else {
                    filterApplied = true;
                    Bitmap bitmap = watermarkManager.renderWatermark(toRestore);
                    if (bitmap != null) {
                        previewImage.setImageBitmap(bitmap);
                    }
                }
                updateWatermarkLayout();
            }
        } else if (currentToolId == R.id.mirror) {
            mirrorBar.selectFirst();
        } else if (currentToolId == R.id.edit) {
            // The edit tab keeps control while its current tool declines to close.
            if (!getEditOperationView().confirmCurrentTool()) {
                return;
            }
        } else {
            editCallback.cancel();
        }

        // In beauty mode the sticker, filter and edit tabs stay selected and their bar is shown
        // again; anything else returns to no tool.
        if (beautyEditAction && (currentToolId == R.id.addemoji || currentToolId == R.id.filter || currentToolId == R.id.edit)) {

        } else {
            currentToolId = -1;

        }
        showSubPanel();
        hideBottomPanel();
        if (beautyEditAction && (currentToolId == R.id.addemoji || currentToolId == R.id.filter || currentToolId == R.id.edit)) {
            showToolBar(currentToolId);
        } else {
            updateToolVisibility(currentToolId);
        }
        // The save button stays enabled once anything was committed or a watermark is on.
        if (drawableSwapped || filterApplied) {
            setConfirmButtonEnabled(true);
        } else {
            setConfirmButtonEnabled(false);
        }

    }

    /**
     * Commits the open tool. Most branches read the tool's output and, when it differs from the
     * current bitmap, wrap it in a new CameraDrawable that becomes cameraDrawable and fills the
     * crop view; an unchanged result just shows the current drawable again. Early returns leave
     * the tool open: an adjust item, a VIP gate, a GIF export, a mixer step, an uncommitted beauty
     * edit or an edit-tab refusal.
     */
    private void applyCurrentMode() {
        if (currentToolId == R.id.adjust) {
            // Confirming inside an adjust item only returns to the adjust list and shows the
            // item's name.
            if (getAdjustBar().isEditingItem()) {
                setTitleWithIcon(R.string.image_edit_adjust, -1);
                setBarName(getAdjustBar().getCurrentName());
                return;
            }

            // The GPU view's rendered bitmap becomes the new picture.
            Bitmap newBitmap = gpuImageView.getCurrentBitmap();
            getAdjustBar().reset();
            if (newBitmap != null && newBitmap != cameraDrawable.getBitmap()) {
                CameraDrawable drawable = new CameraDrawable(this.getResources(), newBitmap);
                cropImageView.setImageDrawable(drawable);
                CameraDrawable previousDrawable = cameraDrawable;
                cameraDrawable = drawable;
                adjustChanged = true;
            } else {
                cropImageView.setImageDrawable(cameraDrawable);
            }
            drawableSwapped = true;
        } else if (currentToolId == R.id.filter) {
            if (cameraDrawable != null) {
                // A visible animation host marks a locked filter; non-VIP users go to the VIP
                // guide with request 104, and autoApplied lets restoreEditState finish the confirm
                // later.
                if (animationHostView != null && animationHostView.getVisibility() == View.VISIBLE && !FeatureFlags.isVip()) {
                    loginPending = true;
                    autoApplied = true;
                    ActionGate.startVipGuide(this,
                            104, EventKeys.filterKey);
                    return;
                }
                showVipMask(false, false);
                // The mask view blocks touches while the full-size filter render runs.
                getLoadingView().startLoading();
                findViewById(R.id.mask_view).setVisibility(View.VISIBLE);
                ThreadPool.runOnNonUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (effectInfo != null) {
                            FilterCategoryBean bean = filterBarView.getCurrentFilterCategoryBean();
                            if (bean != null) {
                                effectInfo.addFilter(bean);
                                appliedNames.add(bean.getName());
                            }
                        }

                        // The current filter is rendered onto the full current bitmap, not the
                        // preview, and re-encoded through a temp file before it becomes the
                        // picture.
                        final GPUImageFilter currentFilter = filterBarView.buildCurrentFilter();
                        final Bitmap filtered = BitmapUtils2.reencodeViaTempFile(gpuImageView.getCurrentBitmap(cameraDrawable.getBitmap(), currentFilter));
                        // Back on the UI thread the filtered bitmap replaces the picture and is
                        // also handed to the edit tab.
                        ThreadPool.runUITask(new Runnable() {
                            @Override
                            public void run() {
                                getLoadingView().stopLoading();
                                findViewById(R.id.mask_view).setVisibility(View.GONE);
                                CameraDrawable drawable = new CameraDrawable(getResources(), filtered);
                                cropImageView.setImageDrawable(drawable);
                                cameraDrawable = drawable;
                                filterChanged = true;
                                updateToolVisibility(currentToolId);
                                getEditOperationView().setSrcBitmap(drawable);
                                getEditOperationView().setVisibility(View.GONE);
                                showSubPanel();
                                hideBottomPanel();
                                editCallback.onFilterApplied();
                            }
                        });
                    }
                });
                // Set at once, before the background render finishes.
                drawableSwapped = true;
            }
        } else if (currentToolId == R.id.crop) {
            // Refits the overlays after the crop view has laid out the new drawable.
            fitImageAfterLayout();

            Bitmap newBitmap = cropImageView.getCroppedImage();
            if (newBitmap != null && newBitmap != cameraDrawable.getBitmap()) {
                // The cropped region passes through BitmapUtils.upscaleBitmap before it becomes
                // the picture.
                newBitmap = BitmapUtils.upscaleBitmap(newBitmap);
                CameraDrawable drawable = new CameraDrawable(this.getResources(), newBitmap);
                cropImageView.setImageDrawable(drawable);
                CameraDrawable previousDrawable = cameraDrawable;
                cameraDrawable = drawable;
                beautyMode = true;
            } else {
                cropImageView.setImageDrawable(cameraDrawable);
            }
            drawableSwapped = true;
        } else if (currentToolId == R.id.rotate) {
            fitImageAfterLayout();
            Bitmap newBitmap = rotationImageView.getCurrentBitmap();
            // The rotate bar resets whether or not the angle changed.
            if (rotateBarView != null) {
                rotateBarView.reset();
            }
            if (newBitmap != null && newBitmap != cameraDrawable.getBitmap()) {
                CameraDrawable drawable = new CameraDrawable(this.getResources(), newBitmap);
                cropImageView.setImageDrawable(drawable);
                rotationImageView.setImageDrawable(drawable);
                CameraDrawable previousDrawable = cameraDrawable;
                cameraDrawable = drawable;
                hasRotate = true;
            } else {
                cropImageView.setImageDrawable(cameraDrawable);
            }
            drawableSwapped = true;
        } else if (currentToolId == R.id.addemoji) {
            // Closes the sticker popup; only beauty mode passes true as its second flag.
            if (emojiBar != null && emojiBar.getEmojiPanelButNotInit() != null) {
                if (beautyEditAction) {
                    emojiBar.setPanelVisible(false, true);
                } else {
                    emojiBar.setPanelVisible(false, false);
                }
                emojiBar.clearSelection(false);
            }
            if (emojiBar != null) {
                // Each adjustable sticker's bean is recorded for the video editor and its code
                // added to appliedNames.
                if (effectInfo != null) {
                    LinkedList<CanvasItem> items = emojiView.getBeans();
                    if (items != null) {
                        for (CanvasItem item : items) {
                            if (item instanceof AdjustableItem) {
                                EmojiBean bean = ((AdjustableItem) item).getBean();
                                if (bean != null) {
                                    effectInfo.addSticker(bean);
                                    appliedNames.add(bean.getCode());
                                }
                            }
                        }
                    }
                }
                // Animated stickers are not flattened into one bitmap. They go to the GIF-to-video
                // export, after a confirmation shown once, and the tool stays open.
                if (emojiView.isAnimated()) {
                    if (!UserSettings.isHasSaveGif()) {
                        //alert dialog
                        confirmExitDialog();
                        UserSettings.markHasSaveGif();
                    } else {
                        exportGifToVideo();
                    }
                    return;
                }
                // Flattens the stickers onto the picture and clears them from the canvas; the
                // cover and the sticker canvas show the result, and the edit tab gets it as its
                // source.
                Bitmap newBitmap = emojiView.getResultBitmap(0);
                emojiView.clear();
                if (newBitmap != null && newBitmap != cameraDrawable.getBitmap()) {
                    CameraDrawable drawable = new CameraDrawable(this.getResources(), newBitmap);
                    cropImageView.setImageDrawable(drawable);
                    bitmapPreview.setImageDrawable(drawable);
                    emojiView.setImageBitmap(newBitmap);
                    CameraDrawable previousDrawable = cameraDrawable;
                    cameraDrawable = drawable;
                    getEditOperationView().setSrcBitmap(drawable);
                    getEditOperationView().setVisibility(View.GONE);
                    beautyBarShown = true;
                } else {
                    cropImageView.setImageDrawable(cameraDrawable);
                    bitmapPreview.setImageDrawable(cameraDrawable);
                }
                drawableSwapped = true;

            } else {
                emojiView.clear();
            }

        } else if (currentToolId == R.id.doodle) {
            // A VIP brush needs VIP; non-VIP users go to the VIP guide, and beautyEnabled records
            // the pending confirm for restoreEditState.
            if (!FeatureFlags.isVip() && graffitiView.usesVipBrush()) {
                beautyEnabled = true;
                loginPending = false;
                ActionGate.startVipGuide(this,
                        104, EventKeys.doodleKey);
                return;
            }
            Bitmap newBitmap = graffitiView.getContentBitmap();
            if (newBitmap != null && newBitmap != cameraDrawable.getBitmap()) {
                CameraDrawable drawable = new CameraDrawable(this.getResources(), newBitmap);
                cropImageView.setImageDrawable(drawable);
                CameraDrawable previousDrawable = cameraDrawable;
                cameraDrawable = drawable;
                doodleChanged = true;
            } else {
                cropImageView.setImageDrawable(cameraDrawable);
            }
            graffitiView.clear();
            drawableSwapped = true;
        } else if (currentToolId == R.id.op_eraser) {
            // The eraser's output becomes the picture; the eraser and its bar are reset
            // afterwards.
            Bitmap newBitmap = eraserView.getDestBitmap();
            if (newBitmap != null && newBitmap != cameraDrawable.getBitmap()) {
                CameraDrawable drawable = new CameraDrawable(this.getResources(), newBitmap);
                cropImageView.setImageDrawable(drawable);
                cameraDrawable = drawable;
                eraserChanged = true;
            } else {
                cropImageView.setImageDrawable(cameraDrawable);
            }
            eraserView.reset();
            getEraserBarView().reset();
            drawableSwapped = true;

        } else if (currentToolId == R.id.op_mixer) {

            if (mixerBarView == null) {
                return;
            }
            // confirm() returning false means the mixer bar took the step itself; a true result
            // from toggleEraser means the eraser sub-panel was closed and merged, so the mixer
            // stays open.
            if (!mixerBarView.confirm()) {
                return;
            }
            if (toggleEraser(false, true)) {
                return;
            }

            Bitmap newBitmap = mixerView.getDestBitmap();
            if (newBitmap != null && newBitmap != cameraDrawable.getBitmap()) {
                CameraDrawable drawable = new CameraDrawable(this.getResources(), newBitmap);
                cropImageView.setImageDrawable(drawable);
                cameraDrawable = drawable;
                // Committing a mixer result turns eraserMode on.
                eraserMode = true;
            } else {
                cropImageView.setImageDrawable(cameraDrawable);
            }
            mixerView.reset();
            getMixerBarView().reset();
            fitImageAfterLayout();
            drawableSwapped = true;
        } else if (currentToolId == R.id.tilt_shift) {
            Bitmap newBitmap = gpuImageView.getCurrentBitmap();
            if (newBitmap != null && newBitmap != cameraDrawable.getBitmap()) {
                CameraDrawable drawable = new CameraDrawable(this.getResources(), newBitmap);
                cropImageView.setImageDrawable(drawable);
                CameraDrawable previousDrawable = cameraDrawable;
                cameraDrawable = drawable;
                hasBlur = true;
            } else {
                cropImageView.setImageDrawable(cameraDrawable);
            }
            getTileShiftBar().reset();
            drawableSwapped = true;
        } else if (currentToolId == R.id.addtext) {
            // Without the text bar no text was added, so the canvas is only cleared.
            if (textBarView != null) {
                Bitmap newBitmap = canvasEditText.getDstBitmap();
                canvasEditText.clearAll();
                if (newBitmap != null && newBitmap != cameraDrawable.getBitmap()) {
                    CameraDrawable drawable = new CameraDrawable(this.getResources(), newBitmap);
                    cropImageView.setImageDrawable(drawable);
                    canvasEditText.setImageBitmap(newBitmap);
                    CameraDrawable previousDrawable = cameraDrawable;
                    cameraDrawable = drawable;
                    fromWidget = true;
                } else {
                    cropImageView.setImageDrawable(cameraDrawable);
                }
                drawableSwapped = true;
            } else {
                canvasEditText.clearAll();
            }

        } else if (currentToolId == R.id.watermark) {
            // 应用水印
            Watermark tempWatermark = watermarkManager
                    .getTempWatermark();
            // The watermark tapped in the bar is held as the temp choice; with none tapped, the
            // current selection is confirmed again.
            if (tempWatermark == null) {
                tempWatermark = watermarkManager.getSelectedWatermark();
            }
            // Choosing no watermark needs VIP: non-VIP users go to the guide, and drawingMode lets
            // restoreEditState finish the confirm later.
            if (watermarkManager.isNoWatermark(tempWatermark)) {
                if (!FeatureFlags.isVip()) {
                    drawingMode = true;
                    loginPending = false;
                    ActionGate.startVipGuide(this,
                            104, EventKeys.watermarkAltKey);
                    return;
                }
                // remove watermark
                previewImage.setImageBitmap(null);
            } else {
                Bitmap bitmap = watermarkManager.renderWatermark(tempWatermark);
                if (bitmap != null) {
                    previewImage.setImageBitmap(bitmap);
                }
            }
            // update selected and temp watermark
            watermarkManager.setSelectedWatermark(tempWatermark);
            // Clears the temp choice so the next visit starts from the confirmed selection, which
            // is then persisted.
            watermarkManager.setTempWatermark(null);
            drawableSwapped = true;
            updateWatermarkLayout();
            watermarkManager.saveSelectedWatermark();
            // Later watermark cancels restore this selection even for EXIF-rotated sources.
            stateSaved = true;
        } else if (currentToolId == R.id.beauty || currentToolId == R.id.body) {
            // 应用当前编辑
            boolean isFacePainted = beautyBar.applyCurrentEdit();
            if (beautyEditAction) {
                beautyBar.setVisibility(View.VISIBLE);
                getEditOperationView().setVisibility(View.GONE);
            }
            // A false result from applyCurrentEdit leaves the beauty tool open with nothing
            // committed.
            if (!isFacePainted) {
                return;
            }

            Bitmap newBitmap = beautyBar.getCurrentBitmap();
            if (newBitmap != null && newBitmap != cameraDrawable.getBitmap()) {
                CameraDrawable drawable = new CameraDrawable(this.getResources(), newBitmap);
                cropImageView.setImageDrawable(drawable);
                bitmapPreview.setImageDrawable(drawable);
                cameraDrawable = drawable;
                beautyChanged = true;
            } else {
                cropImageView.setImageDrawable(cameraDrawable);
                bitmapPreview.setImageDrawable(cameraDrawable);
            }
            drawableSwapped = true;

            // Outside beauty mode the beauty bar's edit state is discarded after the commit.
            if (!beautyEditAction) {
                beautyBar.discardEdits();
            }
        } else if (currentToolId == R.id.mirror) {
            fitImageAfterLayout();

            // The mirror collage becomes the picture, and the mirror bar goes back to its first
            // template.
            Bitmap newBitmap = collageLayout.getCollageBitmap();
            if (newBitmap != null && newBitmap != cameraDrawable.getBitmap()) {
                CameraDrawable drawable = new CameraDrawable(this.getResources(), newBitmap);
                cropImageView.setImageDrawable(drawable);
                CameraDrawable previousDrawable = cameraDrawable;
                cameraDrawable = drawable;
                bodyBarShown = true;
            } else {
                cropImageView.setImageDrawable(cameraDrawable);
            }
            mirrorBar.selectFirst();
            drawableSwapped = true;
        } else if (currentToolId == R.id.edit) {
            if (!getEditOperationView().commitEdit()) {
                return;
            }
        } else {
            editCallback.onConfirm();
        }

        // Outside beauty mode, closing stickers or filter clears the menu selection and hides
        // their bars; in beauty mode, closing stickers shows the top bar and resets the sticker
        // canvas's display rectangle.
        if (currentToolId == R.id.filter || currentToolId == R.id.addemoji) {
            if (beautyEditAction && currentToolId == R.id.addemoji) {
                showSubPanel();
                hideBottomPanel();
                emojiView.setDisplayRect(ViewRectUtils.getRect((View) emojiView));
            }
            if (!beautyEditAction) {
                beautyMenu.selectItem(-1);
                if (emojiBar != null) {
                    getEmojiBar().setVisibility(View.GONE);
                }
                filterBarView.setVisibility(View.GONE);
            }
        }

        // Every tool except filter refreshes here; filter refreshes in its own UI step. Outside
        // beauty mode currentToolId becomes -1 first, so updateToolVisibility takes its default
        // branch, showing the crop and GPU views, and applyBitmapToEditor reloads the GPU view
        // with the new picture.
        if (currentToolId != R.id.filter) {
            if (!beautyEditAction) {
                currentToolId = -1;
            }
            if (currentToolId != R.id.edit) {
                updateToolVisibility(currentToolId);
                applyBitmapToEditor();
            }
            if (!beautyEditAction) {
                showSubPanel();
                hideBottomPanel();
            }
        }

        // Beauty mode keeps the tab id so its bar can be shown again.
        if (!beautyEditAction) {
            currentToolId = -1;
        }
        if (drawableSwapped || filterApplied) {
            setConfirmButtonEnabled(true);
        } else {
            setConfirmButtonEnabled(false);
        }
    }

    /**
     * Commits the beauty bar's current bitmap as a beauty confirm does, but without calling
     * applyCurrentEdit first or closing the tool.
     */
    public void applyPendingBitmap() {
        Bitmap newBitmap = getBeautyBar().getCurrentBitmap();
        if (newBitmap != null && newBitmap != cameraDrawable.getBitmap()) {
            CameraDrawable drawable = new CameraDrawable(this.getResources(), newBitmap);
            cropImageView.setImageDrawable(drawable);
            bitmapPreview.setImageDrawable(drawable);
            cameraDrawable = drawable;
            beautyChanged = true;
        } else {
            cropImageView.setImageDrawable(cameraDrawable);
            bitmapPreview.setImageDrawable(cameraDrawable);
        }
        drawableSwapped = true;
    }

    /**
     * 弹出确认框，确认将GIF保存为视频
     */
    private void confirmExitDialog() {
        // Built once and shown again later; the positive button starts the export, and back or an
        // outside touch dismisses the dialog.
        if (backgroundHelper == null) {
            CustomAlertDialog.AlertDialogBuilder dialogBuilder = new CustomAlertDialog.AlertDialogBuilder(this);
            dialogBuilder.setPositiveButton(R.string.check_gif_to_video_sure, new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    ImageEditActivity.this.backgroundHelper.dismiss();
                    exportGifToVideo();
                }
            });
            dialogBuilder.setTitle2(R.string.image_edit_exit_dialog_title);
            dialogBuilder.setMessage(R.string.check_gif_to_video_message);
            backgroundHelper = dialogBuilder.create();
            backgroundHelper.setCancelable(true);
            backgroundHelper.setCanceledOnTouchOutside(true);
            backgroundHelper.show();
            VdsAgent.showDialog((Dialog) backgroundHelper);
            TextStyler.applyStyle(backgroundHelper);
        } else {
            backgroundHelper.show();
            VdsAgent.showDialog((Dialog) backgroundHelper);
        }
    }

    /**
     * Encodes the animated stickers over the picture to a video file on a worker thread, then
     * opens the video editor with it. The loading view and a blocking dialog stay up until the
     * export ends.
     */
    private void exportGifToVideo() {
        if (progressDialog2 == null) {
            progressDialog2 = LoadingDialogs.createLoadingDialog(this);
        } else {
            progressDialog2.show();
            VdsAgent.showDialog((Dialog) progressDialog2);
        }
        beautyBarShown = true;
        //缓存保存gif的信息
        UserSettings.setSaveGif(true);
        getLoadingView().startLoading();
        // Prepares the sticker canvas for frame capture before the worker starts reading from it.
        emojiView.prepareExport();
        if (canvasEditText != null) {
            canvasEditText.reportUsedFonts();
        }

        ThreadPool.runOnNonUIThread(new Runnable() {
            @Override
            public void run() {
                // The output size comes from AnimationEncoder.computeGifSize applied to the
                // picture's width and height; the frame count and duration come from the sticker
                // canvas.
                final File file = MediaFileUtils.createOutputFile(ImageEditActivity.this, 3, false);
                BitmapFrame frame = new BitmapFrame(emojiView);
                frame.setNeedRecycle(false);
                final int[] size = AnimationEncoder.computeGifSize(cameraDrawable.getBitmap().getWidth(), cameraDrawable.getBitmap().getHeight());
                final long startRecord = System.currentTimeMillis();
                AnimationEncoder.encodeFrames(file, frame, size[0], size[1], emojiView.getFrame(),
                        emojiView.getDuration(), new GifEncoder.ExportListener() {
                            @Override
                            public void onExportFailed() {
                                // On failure the sticker canvas state is reset and released and
                                // the dialogs close, leaving the sticker tool open.
                                AnalyticsEvents.trackMakeVideoResult(ImageEditActivity.class.getSimpleName(), false, size[0], size[1]);
                                ThreadPool.runUITask(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (emojiView != null) {
                                            emojiView.resetState();
                                            emojiView.release();
                                            getLoadingView().stopLoading();
                                        }
                                        if (progressDialog2 != null) {
                                            progressDialog2.dismiss();
                                        }

                                    }
                                });
                            }

                            @Override
                            public void onExportSuccess(final File videoFile) {
                                boolean saveSuccess = StorageUtils.checkVideoFile(videoFile.getAbsolutePath());
                                AnalyticsEvents.trackMakeVideoResult(ImageEditActivity.class.getSimpleName(), !saveSuccess, size[0], size[1]);
                                if (saveSuccess) {
                                    reportVideoSaveFailure(videoFile.getAbsolutePath());
                                } else {
                                    ThreadPool.runUITask(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isFinishing()) {
                                                return;
                                            }
                                            if (getLoadingView() != null) {
                                                getLoadingView().stopLoading();

                                            }
                                            if (progressDialog2 != null) {
                                                emojiView.release();
                                                progressDialog2.dismiss();
                                            }

                                            // After dataSaver has run, the result intent is set
                                            // and the video editor opens with the output file, the
                                            // selected watermark, the source path and the
                                            // collected effects. Plain launches put the "finish"
                                            // extra in the result; send, edit, pick, sticker,
                                            // beauty and filter launches return an empty one.
                                            final DelayedTask task = new DelayedTask(1) {
                                                @Override
                                                public void run() {
                                                    trackEditUsage();
                                                    UseEffectInfo info = effectInfo;
                                                    if (directExit || bitmapLoaded || editInitialized || beautyEditAction || applyFilterAction) {

                                                        Intent result = new Intent();
                                                        setResult(RESULT_OK, result);
                                                    } else {
                                                        Intent result = new Intent();
                                                        result.putExtra("finish", "finish");
                                                        setResult(RESULT_OK, result);
                                                    }
                                                    if (watermarkManager != null) {
                                                        VideoEditActivity.startPickToEdit(ImageEditActivity.this,
                                                                videoFile.getAbsolutePath(),
                                                                watermarkManager.getSelectedWatermark(),
                                                                imagePath,
                                                                0,
                                                                effectInfo);
                                                    }
                                                    finish();
                                                }
                                            };
                                            finishWithCallback(task);
                                        }
                                    });

                                }
                            }
                        });
            }
        });
    }

    /**
     * Picks the first matching reason: low storage, then missing write permission, then an unknown
     * reason. It then releases the export state on the sticker canvas and closes the dialog.
     */
    private void reportVideoSaveFailure(final String videoFilePath) {
        ThreadPool.runUITask(new Runnable() {
            @Override
            public void run() {
                if (StorageUtils.isLowSpace()) {
                    Toast toast = Toast.makeText(AppContext.getContext(), R.string.little_sdcard_tips, Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                } else if (!StorageUtils.hasWritePermission()) {
                    Toast toast = Toast.makeText(AppContext.getContext(), R.string.no_sdcard_permission, Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                } else {
                    Toast toast = Toast.makeText(AppContext.getContext(), R.string.save_video_fail_unkonwn_reason, Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                }
                if (emojiView != null) {
                    emojiView.resetState();
                    emojiView.release();
                    getLoadingView().stopLoading();
                }
                if (progressDialog2 != null) {
                    progressDialog2.dismiss();
                }

            }
        });
    }

    /**
     * 选择工具
     *
     * @param toolId
     */
    private void selectTool(int toolId) {
        // Selecting the tool that is already open does nothing, so a repeated tap keeps the tool's
        // state.
        if (currentToolId == toolId) {
            return;
        }
        currentToolId = toolId;

        // In beauty mode the sticker or filter tab last opened is left first, dropping its
        // unconfirmed work, and the top bar is brought back.
        if (beautyEditAction && (pendingTabId == R.id.addemoji || pendingTabId == R.id.filter)) {
            leaveTool(pendingTabId);
            if (beautyBar == null) {
                getBeautyBar();
            }
            beautyBar.clearToolSelection();

            if (contentView.getVisibility() != View.VISIBLE) {
                contentView.setVisibility(View.VISIBLE);
                contentView.startAnimation(getTopInAnimation());
            }
            pendingTabId = currentToolId;
        }

        // Each branch sets the bar title, whether confirm starts enabled, and analytics. Crop,
        // mixer, tilt-shift, watermark and mirror start enabled; adjust, filter, rotate, stickers,
        // doodle, eraser, text and beauty start disabled until their view reports a change; the
        // edit tab leaves it as it is.
        if (currentToolId == R.id.adjust) {
            setTitleWithIcon(R.string.image_edit_adjust, -1);
            setConfirmEnabled(false);
            AnalyticsEvents.trackPreviewClick("editor_param");
            otherBarView.trackToolClick(currentToolId);
        } else if (currentToolId == R.id.filter) {
            initBeautyMenu();
            if (beautyEditAction) {
                beautyMenu.selectTab(currentToolId);
                pendingTabId = currentToolId;
            } else {
                setTitleWithIcon(R.string.image_edit_filter, -1);
            }
            setConfirmEnabled(false);

            // Gives the filter bar the current picture when a commit has replaced it since the bar
            // last got one.
            Bitmap baseBitmap = filterBarView.getBaseBitmap();
            if (cameraDrawable != null && (baseBitmap == null || baseBitmap != cameraDrawable.getBitmap())) {
                filterBarView.setBaseBitmap(cameraDrawable.getBitmap());
            }
            AnalyticsEvents.trackPreviewClick("editor_filter");
            otherBarView.trackToolClick(currentToolId);
        } else if (currentToolId == R.id.crop) {
            setTitleWithIcon(R.string.image_edit_crop, -1);
            setConfirmEnabled(true);
            AnalyticsEvents.trackPreviewClick("editor_tools_crop");
            UserSettings.setClickCropBtn(true);
            otherBarView.trackToolClick(currentToolId);

        } else if (currentToolId == R.id.rotate) {
            setTitleWithIcon(R.string.image_edit_rotate, -1);
            setConfirmEnabled(false);
            AnalyticsEvents.trackPreviewClick("editor_tools_rotate");
            otherBarView.trackToolClick(currentToolId);

        } else if (currentToolId == R.id.addemoji) {
            initBeautyMenu();
            if (beautyEditAction) {
                beautyMenu.selectTab(currentToolId);
                pendingTabId = currentToolId;
            } else {
                showStickerBar();
            }
            setConfirmEnabled(false);
            AnalyticsEvents.trackPreviewClick("editor_tools_stickers");
            otherBarView.trackToolClick(currentToolId);

        } else if (currentToolId == R.id.doodle) {
            setTitleWithIcon(R.string.image_edit_doodle, -1);
            setConfirmEnabled(false);
            AnalyticsEvents.trackPreviewClick("editor_tools_doodle");
            otherBarView.trackToolClick(currentToolId);

        } else if (currentToolId == R.id.op_eraser) {
            setTitleWithIcon(R.string.image_edit_eraser, -1);
            setConfirmEnabled(false);
            AnalyticsEvents.trackFunEvent("edit_eraser_click");

        } else if (currentToolId == R.id.op_mixer) {
            // The mixer first asks for a second picture under request 111, MIXER_SELECT_IMAGE; its
            // bar is shown from onActivityResult.
            GalleryActivity.startChangeImageToCollage(this, 111);
            setTitleWithIcon(R.string.image_edit_mixer, R.drawable.tool_icon_help);
            setConfirmEnabled(true);
            AnalyticsEvents.trackFunEvent("edit_mixer_click");
            otherBarView.trackToolClick(currentToolId);

        } else if (currentToolId == R.id.tilt_shift) {
            setTitleWithIcon(R.string.image_edit_adjust_tiltshift, -1);
            setConfirmEnabled(true);
            AnalyticsEvents.trackPreviewClick("editor_tools_blur");
            otherBarView.trackToolClick(currentToolId);

        } else if (currentToolId == R.id.addtext) {
            setTitleWithIcon(R.string.image_preview_text, -1);
            setConfirmEnabled(false);
            AnalyticsEvents.trackPreviewClick("editor_tools_text");
            otherBarView.trackToolClick(currentToolId);

        } else if (currentToolId == R.id.watermark) {
            setTitleWithIcon(R.string.watermark, -1);
            setConfirmEnabled(true);
            AnalyticsEvents.trackPreviewClick("picview_editor_tools_watermark_click");
            otherBarView.trackToolClick(currentToolId);

        } else if (currentToolId == R.id.beauty || currentToolId == R.id.body) {
            // Hides the watermark container while the beauty or body tool is open.
            if (cropContainer != null && cropped) {
                setNeedsRefresh(false);
            }
            // Bar type 1 shows the beauty functions, type 2 the body functions.
            if (currentToolId == R.id.beauty) {
                getBeautyBar().setBarType(1);
            } else {
                getBeautyBar().setBarType(2);
            }

            // In beauty mode the tab is selected and its tool list scrolled back to the start.
            if (beautyEditAction) {
                beautyMenu.selectTab(currentToolId);
                getBeautyBar().resetScroll();
                getBeautyBar().onHorizontalScroll(beautyBar.getHorizontalBarScrollX());
            }

            if (!beautyEditAction) {
                setTitleWithIcon(R.string.image_edit_beauty, -1);
            }
            setConfirmEnabled(false);

            // Opening beauty clears the new-item badge on the tool list, once.
            if (otherBarView != null && UserSettings.isShowOtherBeautyNewIcon()) {
                UserSettings.setShowOtherBeautyNewIcon(false);
                otherBarView.refresh();
            }
            AnalyticsEvents.trackPreviewClick("editor_tools_beauty");

        } else if (currentToolId == R.id.mirror) {
            setTitleWithIcon(R.string.image_edit_other_mirror, -1);
            setConfirmEnabled(true);
            if (mirrorBar != null) {
                // The mirror bar is given the picture again only when it has changed since the bar
                // was built.
                if (mirrorBar.getBaseBitmap() != cameraDrawable.getBitmap()) {
                    mirrorBar.setBaseImage(cameraDrawable.getBitmap(), bitmapBean);
                }
            }
            AnalyticsEvents.trackPreviewClick("editor_tools_mirror");
            otherBarView.trackToolClick(currentToolId);

        } else if (currentToolId == R.id.edit) {
            beautyMenu.selectTab(currentToolId);
            getEditOperationView().refreshIcons();

            getEditOperationView().getItemWidth();
            getEditOperationView().getBarItemCount();
            getEditOperationView().onHorizontalScroll(getEditOperationView().getHorizontalBarScrollX());

            // The edit tab receives the current drawable on its first opening; it holds a null one
            // if it was built during initViews.
            if (firstEdit) {
                firstEdit = false;
                applyCameraDrawable(cameraDrawable);
            }
            // In the edit tab the watermark container is shown.
            if (!cropped) {
                setNeedsRefresh(true);
            }
        }


        // The mixer, alone or inside the edit tab, keeps its bar hidden until a picture is chosen.
        // Every other tool shows its bar here and, apart from adjust and filter, gets the current
        // bitmap now.
        if (currentToolId != R.id.op_mixer && (currentToolId != R.id.edit || getEditOperationView().getCurSelectBtnId() != R.id.op_mixer)) {

            showToolBar(currentToolId);
            if ((currentToolId != R.id.adjust) && (currentToolId != R.id.filter)) {
                applyBitmapToEditor();
            }

            // In beauty mode, tools other than sticker and filter show the still cover and switch
            // canvases at once. For sticker and filter, beauty mode resets the preview and plain
            // mode hides the top bar, before the inner bar slides in.
            if (beautyEditAction && currentToolId != R.id.filter && currentToolId != R.id.addemoji) {
                imageContentView.setVisibility(View.INVISIBLE);
                bitmapPreview.setVisibility(View.VISIBLE);
                updateToolVisibility(currentToolId);

            } else {
                if (beautyEditAction) {
                    resetPreview();
                } else {
                    hideSubPanel();
                }
                showBottomPanel();
            }
        }
    }

    /**
     * 离开某个工具
     *
     * @param toolId
     */
    private void leaveTool(int toolId) {
        // Drops the unconfirmed stickers or filter of a beauty-mode tab before another tab opens.
        if (toolId == R.id.addemoji) {
            if (emojiBar != null && emojiBar.getEmojiPanelButNotInit() != null) {
                emojiBar.setPanelVisible(false, false);
                emojiBar.clearSelection(false);
            }
            emojiView.reset();
            editCallback.reset();

        } else if (toolId == R.id.filter) {
            filterBarView.resetFilter();
            editCallback.reset();
        }
    }

    /**
     * 根据图片显示的宽高，重新设置图片
     */
    public void fitImageAfterLayout() {
        // Posted so the crop view has applied the new drawable's matrix first. The GPU view,
        // cover, eraser, mixer and sticker overlays are all resized to the picture as the crop
        // view draws it; a zero size means layout has not happened yet and the full-screen fit is
        // used instead.
        cropImageView.post(new Runnable() {
            @Override
            public void run() {
                float[] displayedImageSize = getDisplayedImageSize(cropImageView);
                if (displayedImageSize[0] == 0 || displayedImageSize[1] == 0) {
                    fitImageToScreen();
                } else {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gpuImageView.getLayoutParams();
                    layoutParams.width = (int) displayedImageSize[0];
                    layoutParams.height = (int) displayedImageSize[1];
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    gpuImageView.setLayoutParams(layoutParams);
                    setFrameSize((int) displayedImageSize[0], (int) displayedImageSize[1]);

                    eraserView.setViewSize((int) displayedImageSize[0], (int) displayedImageSize[1]);
                    mixerView.setViewSize((int) displayedImageSize[0], (int) displayedImageSize[1]);

                    muscleStickerView.setViewSize((int) displayedImageSize[0], (int) displayedImageSize[1]);
                    eyeDecorationView.setSize((int) displayedImageSize[0], (int) displayedImageSize[1]);
                }

            }
        });
    }


    /**
     * 根据大小,重新设置图片
     */
    public void fitImageToSize(int[] size) {
        // Falls back to the GPU view's size when the crop view has not been laid out yet.
        int imageWidth = cropImageView.getWidth();
        int imageHeight = cropImageView.getHeight();
        if (imageWidth == 0 || imageHeight == 0) {
            imageWidth = gpuImageView.getWidth();
            imageHeight = gpuImageView.getHeight();
        }

        int width = size[0];
        int height = size[1];

        // Fits the aspect ratio of size inside the view box. Example: a 1080×1500 box and a
        // 3000×2000 size: 1.5 ≥ 0.72, so the width stays 1080 and the height becomes 1080 / 3000 ×
        // 2000 + 0.5 = 720.5, truncated to 720.
        if ((1.0f * width / height) >= (1.0f * imageWidth / imageHeight)) {
            imageHeight = (int) (1.0f * imageWidth / width * height + 0.5f);
        } else {
            imageWidth = (int) (1.0f * imageHeight / height * width + 0.5f);
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gpuImageView.getLayoutParams();
        layoutParams.width = imageWidth;
        layoutParams.height = imageHeight;
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        gpuImageView.setLayoutParams(layoutParams);
        setFrameSize(imageWidth, imageHeight);
        eraserView.setViewSize(imageWidth, imageHeight);
        mixerView.setViewSize(imageWidth, imageHeight);
        muscleStickerView.setViewSize(imageWidth, imageHeight);
        eyeDecorationView.setSize(imageWidth, imageHeight);
    }


    /**
     * 按屏幕可用区域适配图片
     */
    private void fitImageToScreen() {
        // Available box: screen width minus both side margins, and screen height minus both top
        // margins, the bottom bar and the bottom area; beauty mode also takes away one full select
        // bar.
        Resources resources = getResources();
        int bitmapWidth = cameraDrawable.getBitmap().getWidth();
        int bitmapHeight = cameraDrawable.getBitmap().getHeight();
        int screenWidth = BitmapUtils.screenWidth - resources.getDimensionPixelSize(R.dimen.image_edit_margin_left) * 2;
        int screenHeight;
        if (!beautyEditAction) {
            screenHeight = BitmapUtils.screenHeight - resources.getDimensionPixelSize(R.dimen.image_edit_margin_top) * 2 - resources.getDimensionPixelSize(R.dimen.image_edit_bottom_bar_height) - resources.getDimensionPixelSize(R.dimen.image_eidt_bottom_height);
        } else {
            screenHeight = BitmapUtils.screenHeight - resources.getDimensionPixelSize(R.dimen.image_edit_margin_top) * 2 - resources.getDimensionPixelSize(R.dimen.image_edit_bottom_bar_height) - resources.getDimensionPixelSize(R.dimen.image_eidt_bottom_height) - getResources().getDimensionPixelSize(R.dimen.image_eidt_select_bar_height);
        }
        // The limiting side keeps the box size and the other side follows the bitmap's ratio.
        // Example: a 3000×4000 bitmap in a 1040×1400 box: 0.75 ≥ 0.743, so the width stays 1040
        // and the height becomes 1040 / 3000 × 4000 + 0.5 ≈ 1387.2, truncated to 1387.
        if ((1.0f * bitmapWidth / bitmapHeight) >= (1.0f * screenWidth / screenHeight)) {
            screenHeight = (int) (1.0f * screenWidth / bitmapWidth * bitmapHeight + 0.5f);
        } else {
            screenWidth = (int) (1.0f * screenHeight / bitmapHeight * bitmapWidth + 0.5f);
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gpuImageView.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = screenHeight;
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        gpuImageView.setLayoutParams(layoutParams);
        // The cover and the overlays get the same size so their coordinates match the GPU view.
        setFrameSize(screenWidth, screenHeight);

        eraserView.setViewSize(screenWidth, screenHeight);
        mixerView.setViewSize(screenWidth, screenHeight);
        muscleStickerView.setViewSize(screenWidth, screenHeight);
        eyeDecorationView.setSize(screenWidth, screenHeight);
    }

    /**
     * Sizes and centres the still cover like the GPU view, so the watermark rectangle measured
     * from the cover matches the picture.
     */
    private void setFrameSize(int frameWidth, int frameHeight) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bitmapPreview.getLayoutParams();
        layoutParams.width = frameWidth;
        layoutParams.height = frameHeight;
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        bitmapPreview.setLayoutParams(layoutParams);
    }

    /**
     * Drives the top save button, not the tool bar's confirm button.
     */
    private void setConfirmButtonEnabled(boolean enabled) {
        if (enabled) {
            saveButton.setEnabled(true);
            saveButton.setTextColor(getResources().getColor(R.color.accent_color));
        } else {
            saveButton.setEnabled(false);
            saveButton.setTextColor(getResources().getColor(R.color.accent_color_selector));
        }
    }


    /**
     * Tool bar confirm; ignored until the inner bar has been inflated.
     */
    @Override
    public void setConfirmEnabled(boolean enable) {
        if (bottomBar != null) {
            bottomBar.setConfirmEnable(enable);
        }
    }

    /**
     * Swaps between the outer tool list (showBottomBar true) and the inner bar of the given type,
     * animating only when the visible one actually changes. Showing the list shows the watermark
     * container; showing the inner bar hides it unless the watermark tool is open.
     */
    @Override
    public void toggleBar(boolean showBottomBar, int barType) {
        if (bottomBar == null) {
            initBottomBar();
        }

        if (showBottomBar && bottomLayout.getVisibility() == View.GONE) {
            bottomLayout.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.GONE);
            bottomLayout.startAnimation(getBottomInAnimation());
            bottomBar.startAnimation(getTopOutAnimation());
        } else if (!showBottomBar && bottomBar.getVisibility() == View.GONE) {
            bottomBar.setType(barType);
            bottomBar.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            bottomLayout.startAnimation(getBottomOutAnimation());
            bottomBar.startAnimation(getTopInAnimation());
        } else {
            if (!showBottomBar) {
                bottomBar.setType(barType);
            }
        }

        if (showBottomBar) {
            setNeedsRefresh(true);
        } else {
            if (currentToolId != R.id.watermark) {
                setNeedsRefresh(false);
            }
        }

    }

    /**
     * Type 1 is the title layout; setBarProgress uses type 2 and showStickerBar type 3.
     */
    @Override
    public void setBarName(String name) {
        if (bottomBar == null) {
            initBottomBar();
        }
        bottomBar.setNameText(name);
        bottomBar.setType(1);
    }

    /**
     * Title text with an optional icon; callers pass -1 for no icon.
     */
    public void setTitleWithIcon(int nameId, int resId) {
        if (bottomBar == null) {
            initBottomBar();
        }
        bottomBar.setNameTextWithIcon(nameId, resId);
        bottomBar.setType(1);
    }

    /**
     * Sticker header with the help icon, type 3.
     */
    public void showStickerBar() {
        if (bottomBar == null) {
            initBottomBar();
        }
        bottomBar.setNameTextWithIcon(R.string.image_edit_sticker, R.drawable.tool_icon_help);
        bottomBar.setType(3);
    }

    /**
     * maxValue is not passed to the bar; the bar keeps its own range.
     */
    @Override
    public void setBarProgress(int value, int maxValue) {
        if (bottomBar == null) {
            initBottomBar();
        }
        bottomBar.setProgress(value);
        bottomBar.setType(2);
    }

    public void setBarProgress(int value) {
        if (bottomBar == null) {
            initBottomBar();
        }
        bottomBar.setProgress(value);
        bottomBar.setType(2);
    }

    /**
     * Requires the inner bar to be inflated.
     */
    @Override
    public int getProgress() {
        return bottomBar.getProgress();
    }

    /**
     * Any subclass of GPUImageFilter hides and clears the compare cover; the plain base class
     * leaves it alone. The GPU view then redraws.
     */
    @Override
    protected void applyFilter(GPUImageFilter filter) {
        if (gpuImageView != null) {
            gpuImageView.setFilter(filter);
        }
        if (compareImageView != null) {
            if (filter.getClass() != GPUImageFilter.class) {
                compareImageView.setVisibility(View.INVISIBLE);
                compareImageView.setImageBitmap(null);
            }
        }
        requestRender();
    }

    @Override
    protected void requestRender() {
        if (gpuImageView != null) {
            gpuImageView.requestRender();
        }
    }

    /**
     * Inflates the inner bar from its ViewStub. A stub inflates only once, so each caller checks
     * bottomBar for null before calling this.
     */
    private void initBottomBar() {
        ViewStub stub = (ViewStub) findViewById(R.id.bottom_layout_inside_stub);
        bottomBar = (BottomInsideBarView) stub.inflate();
        editorStateHelper = new SeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(CustomNumSeekBar seekBar) {
                // While dragging, the tool bars give way to the value strip. Releasing restores
                // the tool bars.
                container.startAnimation(getFadeOutAnimation());
                container.setVisibility(View.GONE);
                infoView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(CustomNumSeekBar seekBar) {
                container.startAnimation(getFadeInAnimation());
                container.setVisibility(View.VISIBLE);
                infoView.setVisibility(View.GONE);
            }

            // Only user drags change the effect. The value goes to the first match in this order:
            // filter intensity, adjust, tilt-shift, a muscle tool, the edit tab, an eye decoration
            // tool.
            @Override
            public void onProgressChanged(CustomNumSeekBar seekBar, int progress, boolean fromUser) {
                progressText.setText("" + progress);
                if (fromUser) {
                    if (currentToolId == R.id.filter) {
                        filterBarView.setIntensity(progress);
                    } else if (currentToolId == R.id.adjust) {
                        adjustBarView.setProgress(progress);
                    } else if (currentToolId == R.id.tilt_shift) {
                        tileShiftBarView.setProgress(progress);
                    } else if (beautyBar != null && beautyBar.isMuscleTool()) {
                        beautyBar.applyEffectProgress(progress);
                    } else if (currentToolId == R.id.edit) {
                        getEditOperationView().setToolValue(progress);
                    } else if (beautyBar != null && beautyBar.isEyeDecorationTool()) {
                        beautyBar.applyEffectProgress(progress);
                    }
                }
            }
        };
        bottomBar.setOnProgressChangeListener(editorStateHelper);
        // Bar clicks, confirm and cancel included, arrive in onClick.
        bottomBar.setOnClickListener(this);
        bottomBar.setActivity(this);
    }


    /**
     * Each animation getter loads its animation once and resets it on later calls, so one instance
     * serves every start. This one is cached in slideOutAnimation.
     */
    public Animation getBottomInAnimation() {
        if (slideOutAnimation == null) {
            slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_in);
        } else {
            slideOutAnimation.reset();
        }
        return slideOutAnimation;
    }

    /**
     * Cached in fadeInAnimation.
     */
    public Animation getBottomInUpToDownAnimation() {
        if (fadeInAnimation == null) {
            fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_in_up_to_down);
        } else {
            fadeInAnimation.reset();
        }
        return fadeInAnimation;
    }

    /**
     * Cached in fadeOutAnimation; several views start this shared instance, which is why
     * hideBottomPanel keeps its own copy for its end listener.
     */
    public Animation getBottomOutAnimation() {
        if (fadeOutAnimation == null) {
            fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_out);
        } else {
            fadeOutAnimation.reset();
        }
        return fadeOutAnimation;
    }

    /**
     * Cached in animation.
     */
    public Animation getTopInAnimation() {
        if (animation == null) {
            animation = AnimationUtils.loadAnimation(this, R.anim.top_in);
        } else {
            animation.reset();
        }
        return animation;
    }

    /**
     * Cached in slideInAnimation.
     */
    public Animation getTopOutAnimation() {
        if (slideInAnimation == null) {
            slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.top_out);
        } else {
            slideInAnimation.reset();
        }
        return slideInAnimation;
    }

    /**
     * A 180 ms fade from transparent to opaque, cached in alphaAnimation2.
     */
    public Animation getFadeInAnimation() {
        if (alphaAnimation2 == null) {
            alphaAnimation2 = new AlphaAnimation(0, 1);
            alphaAnimation2.setDuration(180);
        } else {
            alphaAnimation2.reset();
        }
        return alphaAnimation2;
    }

    /**
     * A 180 ms fade to transparent, cached in alphaAnimation.
     */
    public Animation getFadeOutAnimation() {
        if (alphaAnimation == null) {
            alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setDuration(180);
        } else {
            alphaAnimation.reset();
        }
        return alphaAnimation;
    }


    /***
     * 加载水印页面
     */
    private void initWatermark() {
        // Finds the watermark container and image and shows the stored selection.
        cropContainer = (RelativeLayout) findViewById(R.id.watermark_layout);
        previewImage = (ImageView) findViewById(R.id.iv_watermark);
        Watermark watermark = watermarkManager.getSelectedWatermark();
        if (watermarkManager.isNoWatermark(watermark)) {
            previewImage.setImageBitmap(null);
        } else {
            Bitmap renderWatermark = watermarkManager.renderWatermark(watermark);
            if (renderWatermark != null) {
                previewImage.setImageBitmap(renderWatermark);
            }
        }
        // One-shot listener: after the cover's first layout the watermark is placed, and the
        // listener removes itself.
        bitmapPreview.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                updateWatermarkLayout();
                bitmapPreview.removeOnLayoutChangeListener(this);
            }
        });
    }

    /**
     * Posted so the cover and crop rectangles are measured after layout. The container is placed
     * and shown only when a picture is loaded and the cropped flag is set; otherwise it is hidden.
     */
    public void updateWatermarkLayout() {
        bitmapPreview.post(new Runnable() {
            @Override
            public void run() {
                if (cameraDrawable != null && cropContainer != null && cropped) {
                    updateCropLayout(ViewRectUtils.getViewRect(coverLayout), ViewRectUtils.getViewRect(bitmapPreview));
                    cropContainer.setVisibility(View.VISIBLE);
                } else {
                    cropContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Lays out the watermark container and the watermark image inside the image area.
     *
     * @param cropRect  rect of the crop view's parent
     * @param imageRect rect of the shown image
     */
    public void updateCropLayout(RectF cropRect, RectF imageRect) {
        // Example: if 5 dp comes to 15 px, a watermark at (900, 1200, 1050, 1260) inside an image
        // at (40, 100, 1040, 1300) gives a container at (885, 1185, 1040, 1275), its right edge
        // clamped to the image. The container is 155×90 with margins from cropRect, and the
        // watermark sits 15 px in from its left and top.
        RectF watermarkRect = BitmapUtils2.computeWatermarkRect(this, imageRect, watermarkManager.getSelectedWatermark());
        // expand the watermark rect, kept inside the image rect
        float extra = DensityUtils.dipToPx(this, 5.0F);
        float left = watermarkRect.left - extra;
        if (left < imageRect.left) {
            left = imageRect.left;
        }
        float top = watermarkRect.top - extra;
        if (top < imageRect.top) {
            top = imageRect.top;
        }
        float right = watermarkRect.right + extra;
        if (right > imageRect.right) {
            right = imageRect.right;
        }
        float bottom = watermarkRect.bottom + extra;
        if (bottom > imageRect.bottom) {
            bottom = imageRect.bottom;
        }
        RectF containerRect = new RectF(left, top, right, bottom);
        // update cropContainer layout
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cropContainer.getLayoutParams();
        int newWidth = (int) (containerRect.width() + 0.5f);
        int newHeight = (int) (containerRect.height() + 0.5f);
        int newMarginTop = (int) (containerRect.top - cropRect.top);
        int newMarginLeft = (int) (containerRect.left - cropRect.left);
        // Layout params are written only when a value changed, so a call made during a layout pass
        // does not request another layout without need.
        if (newWidth != layoutParams.width || newHeight != layoutParams.height
                || newMarginTop != layoutParams.topMargin ||
                newMarginLeft != layoutParams.leftMargin) {
            layoutParams.width = newWidth;
            layoutParams.height = newHeight;
            layoutParams.topMargin = newMarginTop;
            layoutParams.leftMargin = newMarginLeft;
            cropContainer.setLayoutParams(layoutParams);
        }
        // update previewImage layout
        layoutParams = (RelativeLayout.LayoutParams) previewImage.getLayoutParams();
        // Image offsets are measured from the clamped container corner, so they are smaller than
        // the padding where a clamp moved that edge.
        newWidth = (int) watermarkRect.width();
        newHeight = (int) watermarkRect.height();
        newMarginLeft = (int) (watermarkRect.left - left);
        newMarginTop = (int) (watermarkRect.top - top);
        if (newWidth != layoutParams.width || newHeight != layoutParams.height
                || newMarginTop != layoutParams.topMargin ||
                newMarginLeft != layoutParams.leftMargin) {
            layoutParams.width = newWidth;
            layoutParams.height = newHeight;
            layoutParams.topMargin = newMarginTop;
            layoutParams.leftMargin = newMarginLeft;
            previewImage.setLayoutParams(layoutParams);
        }
    }

    /**
     * Writes the watermark-visibility flag and lays the watermark out again. Hiding always
     * applies; showing applies outside beauty mode or while the edit tab is open, so in beauty
     * mode the watermark shows only in the edit tab.
     */
    private void setNeedsRefresh(boolean cropped) {
        if (!cropped || !this.beautyEditAction || this.currentToolId == R.id.edit) {
            this.cropped = cropped;
            this.updateWatermarkLayout();
        }
    }

    public View getWatermarkBar() {
        if (watermarkBar == null) {
            inflateWatermarkBar();
        }
        return watermarkBar;
    }

    private void inflateWatermarkBar() {
        watermarkBar = ((ViewStub) findViewById(R.id.watermark_bar_stub)).inflate();
        initWatermarkBar((LinearLayout) watermarkBar.findViewById(R.id.watermark_bar_layout));
    }

    /**
     * Builds one selectable tile per watermark, tagged with its Watermark and drawn from its demo
     * resource; the selected one is marked when the layout is a WatermarkLinearLayout.
     */
    private void initWatermarkBar(LinearLayout layout) {
        List list = watermarkManager.getWatermarks();
        watermarkBar.setBackgroundResource(R.drawable.image_edit_sencond_bg);
        int size = list.size();
        int itemWidth = getResources().getDimensionPixelSize(R.dimen.watermark_width);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Watermark watermark = (Watermark) view.getTag();
                if (watermark == null) {
                    return;
                }
                // The tap only sets the temp watermark: confirm makes it the selection, or sends a
                // non-VIP user who chose none to the guide.
                watermarkManager.setTempWatermark(watermark);
                if (watermarkManager.isNoWatermark(watermark)) {
                    filterApplied = false;
                    previewImage.setImageBitmap(null);
                } else {
                    filterApplied = true;
                    Bitmap bitmap = watermarkManager.renderWatermark(watermark);
                    if (bitmap != null) {
                        previewImage.setImageBitmap(bitmap);
                    }
                }
                // Lays out against the crop view's parent and the centred image rectangle, so the
                // preview follows the tap at once.
                updateCropLayout(ViewRectUtils.getViewRect((View) cropImageView.getParent()),
                        getImageRect(cropImageView));
            }
        };
        for (int i = 0; i < size; i++) {
            WatermarkSelectView view = new WatermarkSelectView(this);
            view.setTag(list.get(i));
            view.setBackgroundResource(R.drawable.image_edit_sencond_bg_selector);
            view.setOnClickListener(listener);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            view.setImageResource(((Watermark) list.get(i)).getDemoResId());
            view.bind(watermarkManager, (Watermark) list.get(i));
            layout.addView(view, params);
            // mark the currently selected watermark
            if (list.get(i) == watermarkManager.getSelectedWatermark() && layout instanceof WatermarkLinearLayout) {
                ((WatermarkLinearLayout) layout).setSelectView(view);
            }
        }
    }

    /** Returns the scaled width and height of the view's drawable. */
    public float[] getImageSize(AnimationCropImageView view) {
        // Uses only the matrix's scale entries, index 0 for x and 4 for y, so rotation and skew
        // are ignored. Example: 2000×1000 bounds with a scale of 0.5 give 1000×500; no drawable
        // gives zeros.
        float[] size = {0.0F, 0.0F};
        Drawable drawable = view.getDrawable();
        if (drawable == null) {
            return size;
        }
        Rect bounds = drawable.getBounds();
        int width = bounds.width();
        int height = bounds.height();
        Matrix imageMatrix = view.getImageMatrix();
        float[] values = new float[10];
        imageMatrix.getValues(values);
        size[0] = width * values[0];
        size[1] = height * values[4];
        return size;
    }

    /** Returns the rect of the centered image in window coordinates. */
    public RectF getImageRect(AnimationCropImageView view) {
        // Assumes the image is centred in the view. Example: a 1080×1400 view at window position
        // (0, 200) with a 1080×540 image: offsetY = (1400 − 540) / 2 = 430, so the rectangle is
        // (0, 630, 1080, 1170).
        float[] size = getImageSize(view);
        float viewWidth = view.getWidth();
        float viewHeight = view.getHeight();
        int[] location = new int[2];
        view.getLocationInWindow(location);
        float offsetX = (viewWidth - size[0]) / 2.0F;
        float offsetY = (viewHeight - size[1]) / 2.0F;
        double x = location[0] + offsetX;
        double y = location[1] + offsetY;
        float left = (int) (x + 0.5);
        float top = (int) (y + 0.5);
        return new RectF(left, top, (int) (size[0] + left + 0.5F), (int) (size[1] + top + 0.5F));
    }

    /**
     * Back closes one layer at a time: the sticker popup, a doodle popup, or the beauty guide.
     * With none open it asks before leaving when changes were committed, and otherwise leaves.
     * Back is always consumed, so the platform never finishes the activity by itself.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Handle EditEmojiView
            if (currentToolId == R.id.addemoji) {
                if (this.emojiBar != null &&
                        this.emojiBar.getEmojiPanelButNotInit() != null &&
                        this.emojiBar.getEmojiPanelButNotInit().getVisibility() == View.VISIBLE) {
                    this.emojiBar.setPanelVisible(false, true);
                    this.emojiBar.clearSelection(false);
                    // handle the event
                    return true;
                }
            }
            // Handle doodleBar
            else if (currentToolId == R.id.doodle) {
                if (this.doodleBar != null) {
                    View brushesPopupView = this.doodleBar.getBrushesPopupView();
                    View eraserPopupView = this.doodleBar.getEraserPopupView();
                    if (brushesPopupView != null && brushesPopupView.getVisibility() == View.VISIBLE) {
                        this.doodleBar.setBrushesPopupView(View.GONE);
                        // handle the event
                        return true;
                    } else if (eraserPopupView != null && eraserPopupView.getVisibility() == View.VISIBLE) {
                        this.doodleBar.setEraserPopupView(View.GONE);
                        // handle the event
                        return true;
                    }
                }
            }
            // Handle the beauty and body operation bars
            else if (currentToolId == R.id.beauty || currentToolId == R.id.body) {
                if (isOperationBarShowing()) {
                    hideOperationBar();
                    return true;
                }
            }
            if (drawableSwapped) {
                showExitDialog();
                return true;
            }
            exitEditor();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Undoes the setup from onCreate: resets the artist flag, stops progress work, unregisters
     * events, releases the sticker and collage resources, cancels a running save, recycles both
     * blurred bitmaps, closes dataSaver and clears the image cache.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        UserSettings.setArtistEnable(false);
        ProgressManager.getInstance().stopAll();
        EventHub.getDefault().unregister(this);
        imagePath = null;
        if (editManager != null) {
            this.editManager.release();
        }
        if (filterBarView != null) {
            filterBarView.clearFilterSelection();
        }
        if (magazineBar != null) {
            magazineBar.setTemplateEnabled(true);
        }
        if (frameBar != null) {
            frameBar.setTemplateEnabled(true);
        }
        if (collageLayout != null) {
            collageLayout.release();
        }
        if (saveTask != null) {
            saveTask.cancel(true);
        }
        if (backupBitmap != null && !backupBitmap.isRecycled()) {
            backupBitmap.recycle();
        }
        if (blurredBackground != null && !blurredBackground.isRecycled()) {
            blurredBackground.recycle();
        }
        if (dataSaver != null) {
            dataSaver.close();
        }
        ImageCacheManager.getInstance().clear();
    }

    /** Asks whether to save before leaving the editor. */
    private void showExitDialog() {
        // Built once and shown again later. Back can cancel the dialog; a touch outside it cannot.
        if (this.bitmapHelper == null) {
            CustomAlertDialog.AlertDialogBuilder exit = new CustomAlertDialog.AlertDialogBuilder(ImageEditActivity.this);
            exit.setNegativeButton(R.string.image_edit_exit_dialog_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ImageEditActivity.this.bitmapHelper.dismiss();
                }
            });
            exit.setPositiveButton(R.string.image_edit_exit_dialog_save, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    boolean tempCancelled = ImageEditActivity.this.cancelled;
                    ImageEditActivity.this.exitEditor();
                }
            });
            exit.setTitle2(R.string.image_edit_exit_dialog_title);
            exit.setMessage(R.string.image_edit_exit_dialog_message);
            bitmapHelper = exit.create();
            bitmapHelper.setCancelable(true);
            bitmapHelper.setCanceledOnTouchOutside(false);
            bitmapHelper.show();
            TextStyler.styleDialog(bitmapHelper);
        } else {
            bitmapHelper.show();
        }
    }

    /**
     * Takes two parameters, the current media path and the destination file; any other count fails
     * the save.
     */
    private AsyncTask<String, Integer, Boolean> createSaveTask() {
        return new AsyncTask<String, Integer, Boolean>() {
            @Override
            public void onPreExecute() {
                if (ImageEditActivity.this.progressDialog == null) {
                    ImageEditActivity.this.progressDialog = LoadingDialogs.createLoadingDialog(ImageEditActivity.this);
                } else {
                    ImageEditActivity.this.progressDialog.show();
                }
                ImageEditActivity.this.getLoadingView().show();
            }

            @Override
            public Boolean doInBackground(String... params) {
                return saveImage(params);
            }

            protected Boolean saveImage(String... params) {
                if (params == null || params.length != 2) return false;
                // prepare save data
                Bitmap bitmap = cameraDrawable.getBitmap();
                int quality = 100;
                // Publish launches re-encode through a temp file and save at quality 90; other
                // launches save the bitmap at 100.
                if (beautyMenuVisible) {
                    bitmap = BitmapUtils2.reencodeViaTempFile(bitmap);
                    quality = 90;
                }
                // draw watermark
                if (filterApplied) {
                    bitmap = BitmapUtils2.drawWatermark(ImageEditActivity.this, bitmap, watermarkManager);
                }
                // The selected watermark is persisted with each save.
                watermarkManager.saveSelectedWatermark();
                // On success the media callback continues in postSaveResult with the new Uri and
                // path.
                return BitmapUtils.saveBitmapWithQuality(ImageEditActivity.this, bitmap, quality, params[0], params[1], new MediaFileUtils.MediaSaveCallback() {
                    @Override
                    public void onSaved(String path, Uri uri, int duration) {
                        postSaveResult(uri, path);
                    }
                });
            }

            @Override
            public void onPostExecute(Boolean isSaveSuccess) {
                onSaveResult(isSaveSuccess);
            }

            // A failure closes the dialog, shows a toast and finishes; a success shows a toast and
            // counts the edit, leaving navigation to postSaveResult.
            protected void onSaveResult(Boolean successful) {
                ImageEditActivity.this.getLoadingView().hide();
                AnalyticsEvents.trackEditResult(successful);
                if (successful) {
                    // successful
                    Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.image_edit_save_success), Toast.LENGTH_SHORT);
                    toast.show();
                    UserSettings.setEditCount(UserSettings.getEditCount() + 1);
                } else {
                    // failed
                    if (progressDialog != null && !isFinishing())
                        progressDialog.dismiss();
                    Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.image_edit_save_fail), Toast.LENGTH_SHORT);
                    toast.show();
                    finish();
                }
            }
        };
    }

    /**
     * Writes the picture, watermark included when on, to a fixed temp file that each publish
     * overwrites, then opens the upload screen with the topic id from the launch. The activity
     * finishes whether or not the write succeeded.
     */
    private AsyncTask<String, Integer, Boolean> createPublishTask() {
        return new AsyncTask<String, Integer, Boolean>() {

            private String publishDir;
            private String publishFileName;

            @Override
            public Boolean doInBackground(String... params) {
                return publish(params);
            }

            @Override
            public void onPostExecute(Boolean isSaveSuccess) {
                onPublishResult(isSaveSuccess);
            }

            protected Boolean publish(String... params) {
                this.publishFileName = "temp_publish.jpg";
                this.publishDir = MediaFileUtils.getTempDirectory(ImageEditActivity.this).getAbsolutePath();
                // prepare save data
                Bitmap bitmap = cameraDrawable.getBitmap();
                if (beautyMenuVisible) {
                    bitmap = BitmapUtils2.reencodeViaTempFile(bitmap);
                }
                if (filterApplied) {
                    // draw water mark
                    bitmap = BitmapUtils2.drawWatermark(ImageEditActivity.this, bitmap, watermarkManager);
                }
                // store file
                return BitmapUtils.saveBitmap(ImageEditActivity.this, bitmap, this.publishDir, this.publishFileName);
            }

            protected void onPublishResult(Boolean successful) {
                if (successful) {
                    String path = this.publishDir + "/" + this.publishFileName;
                    int topicId = getIntent().getIntExtra("com.melbera.camera.extra.TOPIC_ID", 0);
                    ConfirmUploadActivity.start(ImageEditActivity.this, path, topicId);
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.image_edit_save_fail), Toast.LENGTH_SHORT);
                    toast.show();
                }
                finish();
            }

            @Override
            public void onPreExecute() {
            }
        };
    }

    /**
     * Runs through finishWithCallback, after dataSaver.saveWhere. Share launches stop here.
     * Publish launches open the upload screen; the rest return the saved Uri, and the plain editor
     * then finishes while other launch types open the picture preview first.
     */
    private void postSaveResult(final Uri resultUri, final String savePath) {
        finishWithCallback(new DelayedTask(1) {
            @Override
            public void run() {
                ImageEditActivity.this.trackEditUsage();
                try {
                    ImageEditActivity.this.progressDialog.dismiss();
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                if (!ImageEditActivity.this.cancelled) {
                    if (ImageEditActivity.this.beautyMenuVisible) {
                        ConfirmUploadActivity.start(ImageEditActivity.this, savePath, getIntent().getIntExtra("com.melbera.camera.extra.TOPIC_ID", 0));
                        ImageEditActivity.this.finish();
                    } else {
                        UseEffectInfo info = ImageEditActivity.this.effectInfo;
                        Intent intent = new Intent();
                        intent.setData(resultUri);
                        // The saved image's Uri is returned as the
                        // result data.
                        setResult(RESULT_OK, intent);
                        if (!directExit && !bitmapLoaded && !editInitialized && !beautyEditAction && !applyFilterAction) {
                            ImageEditActivity.this.finish();
                        } else {
                            PicturePreviewActivity.startWithEntrance(ImageEditActivity.this, resultUri, null, entranceSource);
                            ImageEditActivity.this.finish();
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows the canvas for the given tool and hides the others. The beauty and body branch leaves
     * the GPU view and the mixer as they are, since the beauty bar drives the GPU view. The edit
     * tab only refreshes its icons. Any other id, -1 included, shows the crop view and the GPU
     * view together.
     */
    private void updateToolVisibility(int toolId) {

        if (toolId == R.id.doodle) {
            canvasEditText.setVisibility(View.GONE);
            emojiView.setVisibility(View.GONE);
            cropImageView.setVisibility(View.GONE);
            graffitiView.setVisibility(View.VISIBLE);
            gpuImageView.setVisibility(View.GONE);
            rotationImageView.setVisibility(View.GONE);
            collageLayout.setVisibility(View.GONE);
            photoFrameView.setVisibility(View.GONE);
            magazineCollageLayout.setVisibility(View.GONE);
            eraserView.setVisibility(View.GONE);
            mixerView.setVisibility(View.GONE);
        } else if (currentToolId == R.id.op_eraser) {
            canvasEditText.setVisibility(View.GONE);
            emojiView.setVisibility(View.GONE);
            cropImageView.setVisibility(View.GONE);
            graffitiView.setVisibility(View.GONE);
            gpuImageView.setVisibility(View.GONE);
            rotationImageView.setVisibility(View.GONE);
            collageLayout.setVisibility(View.GONE);
            photoFrameView.setVisibility(View.GONE);
            magazineCollageLayout.setVisibility(View.GONE);
            eraserView.setVisibility(View.VISIBLE);
            mixerView.setVisibility(View.GONE);
        } else if (currentToolId == R.id.op_mixer) {
            canvasEditText.setVisibility(View.GONE);
            emojiView.setVisibility(View.GONE);
            cropImageView.setVisibility(View.GONE);
            graffitiView.setVisibility(View.GONE);
            gpuImageView.setVisibility(View.GONE);
            rotationImageView.setVisibility(View.GONE);
            collageLayout.setVisibility(View.GONE);
            photoFrameView.setVisibility(View.GONE);
            magazineCollageLayout.setVisibility(View.GONE);
            eraserView.setVisibility(View.GONE);
            mixerView.setVisibility(View.VISIBLE);
        } else if (toolId == R.id.tilt_shift) {
            canvasEditText.setVisibility(View.GONE);
            emojiView.setVisibility(View.GONE);
            cropImageView.setVisibility(View.GONE);
            graffitiView.setVisibility(View.GONE);
            gpuImageView.setVisibility(View.VISIBLE);
            rotationImageView.setVisibility(View.GONE);
            collageLayout.setVisibility(View.GONE);
            photoFrameView.setVisibility(View.GONE);
            magazineCollageLayout.setVisibility(View.GONE);
            eraserView.setVisibility(View.GONE);
            mixerView.setVisibility(View.GONE);
        } else if (toolId == R.id.addtext) {
            canvasEditText.setVisibility(View.VISIBLE);
            emojiView.setVisibility(View.GONE);
            cropImageView.setVisibility(View.GONE);
            graffitiView.setVisibility(View.GONE);
            gpuImageView.setVisibility(View.GONE);
            rotationImageView.setVisibility(View.GONE);
            collageLayout.setVisibility(View.GONE);
            photoFrameView.setVisibility(View.GONE);
            magazineCollageLayout.setVisibility(View.GONE);
            eraserView.setVisibility(View.GONE);
            mixerView.setVisibility(View.GONE);
        } else if (toolId == R.id.addemoji) {
            canvasEditText.setVisibility(View.GONE);
            emojiView.setVisibility(View.VISIBLE);
            cropImageView.setVisibility(View.GONE);
            graffitiView.setVisibility(View.GONE);
            gpuImageView.setVisibility(View.GONE);
            rotationImageView.setVisibility(View.GONE);
            collageLayout.setVisibility(View.GONE);
            photoFrameView.setVisibility(View.GONE);
            magazineCollageLayout.setVisibility(View.GONE);
            eraserView.setVisibility(View.GONE);
            mixerView.setVisibility(View.GONE);
        } else if (toolId == R.id.crop) {
            canvasEditText.setVisibility(View.GONE);
            emojiView.setVisibility(View.GONE);
            cropImageView.setVisibility(View.VISIBLE);
            graffitiView.setVisibility(View.GONE);
            gpuImageView.setVisibility(View.GONE);
            rotationImageView.setVisibility(View.GONE);
            collageLayout.setVisibility(View.GONE);
            photoFrameView.setVisibility(View.GONE);
            magazineCollageLayout.setVisibility(View.GONE);
            eraserView.setVisibility(View.GONE);
            mixerView.setVisibility(View.GONE);
        } else if (toolId == R.id.rotate) {
            canvasEditText.setVisibility(View.GONE);
            emojiView.setVisibility(View.GONE);
            cropImageView.setVisibility(View.GONE);
            graffitiView.setVisibility(View.GONE);
            gpuImageView.setVisibility(View.GONE);
            rotationImageView.setVisibility(View.VISIBLE);
            collageLayout.setVisibility(View.GONE);
            photoFrameView.setVisibility(View.GONE);
            magazineCollageLayout.setVisibility(View.GONE);
            eraserView.setVisibility(View.GONE);
            mixerView.setVisibility(View.GONE);
            if (rotateBarView != null) {
                rotateBarView.reset();
            }
        } else if (toolId == R.id.beauty || toolId == R.id.body) {
            canvasEditText.setVisibility(View.GONE);
            emojiView.setVisibility(View.GONE);
            cropImageView.setVisibility(View.GONE);
            graffitiView.setVisibility(View.GONE);
            rotationImageView.setVisibility(View.GONE);
            collageLayout.setVisibility(View.GONE);
            photoFrameView.setVisibility(View.GONE);
            magazineCollageLayout.setVisibility(View.GONE);
            eraserView.setVisibility(View.GONE);
        } else if (toolId == R.id.mirror) {
            canvasEditText.setVisibility(View.GONE);
            emojiView.setVisibility(View.GONE);
            cropImageView.setVisibility(View.GONE);
            graffitiView.setVisibility(View.GONE);
            gpuImageView.setVisibility(View.GONE);
            rotationImageView.setVisibility(View.GONE);
            collageLayout.setVisibility(View.VISIBLE);
            // The mirror canvas is rebuilt from the launch descriptor and set to the first
            // template each time it is shown.
            ArrayList<BitmapBean> bitmapBeans = new ArrayList<>(1);
            bitmapBeans.add(bitmapBean);
            collageLayout.setSourceBitmapBeans(bitmapBeans);
            // Uses the first template, so TempletConfig.TEMPLETS must hold at least one entry when
            // the mirror tool opens.
            collageLayout.setTemplet(TempletConfig.TEMPLETS.get(0));
            photoFrameView.setVisibility(View.GONE);
            magazineCollageLayout.setVisibility(View.GONE);
            eraserView.setVisibility(View.GONE);
            mixerView.setVisibility(View.GONE);

        } else if (toolId == R.id.edit) {
            getEditOperationView().refreshIcons();
        } else {
            //默认选中滤镜
            canvasEditText.setVisibility(View.GONE);
            emojiView.setVisibility(View.GONE);
            cropImageView.setVisibility(View.VISIBLE);
            graffitiView.setVisibility(View.GONE);
            gpuImageView.setVisibility(View.VISIBLE);
            rotationImageView.setVisibility(View.GONE);
            collageLayout.setVisibility(View.GONE);
            photoFrameView.setVisibility(View.GONE);
            magazineCollageLayout.setVisibility(View.GONE);

            eraserView.setVisibility(View.GONE);
            mixerView.setVisibility(View.GONE);
        }
        // The crop overlay shows only for crop; the edit tab keeps whatever overlay state its own
        // tools set.
        if (toolId == R.id.crop) {
            cropImageView.setCropOverlayViewVisibility(View.VISIBLE);
        } else if (toolId != R.id.edit) {
            cropImageView.setCropOverlayViewVisibility(View.GONE);
        }
    }

    /**
     * Loads the current picture into the open tool's canvas. GPU-based tools delete the old GPU
     * image first and skip loading when the bitmap is missing or recycled. The mixer is skipped
     * because its pictures arrive from onActivityResult.
     */
    private void applyBitmapToEditor() {
        if (currentToolId == R.id.doodle) {
            graffitiView.setSourceBitmap(
                    cameraDrawable.getBitmap(),
                    true);
            if (doodleBar != null) {
                // Keeps the mosaic type chosen in the doodle bar when the source changes.
                graffitiView.setMosaicType(
                        doodleBar.getMosaicType());
            }
        } else if (currentToolId == R.id.op_eraser) {
            eraserView.setSrcBitmap(cameraDrawable.getBitmap());
        } else if (currentToolId == R.id.op_mixer) {
        } else if (currentToolId == R.id.adjust ||
                currentToolId == R.id.tilt_shift ||
                currentToolId == R.id.filter) {

            gpuImageView.getGPUImage().deleteImage();
            if (cameraDrawable != null && cameraDrawable.getBitmap() != null && !cameraDrawable.getBitmap().isRecycled()) {
                gpuImageView.setImage(cameraDrawable.getBitmap());
                editedBitmap = cameraDrawable.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
            }

        } else if (currentToolId == R.id.beauty || currentToolId == R.id.body) {
            beautyBar.setSrcBitmap(cameraDrawable.getBitmap());
        } else if (currentToolId == R.id.addtext) {
            canvasEditText.setImageDrawable(cameraDrawable);
        } else if (currentToolId == R.id.addemoji) {
            emojiView.setImageDrawable(cameraDrawable);
        } else if (currentToolId == R.id.rotate) {
            rotationImageView.setImageDrawable(cameraDrawable);
        } else if (currentToolId == R.id.mirror) {
            // The mirror gets both the bitmap and the descriptor.
            collageLayout.setSourceBitmaps(cameraDrawable.getBitmap());
            ArrayList<BitmapBean> bitmapBeans = new ArrayList<>(1);
            bitmapBeans.add(bitmapBean);
            collageLayout.setSourceBitmapBeans(bitmapBeans);
        } else {
            //默认重置滤镜效果
            gpuImageView.getGPUImage().deleteImage();
            if (cameraDrawable != null && cameraDrawable.getBitmap() != null && !cameraDrawable.getBitmap().isRecycled()) {
                editedBitmap = cameraDrawable.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
                gpuImageView.setImage(cameraDrawable.getBitmap());
            }

        }
    }

    /**
     * Hides every bar in the container, then shows the one for toolId, inflating it on first use.
     */
    public void showToolBar(int toolId) {
        int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            container.getChildAt(i).setVisibility(View.GONE);
        }
        //当是emoji时,设置弹出键盘模式
        if (toolId == R.id.addemoji) {
            // Only the sticker tool lets the window resize for the keyboard; every tool keeps the
            // keyboard hidden on entry.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
        if (toolId == R.id.crop) {
            getCropBar().setVisibility(View.VISIBLE);
            cropImageView.setCropOverlayViewVisibility(View.VISIBLE);
        } else if (toolId == R.id.rotate) {
            getRotateBar().setVisibility(View.VISIBLE);
        } else if (toolId == R.id.filter) {
            // Resets the filter choice before showing the bar.
            if (filterBarView != null) {
                filterBarView.resetFilter();
            }
            filterBarView.setVisibility(View.VISIBLE);
        } else if (toolId == R.id.adjust) {
            getAdjustBar().setVisibility(View.VISIBLE);
        } else if (toolId == R.id.doodle) {
            getDoodleBar().setVisibility(View.VISIBLE);
        } else if (currentToolId == R.id.op_eraser) {
            getEraserBarView().setVisibility(View.VISIBLE);
        } else if (currentToolId == R.id.op_mixer) {
            getEraserBarView().setVisibility(View.GONE);
            getMixerBarView().setVisibility(View.VISIBLE);
        } else if (toolId == R.id.addtext) {
            getTextBar().setVisibility(View.VISIBLE);
        } else if (toolId == R.id.addemoji) {
            // Until the user has used stickers once, the bar is inflated but left hidden.
            boolean hasUseSticker = UserSettings.isHasUseSticker();
            View emojiBar = getEmojiBar();
            if (hasUseSticker) {
                emojiBar.setVisibility(View.VISIBLE);
            }
        } else if (toolId == R.id.watermark) {
            getWatermarkBar().setVisibility(View.VISIBLE);
        } else if (toolId == R.id.tilt_shift) {
            getTileShiftBar().setVisibility(View.VISIBLE);
        } else if (toolId == R.id.beauty || toolId == R.id.body) {
            getBeautyBar().setVisibility(View.VISIBLE);
        } else if (toolId == R.id.mirror) {
            getMirrorBarView().setVisibility(View.VISIBLE);
        } else if (toolId == R.id.edit) {
            getEditOperationView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates on first use and binds the bar to the GPU view it adjusts.
     */
    public AdjustBarView getAdjustBar() {
        if (adjustBarView == null) {
            adjustBarView = (AdjustBarView) ((ViewStub) findViewById(R.id.adjust_bar_stub)).inflate();
            adjustBarView.setmAdjustGPUImageView(gpuImageView);
            adjustBarView.init();
        }
        return adjustBarView;
    }

    /**
     * Inflates on first use; the bar enables confirm whenever the doodle canvas has content.
     */
    public DoodleBarView getDoodleBar() {
        if (doodleBar == null) {
            doodleBar = (DoodleBarView) ((ViewStub) findViewById(R.id.doodle_bar_stub)).inflate();
            doodleBar.setGraffitoView(graffitiView);
            doodleBar.setDoodleBarViewListener(new DoodleBarView.OnContentStateListener() {
                @Override
                public void onContentStateChanged(boolean hasContent) {
                    setConfirmEnabled(hasContent);
                }
            });
            doodleBar.initAll();
        }
        return doodleBar;
    }

    private void initRotateBar() {
        rotateBarView = (RotateBarView) ((ViewStub) findViewById(R.id.rotate_bar_stub)).inflate();
        rotateBarView.setRotationImageView(rotationImageView);
        rotateBarView.init();
    }

    public RotateBarView getRotateBar() {
        if (rotateBarView == null) {
            initRotateBar();
        }
        return rotateBarView;
    }

    /**
     * The crop bar starts in custom-ratio crop.
     */
    private void initCropBar() {
        cropBar = (CropBarView) ((ViewStub) findViewById(R.id.crop_bar_stub)).inflate();
        cropBar.setAnimationCropImageView(cropImageView);
        cropBar.selectCustomCrop();
    }

    public View getCropBar() {
        if (cropBar == null) {
            initCropBar();
        }
        return cropBar;
    }

    private View getEmojiBar() {
        if (emojiBar == null) {
            initEmojiBar();
        }
        return emojiBar;
    }

    /**
     * Builds the sticker bar with the blurred panel background and uses up any pending package,
     * GIF title and scroll positions; -1 means no pending position.
     */
    private void initEmojiBar() {
        emojiBar = (EmojiBarView) ((ViewStub) findViewById(R.id.addemoji_bar_stub)).inflate();
        emojiBar.setManager(editManager);
        emojiBar.setStickerBackground(backupBitmap);
        emojiBar.setSelectPakName(getTempPath());
        emojiBar.setGifTitle(getDraftPath());

        if (currentMode != -1) {
            emojiBar.setGifAutoScrollPosition(currentMode);
            currentMode = -1;
        }
        if (pendingStickerScrollPosition != -1) {
            emojiBar.setStickerAutoScrollPosition(pendingStickerScrollPosition);
            pendingStickerScrollPosition = -1;
        }

        emojiBar.setStickerViewListener(new StickerView.StickerViewListener() {

            // While the popup is open the sticker canvas is told so, and a tap on the cover closes
            // the popup.
            @Override
            public void onShow() {
                emojiView.setHasPopView(true);
                coverVisible = true;
            }

            @Override
            public void onHide() {
                emojiView.setHasPopView(false);
                coverVisible = false;
            }

            @Override
            public void onEmojiClick(EmojiBean emojiBean) {
                // Selections 0 to 2 expect a TimeSticker attachment and add a copy centred on the
                // emoji view. Any other attachment type throws ClassCastException. Selections 3
                // and 4 add DateSticker 114 and 115. Other indices add nothing.
                if (emojiBean.hasSelection()) {
                    float ex = emojiView.getCenterX();
                    float ey = emojiView.getCenterY();
                    if (emojiBean.getSelectedIndex() == 0) {
                        TimeSticker clock = (TimeSticker) emojiBean.getAttachment();
                        emojiView.addItem(clock.copyAt(ex, ey));
                    } else if (emojiBean.getSelectedIndex() == 1) {
                        TimeSticker clock = (TimeSticker) emojiBean.getAttachment();
                        emojiView.addItem(clock.copyAt(ex, ey));
                    } else if (emojiBean.getSelectedIndex() == 2) {
                        TimeSticker clock = (TimeSticker) emojiBean.getAttachment();
                        emojiView.addItem(clock.copyAt(ex, ey));

                    } else if (emojiBean.getSelectedIndex() == 3) {
                        DateSticker decorationItem = new DateSticker(114);
                        emojiView.addItem(decorationItem.copyAt(ex, ey));
                    } else if (emojiBean.getSelectedIndex() == 4) {
                        DateSticker decorationItem = new DateSticker(115);
                        emojiView.addItem(decorationItem.copyAt(ex, ey));
                    } else {
                        emojiBean.getSelectedIndex();
                    }

                } else {
                    emojiView.addEmoji(emojiBean);
                }
            }

            @Override
            public void onGifClick(String path) {
                emojiView.addEmojiFromPath(path);
            }

            // Opens the store with entrance code 5.
            @Override
            public void onMoreClick() {
                Intent storeIntent = new Intent(ImageEditActivity.this, StoreActivity.class);
                storeIntent.putExtra("extra_store_entrance", 5);
                startActivity(storeIntent);
            }
        });
        emojiBar.updateVisibility();
    }

    /**
     * Runs on the posting thread, ahead of default-priority subscribers. A type 2 event is
     * forwarded, then on the UI thread its package, GIF title and scroll position are stored as an
     * add-sticker launch stores them; any other open tool is cancelled and the sticker tool opens.
     * Type 3 updates that package on the canvas. The sticker manager refreshes for every event
     * once it exists.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 1)
    public void refreshSticker(final StickerEvent event) {
        if (event.type == 2) {
            EventBusHelper.getInstance().post(event);
        }
        ThreadPool.runUITask(new Runnable() {
            @Override
            public void run() {
                if (editManager == null) {
                    return;
                }

                if (event.type == 2) {
                    packageName = event.packageName;
                    draftPath = event.gifTitle;

                    if (!TextUtils.isEmpty(draftPath)) {
                        currentMode = event.position;
                    } else {
                        pendingStickerScrollPosition = event.position;
                    }
                    if (currentToolId != R.id.addemoji) {
                        cancelEdit();
                    }
                    selectTool(R.id.addemoji);
                } else if (event.type == 3 && emojiView != null) {
                    emojiView.updatePackage(event.packageName);
                }

                editManager.refresh();
            }
        });
    }

    /**
     * Passes the new category order to the filter bar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSortFilterCategory(FilterSortEvent event) {

        if (filterBarView != null) {
            filterBarView.updateCategories(event);
        }
    }

    /**
     * Marks the downloaded package to apply and forwards the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFilterDownloadBtnClickEventEvent(FilterDownloadEvent event) {

        if (filterBarView != null) {

            filterBarView.setCheck2ApplyPosition(event.packageName);

            EventBusHelper.getInstance().post(event);
        }
    }

    /**
     * An event with a category but no filter id opens the filter tool, cancelling any other, and
     * is forwarded. Either way the filter bar handles the event 400 ms later, after the bar has
     * been shown.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 1)
    public void onRefreshFilterCategory(final FilterCategoryEvent event) {

        if (TextUtils.isEmpty(event.filterId) && !TextUtils.isEmpty(event.categoryId)) {
            if (currentToolId != R.id.filter) {
                cancelEdit();
            }
            selectTool(R.id.filter);
            EventBusHelper.getInstance().post(event);
        }

        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (filterBarView != null) {
                    filterBarView.onFilterEvent(event);
                }
            }
        }, 400L);
    }

    /**
     * Text bar edits go to the selected text item: its text, its colour and its font.
     */
    private void initTextBar() {
        textBarView = (TextBarView) ((ViewStub) findViewById(R.id.addtext_bar_stub)).inflate();
        textBarView.setTextBarListener(new TextBarView.TextBarListener() {

            @Override
            public void onTextConfirmed(String text) {
                canvasEditText.setSelectedText(text);
            }

            @Override
            public void onColorChanged(int r, int g, int b, int colorCode) {
                canvasEditText.setSelectedGeometry(r, g, b, colorCode);
            }

            @Override
            public void onFontChanged(Typeface typeface, String path) {
                canvasEditText.setSelectedFont(typeface, path);
            }

        });
        textBarView.init();
    }

    public View getTextBar() {
        if (textBarView == null) {
            initTextBar();
        }
        return textBarView;
    }

    /**
     * Binds the bar to the GPU view and gives it the radial and linear guides.
     */
    private void initTileShiftBar() {
        tileShiftBarView = (TileShiftBarView) ((ViewStub) findViewById(R.id.addtiltshift_bar_stub)).inflate();
        tileShiftBarView.setmAdjustGPUImageView(gpuImageView);
        blurTipView = (RadialBlurTipView) findViewById(R.id.radial_blur);
        linearBlurTip = (LinearBlurTipView) findViewById(R.id.linear_blur);
        tileShiftBarView.setBlurTips(blurTipView, linearBlurTip);
        tileShiftBarView.init();
    }

    public TileShiftBarView getTileShiftBar() {
        if (tileShiftBarView == null) {
            initTileShiftBar();
        }
        return tileShiftBarView;
    }

    /**
     * Returns null before the picture has loaded.
     */
    public Bitmap getCurrentBitmap2() {
        if (cameraDrawable != null) {
            return cameraDrawable.getBitmap();
        }
        return null;
    }

    /**
     * Inflates on first use and gives the bar every beauty and body canvas, the GPU view, the
     * compare cover and the loading views; bindTabClicks runs after all of them are set.
     */
    private BeautyBarView getBeautyBar() {
        if (beautyBar == null) {
            beautyBar = (BeautyBarView) ((ViewStub) findViewById(R.id.beauty_bar_stub)).inflate();
            beautyBar.setmAdjustGPUImageView(gpuImageView);
            beautyBar.setHairColorView(hairColorView);
            beautyBar.setLipColorView(lipView);
            beautyBar.setBigEyesView(bigEyesView);
            bigEyesView.setProgressDialog(getLoadingView());

            beautyBar.setTailView(tailImageView);
            beautyBar.setLoadingViews(getLoadingView(), overlayView);
            beautyBar.setImageViewCover(compareImageView);
            repairView.setProgressDialog(getLoadingView());
            beautyBar.setReapirView(repairView);
            beautyBar.setWhiteTeethView(brushView);
            beautyBar.setMopiView(mopiBrushView);
            beautyBar.setWhitenView(whitenBrushView);
            beautyBar.setBreastView(breastView);
            beautyBar.setButtocksView(buttocksView);

            beautyBar.setMuscleStickerView(muscleStickerView);
            beautyBar.setEyeDecorationView(eyeDecorationView);
            beautyBar.bindTabClicks();
        }
        return beautyBar;
    }

    /**
     * Inflates on first use and gives the edit tab the current drawable, the descriptor and every
     * tool canvas, so its sub-tools drive the same views as the separate tools. Built before the
     * picture loads, it receives a null drawable.
     */
    private EditOperationView getEditOperationView() {
        if (editOperationView == null) {
            ViewStub editViewStub = findViewById(R.id.edit_operation_bar);
            editOperationView = (EditOperationView) editViewStub.inflate();
            editOperationView.setActivity(this);
            editOperationView.setSrcBitmap(cameraDrawable);
            editOperationView.setImageBean(bitmapBean);
            editOperationView.setCropImageView(cropImageView);
            editOperationView.setAdjustGPUImageView(gpuImageView);
            editOperationView.setWatermarkManager(watermarkManager);
            editOperationView.setCanvasEditTextView(canvasEditText);
            editOperationView.setGraffitoView(graffitiView);
            editOperationView.setImageMixerView(mixerView);
            editOperationView.setImageEraserView(eraserView);
            editOperationView.setMirrorView(collageLayout);
            editOperationView.setRotationImageView(rotationImageView);
            editOperationView.setCanvasEditEmojiView(emojiView);
            editOperationView.setHairColorView(hairColorView);
            editOperationView.setWhitenBrushView(whitenBrushView);
            editOperationView.setWhitenTeethView(brushView);
            editOperationView.setLipView(lipView);
            editOperationView.setBigEyesView(bigEyesView);
            editOperationView.setRepairView(repairView);
            editOperationView.setMopiBrushView(mopiBrushView);
            editOperationView.setBreastView(breastView);
            editOperationView.setButtocksView(buttocksView);
            editOperationView.setTailView(tailImageView);
            editOperationView.refreshIcons();
        }
        return editOperationView;
    }

    /**
     * Inflates on first use and puts the collage view in 1:1 ratio, mode 1, with share operation
     * on, then loads the templates and the current picture.
     */
    public MirrorBarView getMirrorBarView() {
        if (mirrorBar == null) {
            ViewStub editViewStub = findViewById(R.id.mirror_bar_stub);
            mirrorBar = (MirrorBarView) editViewStub.inflate();
            Ratio.RATIO ratio = Ratio.RATIO.RATIO_1_1;
            collageLayout.setType(ratio);
            collageLayout.setMode(1);
            collageLayout.setShareOperation(true);
            mirrorBar.setTemplates(TempletConfig.TEMPLETS, ratio, templateListener);
            mirrorBar.setBaseImage(this.getCurrentBitmap2(), bitmapBean);
        }
        return mirrorBar;
    }

    /**
     * The top view is attached again on every call, not only at inflation.
     */
    private EraserBarView getEraserBarView() {
        if (eraserBar == null) {
            ViewStub eraserViewStub = (ViewStub) findViewById(R.id.eraser_bar_stub);
            eraserBar = (EraserBarView) eraserViewStub.inflate();
            eraserBar.reset();
            eraserBar.setEraserView(eraserView);
            eraserBar.setActivity(this);
        }
        eraserBar.setSettingTopView(getStickerSettingTopView());
        return eraserBar;
    }


    /**
     * Inflates on first use and binds the bar to the mixer canvas.
     */
    public MixerBarView getMixerBarView() {
        if (mixerBarView == null) {
            ViewStub editViewStub = findViewById(R.id.mixer_bar_stub);
            mixerBarView = (MixerBarView) editViewStub.inflate();
            mixerBarView.setup();
            mixerBarView.setMixerView(mixerView);
            mixerBarView.setActivity(this);
        }
        return mixerBarView;
    }


    public StickerSettingTopView getStickerSettingTopView() {
        if (stickerSettingTop == null) {
            ViewStub stickerSettingTopViewStub = (ViewStub) findViewById(R.id.sticker_setting_stub_top);
            stickerSettingTop = (StickerSettingTopView) stickerSettingTopViewStub.inflate();
        }
        return stickerSettingTop;
    }

    private LoadingView getLoadingView() {
        if (loadingView == null) {
            loadingView = (LoadingView) findViewById(R.id.loading_view);
            // Swallow touches while the loading mask is shown
            findViewById(R.id.mask_view).setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    return true;
                }
            });
        }
        return loadingView;
    }

    /**
     * Falls back to the default filter name when the filter bar is missing.
     */
    public String getFilterName() {
        String packageName = FilterConstants.DEFAULT_FILTER;
        if (filterBarView != null) {
            packageName = filterBarView.getCurrentFilterName2();
        }
        return packageName;
    }

    /**
     * Clears any earlier tint, then tints the value label's background with SRC_IN so only its
     * shape takes the colour.
     */
    private void tintTextBackground(int color) {
        Drawable bg = progressText.getBackground();
        bg.clearColorFilter();
        Drawable tintDrawable = bg;
        tintDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        progressText.setBackgroundDrawable(tintDrawable);
    }

    /**
     * Gives the value strip its background and tints the value label with the accent colour.
     */
    public void resetBackground() {
        int grayDrable = getResources().getColor(R.color.windowBackgroundColor);
        int borderDrable = getResources().getColor(R.color.accent_color);
        if (infoView != null) {
            infoView.setBackgroundResource(R.drawable.image_edit_sencond_bg);
        }
        if (progressText != null) {
            tintTextBackground(borderDrable);
        }
    }

    /**
     * The action passed as entrance chooses the mode flags in onCreate, and str becomes the
     * entrance extra; the result comes back under requestId.
     */
    public static void launchForResult(Activity context, Uri fileUri,
                                       int degree, final String entrance, int requestId, String str) {
        Intent intent = new Intent(context, ImageEditActivity.class);
        intent.setAction(entrance);
        intent.setData(fileUri);
        intent.putExtra("degree", degree);
        intent.putExtra("EXTRA_MAIN_BTN_ENTRANCE", str);

        context.startActivityForResult(intent, requestId);
    }

    /**
     * Same as launchForResult, plus the artist flag that opens the filter tool on the artistic
     * category.
     */
    public static void launchAsArtist(Activity context, Uri fileUri, int degree,
                                      final String entrance, int requestId, String str) {
        Intent intent = new Intent(context, ImageEditActivity.class);
        intent.setAction(entrance);
        intent.setData(fileUri);
        intent.putExtra("degree", degree);
        intent.putExtra("EXTRA_MAIN_BTN_ENTRANCE", str);
        intent.putExtra("EXTRA_IS_ARTIST", true);

        context.startActivityForResult(intent, requestId);
    }

    /**
     * No action is set, so onCreate sets no mode flags and opens the plain editor.
     */
    public static void launchWithDegreeForResult(Activity context, Uri fileUri,
                                                 int degree, int requestId) {
        Intent intent = new Intent(context, ImageEditActivity.class);
        intent.setData(fileUri);
        intent.putExtra("degree", degree);

        context.startActivityForResult(intent, requestId);
    }

    /**
     * The share action sets cancelled, so after saving the editor neither returns a result nor
     * navigates.
     */
    public static void launchEditAndShare(Activity context, Uri fileUri,
                                          int degree, boolean shareToWXCircle) {
        Intent intent = new Intent(context, ImageEditActivity.class);
        intent.setAction("com.melbera.camera.action.IAMGE_EDIT_AND_SHARE");
        intent.setData(fileUri);
        intent.putExtra("degree", degree);
        context.startActivity(intent);
    }

    /**
     * The publish action switches saving to the upload flow; topicId is read back when the upload
     * screen opens.
     */
    public static void launchEditAndPublish(Activity context, Uri fileUri,
                                            int degree, boolean shareToWXCircle, int topicId) {
        Intent intent = new Intent(context, ImageEditActivity.class);
        intent.setAction("com.melbera.camera.action.IAMGE_EDIT_AND_PUBLISH");
        intent.setData(fileUri);
        intent.putExtra("degree", degree);
        intent.putExtra("com.melbera.camera.extra.TOPIC_ID", topicId);
        context.startActivity(intent);
    }

    /**
     * The GIF title decides whether scrollPosition applies to the GIF list or to the sticker list.
     */
    public static void launchPickToAddSticker(Activity context, Uri fileUri,
                                              int degree, boolean shareToWXCircle, String packageName,
                                              String gifTitle, int scrollPosition) {
        Intent intent = new Intent(context, ImageEditActivity.class);
        intent.setAction("com.melbera.camera.action.PICK_TO_ADD_STICKER_EDIT");
        intent.setData(fileUri);
        intent.putExtra("degree", degree);
        intent.putExtra("com.melbera.camera.extra.PACKAGE_NAME", packageName);
        intent.putExtra("com.melbera.camera.extra.GIF_TITLE", gifTitle);
        intent.putExtra("com.melbera.camera.extra.EXTRA_AUTO_SCROLL_POSITION", scrollPosition);
        context.startActivity(intent);
    }

    /**
     * filterId is sent as the category id extra and filterPackageName as the package extra; the
     * filter opens only when both are present.
     */
    public static void launchPickToApplyFilter(Activity context, Uri fileUri,
                                               String filterId, String filterPackageName, int degree) {
        Intent intent = new Intent(context, ImageEditActivity.class);
        intent.setAction("com.melbera.camera.action.PICK_TO_APPLY_FILTER");
        intent.putExtra("degree", degree);
        intent.setData(fileUri);
        intent.putExtra("com.melbera.camera.extra.CATEGORY_ID", filterId);
        intent.putExtra("com.melbera.camera.extra.PACKAGE_NAME", filterPackageName);
        context.startActivity(intent);
    }

    /**
     * Beauty mode with the first tab chosen by str.
     */
    public static void launchPickToBeautyEdit(Activity context, Uri fileUri,
                                              int degree, String str) {
        Intent intent = new Intent(context, ImageEditActivity.class);
        intent.setAction("com.melbera.camera.action.PICK_TO_BEAUTY_EDIT");
        intent.setData(fileUri);
        intent.putExtra("degree", degree);
        intent.putExtra("EXTRA_MAIN_BTN_ENTRANCE", str);
        context.startActivity(intent);
    }

    /**
     * Beauty mode that opens the function named by type; body types open the body tab.
     */
    public static void launchPickToBeautyOrBodyEdit(Activity context,
                                                    Uri fileUri, int degree, String type, String str) {
        Intent intent = new Intent(context, ImageEditActivity.class);
        intent.setAction("com.melbera.camera.action.PICK_TO_BEAUTY_OR_BODY_FUNTION_EDIT");
        intent.setData(fileUri);
        intent.putExtra("degree", degree);
        intent.putExtra("com.melbera.camera.extra.EXTRA_BEAUTY_FUNTION_TYPE", type);
        intent.putExtra("EXTRA_MAIN_BTN_ENTRANCE", str);
        context.startActivity(intent);
    }

    /**
     * True once the sticker manager has loaded.
     */
    public boolean isEditorReady() {
        if (editManager == null) {
            return false;
        }
        return editManager.isLoaded();
    }

    public void clearTempPath() {
        packageName = null;
    }

    public String getTempPath() {
        return packageName;
    }

    public void clearDraftPath() {
        draftPath = null;
    }

    public String getDraftPath() {
        return draftPath;
    }

    public RelativeLayout showOperationBar() {
        guideLayout.setVisibility(View.VISIBLE);
        return guideLayout;
    }

    /**
     * Hiding the guide also turns off the hair colour tip for later visits.
     */
    public RelativeLayout hideOperationBar() {
        UserSettings.setEditShowHairColorTip(false);
        guideLayout.setVisibility(View.GONE);
        return guideLayout;
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    public boolean isOperationBarShowing() {
        return guideLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * The mask view blocks touches while loading.
     */
    public void showLoading() {
        findViewById(R.id.mask_view).setVisibility(View.VISIBLE);
        getLoadingView().startLoading();
    }

    public void hideLoading() {
        getLoadingView().stopLoading();
        findViewById(R.id.mask_view).setVisibility(View.GONE);
    }

    /**
     * Inflates the panel on first use. While it is open the sticker bar is hidden, and the panel's
     * hidden callback shows the bar again.
     */
    @Override
    public void showStickerSettings() {
        if (stickerSettingView == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.sticker_setting_stub);
            stickerSettingView = (StickerSettingView) viewStub.inflate();
            stickerSettingView.setEditStickerView(emojiView);
            stickerSettingView.setStickerSettingListener(new StickerSettingView.StickerSettingListener() {

                @Override
                public void onSettingsHidden() {
                    getEmojiBar().setVisibility(View.VISIBLE);
                }
            });
            stickerSettingView.setTopView(getStickerSettingTopView());
        }
        boolean isShow = stickerSettingView.getVisibility() == View.VISIBLE;
        if (!isShow) {
            stickerSettingView.setTopView(getStickerSettingTopView());
            stickerSettingView.setVisibility(View.VISIBLE);
            getEmojiBar().setVisibility(View.GONE);
        }

    }

    /**
     * Brings back the top bar and slides the picture down to its resting place; no effect when the
     * bar is already visible.
     */
    public void showSubPanel() {
        if (contentView.getVisibility() != View.VISIBLE) {
            contentView.setVisibility(View.VISIBLE);
            contentView.startAnimation(getTopInAnimation());
            animateEditBar(false);
        }
    }

    /**
     * Hides the top bar and slides the picture up for a tool panel; no effect when it is already
     * hidden.
     */
    public void hideSubPanel() {
        if (contentView.getVisibility() == View.VISIBLE) {
            contentView.startAnimation(getTopOutAnimation());
            contentView.setVisibility(View.GONE);
            animateEditBar(true);
        }
    }

    /**
     * Like hideSubPanel, but hides the watermark unless the watermark tool is open, and at the end
     * of the slide shows the live content with every canvas hidden and the GPU view invisible; the
     * watermark tool then lays out its container.
     */
    public void hideSubPanelAndSlide() {
        if (contentView.getVisibility() == View.VISIBLE) {
            contentView.startAnimation(getTopOutAnimation());
            contentView.setVisibility(View.GONE);
            if (currentToolId != R.id.watermark) {
                setNeedsRefresh(false);
            }
            animator = ObjectAnimator.ofFloat(coverLayout, "translationY",
                    new float[]{0, -selectBarHeight});
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(250);
            if (animator.isRunning()) {
                return;
            }
            animator.start();
            animator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    imageContentView.setVisibility(View.VISIBLE);
                    bitmapPreview.setVisibility(View.INVISIBLE);
                    imageContentView.setVisibility(View.VISIBLE);
                    canvasEditText.setVisibility(View.GONE);
                    emojiView.setVisibility(View.GONE);
                    cropImageView.setVisibility(View.GONE);
                    graffitiView.setVisibility(View.GONE);
                    gpuImageView.setVisibility(View.INVISIBLE);
                    rotationImageView.setVisibility(View.GONE);
                    collageLayout.setVisibility(View.GONE);
                    photoFrameView.setVisibility(View.GONE);
                    magazineCollageLayout.setVisibility(View.GONE);
                    eraserView.setVisibility(View.GONE);
                    if (currentToolId == R.id.watermark) {
                        updateCropLayout(ViewRectUtils.getViewRect((View) cropImageView.getParent()),
                                getImageRectInWindow(cropImageView));
                    }
                }
            });
        }
    }

    /**
     * Hides the watermark except in the watermark tool, shows the still cover, and sets the
     * canvases for the current tool.
     */
    private void resetPreview() {
        if (currentToolId != R.id.watermark) {
            setNeedsRefresh(false);
        }
        imageContentView.setVisibility(View.INVISIBLE);
        bitmapPreview.setVisibility(View.VISIBLE);
        updateToolVisibility(currentToolId);
    }

    /**
     * When show is true, coverLayout slides up by selectBarHeight over 250 ms and the still cover
     * is then swapped for the live canvases. When false, the still cover is shown first with the
     * current picture, the layout slides back down, and the watermark is shown again. The slide up
     * hides the watermark except in the watermark tool or the edit tab's watermark page.
     */
    public void animateEditBar(final boolean show) {

        if (show) {
            if (currentToolId != R.id.watermark) {
                if (currentToolId == R.id.edit && getEditOperationView().getCurSelectBtnId() != R.id.watermark) {
                    setNeedsRefresh(false);
                } else if (currentToolId != R.id.edit) {
                    setNeedsRefresh(false);
                }
            }
            animator = ObjectAnimator.ofFloat(coverLayout, "translationY",
                    new float[]{0, -selectBarHeight});
            animator.setInterpolator(new LinearInterpolator());

        } else {
            // The cover is refreshed from the current picture unless the compare cover is showing.
            if (compareImageView.getVisibility() != View.VISIBLE) {
                bitmapPreview.setImageBitmap(cameraDrawable.getBitmap());
            }
            imageContentView.setVisibility(View.INVISIBLE);
            bitmapPreview.setVisibility(View.VISIBLE);
            animator = ObjectAnimator.ofFloat(coverLayout, "translationY",
                    new float[]{-selectBarHeight, 0});
            animator.setInterpolator(new LinearInterpolator());
        }
        animator.setDuration(250);
        if (animator.isRunning()) {
            return;
        }
        animator.start();

        // The listener is added after start but still receives the end, because the animation runs
        // over later frames.
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                if (show) {
                    imageContentView.setVisibility(View.VISIBLE);
                    bitmapPreview.setVisibility(View.INVISIBLE);
                    updateToolVisibility(currentToolId);
                    if (currentToolId == R.id.edit) {
                        if (getEditOperationView() == null && currentToolId == R.id.edit) {
                            return;
                        }
                        updateCropLayout(ViewRectUtils.getViewRect((View) cropImageView.getParent()),
                                getImageRectInWindow(cropImageView));

                    }
                } else {
                    setNeedsRefresh(true);
                }
            }
        });

    }

    /**
     * Swaps the bottom menu for the tool bar area; nothing happens before the inner bar exists. In
     * beauty mode, sticker and filter leave the tab menu in place, and the edit tab hides its
     * operation view.
     */
    public void showBottomPanel() {
        if (bottomBar == null)
            return;
        if (beautyEditAction) {
            if (currentToolId != R.id.addemoji && currentToolId != R.id.filter) {
                bottomBar.setVisibility(View.VISIBLE);
                hideEditOperation(currentToolId);
                bottomContainer.setVisibility(View.VISIBLE);
                bottomContainer.startAnimation(getBottomInAnimation());
            }
        } else {
            bottomBar.setVisibility(View.VISIBLE);
            bottomContainer.setVisibility(View.VISIBLE);
            bottomContainer.startAnimation(getBottomInAnimation());
        }
        if (beautyEditAction) {
            if (currentToolId != R.id.addemoji && currentToolId != R.id.filter) {
                beautyMenu.startAnimation(getBottomOutAnimation());
                beautyMenu.setVisibility(View.GONE);
            }
        } else {
            bottomLayout.startAnimation(getBottomOutAnimation());
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only the edit tab has a view to hide here; beauty and body keep theirs.
     */
    private void hideEditOperation(int mainMenuId) {
        switch (mainMenuId) {
            case R.id.beauty:

                break;
            case R.id.body:

                break;
            case R.id.edit:
                getEditOperationView().startAnimation(getBottomOutAnimation());
                getEditOperationView().setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Sets the inner bar to the sticker header for stickers, and to type 3 with the sticker title
     * for filter, then slides it in over the tab menu when it is hidden.
     */
    public void showToolForId(int mainMenuId) {
        if (mainMenuId == R.id.addemoji) {
            showStickerBar();

        } else {
            if (mainMenuId == R.id.filter) {
                if (bottomBar == null) {
                    initBottomBar();
                }
                bottomBar.setNameTextWithIcon(R.string.image_edit_sticker,
                        R.drawable.tool_icon_help);
                bottomBar.setType(3);
            }
        }

        if (bottomBar.getVisibility() == View.GONE
                || bottomBar.getVisibility() == View.INVISIBLE) {

            bottomBar.setVisibility(View.VISIBLE);
            bottomBar.startAnimation(getBottomInUpToDownAnimation());
            beautyMenu.setVisibility(View.GONE);
        }
    }

    /**
     * For filter, switches the inner bar to a name header. A first inflation animates it in; an
     * existing bar of another type switches to its text layout; a bar already of type 1 only
     * changes its text.
     */
    public void showToolWithName(int mainMenuId, String stringResId) {
        if (mainMenuId == R.id.addemoji) {
            showStickerBar();
        } else {
            if (mainMenuId == R.id.filter) {
                if (bottomBar == null
                        || bottomBar.getType() != 1) {
                    if (bottomBar == null) {
                        initBottomBar();
                        bottomBar.setNameText(stringResId);
                        bottomBar.setType(1);
                        bottomBar.setVisibility(View.VISIBLE);
                        bottomBar.startAnimation(getBottomInUpToDownAnimation());
                        beautyMenu.setVisibility(View.GONE);
                    } else {
                        bottomBar.setNameText(stringResId);
                        bottomBar.setType(1);
                        bottomBar.showTextLayout();
                    }
                } else {
                    bottomBar.setNameText(stringResId);
                }
            }
        }

        if (bottomBar.getVisibility() == View.GONE
                || bottomBar.getVisibility() == View.INVISIBLE) {

            bottomBar.setVisibility(View.VISIBLE);
            bottomBar.startAnimation(getBottomInUpToDownAnimation());
            beautyMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Same pattern as showToolWithName, using the progress layout, type 2, and the progress value.
     */
    public void showToolWithProgress(int mainMenuId, int progress, int progressMax) {
        if (mainMenuId == R.id.addemoji) {
            showStickerBar();
        } else {
            if (mainMenuId == R.id.filter) {
                if (bottomBar == null ||
                        bottomBar.getType() != 2) {
                    if (bottomBar == null) {
                        initBottomBar();
                        bottomBar.setProgress(progress);
                        bottomBar.setType(2);
                        bottomBar.setVisibility(View.VISIBLE);
                        bottomBar.startAnimation(getBottomInUpToDownAnimation());
                        beautyMenu.setVisibility(View.GONE);
                    } else {
                        bottomBar.setProgress(progress);
                        bottomBar.setType(2);
                        bottomBar.showSeekBar();
                    }
                } else {
                    bottomBar.setProgress(progress);
                }
            }
        }

        if (bottomBar.getVisibility() == View.GONE
                || bottomBar.getVisibility() == View.INVISIBLE) {

            bottomBar.setVisibility(View.VISIBLE);
            bottomBar.startAnimation(getBottomInUpToDownAnimation());
            beautyMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Only sticker and filter hand the bottom back to the tab menu.
     */
    public void hideToolBar(int mainMenuId) {
        if (mainMenuId == R.id.addemoji || mainMenuId == R.id.filter) {
            bottomBar.setVisibility(View.GONE);
            beautyMenu.setVisibility(View.VISIBLE);
            beautyMenu.startAnimation(getBottomInAnimation());
        }
    }

    /**
     * Returns from a tool to the menu. The slide-out animation is created once; its end hides the
     * tool area and the inner bar, then runs showToolBar for the current id. In eraser mode the
     * animation is skipped and only the inner bar is hidden. The tab menu or the outer tool list
     * slides back in.
     */
    public void hideBottomPanel() {

        if (slideAnimation == null) {
            slideAnimation = AnimationUtils.loadAnimation(this,
                    R.anim.bottom_out);
            slideAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    bottomContainer.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                    showToolBar(currentToolId);
                }
            });
        }
        if (!isEraserMode()) {
            bottomContainer.startAnimation(slideAnimation);
        } else {
            bottomBar.setVisibility(View.GONE);
        }
        if (beautyEditAction) {
            beautyMenu.setVisibility(View.VISIBLE);
            beautyMenu.startAnimation(getBottomInAnimation());
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            bottomLayout.startAnimation(getBottomInAnimation());
        }
    }

	public void setEditLocked(boolean locked) {
		editLocked = locked;
	}

	public boolean isEraserMode() {
		return eraserMode;
	}

	/**
	 * Runs on the load task's worker thread. Example: a 3000×4000 picture shrinks to 600×800
	 * before a radius-25 blur, through RenderScript from API 18 and StackBlur below it.
	 */
	private void buildBlurredBackground(Bitmap original) {
		if (original == null || original.isRecycled()) return;
		Bitmap small = Bitmap.createScaledBitmap(original, original.getWidth() / 5, original.getHeight() / 5, false);
		Bitmap blurred;
		if (Build.VERSION.SDK_INT >= 18) {
			blurred = RenderScriptBlur.blur(AppContext.getContext(), small, 25);
		} else {
			blurred = StackBlur.blur(small, 25, true);
		}

		int w = DensityUtils.getScreenWidth();
		int h = (int) AppContext.getContext().getResources()
				.getDimension(R.dimen.image_edit_emoji_panel_height);
		backupBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(backupBitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		// Takes the bottom strip of the blurred picture that has the panel's aspect. Example: a
		// 1080 px screen, an 810 px panel and a 600×800 blur: srcH = 810 × 600 / 1080 = 450, so
		// rows 350 to 800 are stretched over the panel and then tinted.
		int srcH = (int) ((float) backupBitmap.getHeight() * blurred.getWidth() / (float) w);
		Rect srcRect = new Rect(0, blurred.getHeight() - srcH, blurred.getWidth(), blurred.getHeight());
		Rect dstRect = new Rect(0, 0, backupBitmap.getWidth(), backupBitmap.getHeight());
		canvas.drawBitmap(blurred, srcRect, dstRect, paint);
		canvas.drawColor(getResources().getColor(R.color.sticker_bg_cover));

		// The page background is the whole blurred picture at alpha 30 on a transparent bitmap;
		// the blurred intermediate is then recycled.
		blurredBackground = Bitmap.createBitmap(blurred.getWidth(), blurred.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas blurCanvas = new Canvas(blurredBackground);
		paint.setAlpha(30);
		blurCanvas.drawBitmap(blurred, 0, 0, paint);
		blurred.recycle();
	}


	/**
	 * When finishWithCallback has already saved, backPressed is set and saveDefault is skipped.
	 */
	@Override
	public void finish() {
		super.finish();
		if (!backPressed && dataSaver != null) {
			dataSaver.saveDefault(null);
		}
	}

	/**
	 * Logs and reports the exit, calls AppExitHelper.exitApp, then finishes.
	 */
	private void exitEditor() {
		DataSaver.logEvent("exit", "where", "image");
		trackExit();
		AppExitHelper.exitApp();
		finish();
	}


	/**
	 * Hands the callback to dataSaver.saveWhere and sets backPressed so finish does not save
	 * again; without a dataSaver the callback runs at once.
	 */
	private void finishWithCallback(DelayedTask callback) {
		if (dataSaver != null) {
			backPressed = true;
			dataSaver.saveWhere(callback, "image");
		} else if (callback != null) {
			callback.run();
		}
	}


	/**
	 * The cancel event needs an entrance path; the back event is always reported.
	 */
	public void trackExit() {
		if (!TextUtils.isEmpty(entrancePath)) {
			AnalyticsEvents.trackEditCancelClick(entrancePath);
		}
		AnalyticsEvents.trackGrowingEvent(EventKeys.editPageBackKey, new String[0]);
	}


	/**
	 * Reports which tools and beauty functions are in the saved result, then clears the SDK
	 * session's package name when it matches one of mTempPackageIds.
	 */
	public void trackEditUsage() {
		Watermark watermark = watermarkManager.getSelectedWatermark();
		if (watermarkShown && watermark != null) {
			AnalyticsEvents.trackPreviewClick(watermark.getStatisticName());
		}
		if (canvasEditText != null) {
			canvasEditText.reportUsedFonts();
		}
		if (eraserUsed) {
			AnalyticsEvents.trackFunEvent("edit_eraser_save");
		}
		if (mixerUsed) {
			AnalyticsEvents.trackFunEvent("edit_mixer_save");
		}
		if (beautyBar != null && beautyBar.isBreastApplied()) {
			AnalyticsEvents.trackFunEventWithSuffix("editpage", "key_func_used", "boobjob");
		}
		if (beautyBar != null && beautyBar.isButtocksApplied()) {
			AnalyticsEvents.trackFunEventWithSuffix("editpage", "key_func_used", "buttocks");
		}
		if (beautyBar != null && beautyBar.isOnekeyApplied()) {
			AnalyticsEvents.trackFunEventWithSuffix("editpage", "key_func_used", "retouch");
		}
		if (beautyBar != null && beautyBar.isSmoothApplied()) {
			AnalyticsEvents.trackFunEventWithSuffix("editpage", "key_func_used", "smooth");
		}
		if (beautyBar != null && beautyBar.isHairApplied()) {
			AnalyticsEvents.trackFunEventWithSuffix("editpage", "key_func_used", "hairdye");
		}
		if (beautyBar != null && beautyBar.isWhitenTeethApplied()) {
			AnalyticsEvents.trackFunEventWithSuffix("editpage", "key_func_used", "whiten");
		}
		if (beautyBar != null && beautyBar.isRepairApplied()) {
			AnalyticsEvents.trackFunEventWithSuffix("editpage", "key_func_used", "healing");
		}
		if (beautyBar != null && beautyBar.isEyeTuneApplied()) {
			AnalyticsEvents.trackFunEventWithSuffix("editpage", "key_func_used", "eyetune");
		}
		if (beautyBar != null && beautyBar.isLipApplied()) {
			AnalyticsEvents.trackFunEventWithSuffix("editpage", "key_func_used", "lip stick");
		}
		if (beautyBar != null && beautyBar.isEyeShadowApplied()) {
			AnalyticsEvents.trackFunEventWithSuffix("editpage", "key_func_used", "eye shadow");
		}
		if (beautyBar != null && beautyBar.isEyeLashApplied()) {
			AnalyticsEvents.trackFunEventWithSuffix("editpage", "key_func_used", "eye lash");
		}
		if (beautyBar != null && beautyBar.isContactApplied()) {
			AnalyticsEvents.trackFunEventWithSuffix("editpage", "key_func_used", "contact lense");
		}
		if (beautyBar != null && beautyBar.isMaleAbsApplied()) {
			AnalyticsEvents.trackFunEventWithSuffix("editpage", "key_func_used", "male abs");
		}
		if (beautyBar != null && beautyBar.isPecsApplied()) {
			AnalyticsEvents.trackFunEventWithSuffix("editpage", "key_func_used", "pecs");
		}
		if (beautyBar != null && beautyBar.isBicepApplied()) {
			AnalyticsEvents.trackFunEventWithSuffix("editpage", "key_func_used", "bicep");
		}
		if (beautyBar != null && beautyBar.isFemaleAbsApplied()) {
			AnalyticsEvents.trackFunEventWithSuffix("editpage", "key_func_used", "female abs");
		}
		if (beautyBar != null && beautyBar.isTailApplied()) {
			AnalyticsEvents.trackFunEventWithSuffix("editpage", "key_func_used", "taller");
		}
		trackSaveEvent();
		AppSessionState state = AppApplication.getInstance().getSdkConfig();
		if (state != null) {
			String currentId = state.getPkgName();
			if (mTempPackageIds != null && !TextUtils.isEmpty(currentId)) {
				for (String id : mTempPackageIds) {
					if (currentId.equals(id)) {
						state.setPkgName(null);
					}
				}
			}
		}
	}


	/**
	 * Builds a slash-terminated list of used tools; for example, stickers and crop give
	 * stickersKey, slash, cropKey, slash. Each tool is also reported on its own.
	 */
	public void trackSaveEvent() {
		if (TextUtils.isEmpty(entrancePath)) return;

		trackEvent("save");
		StringBuilder toolsBuilder = new StringBuilder();
		if (stickerUsed) {
			toolsBuilder.append(EventKeys.stickersKey).append(EventKeys.slashKey);
			trackEvent("sticker");
		}
		if (filterUsed) {
			toolsBuilder.append(EventKeys.filterAltKey).append(EventKeys.slashKey);
			trackEvent("filter");
		}
		if (cropUsed) {
			toolsBuilder.append(EventKeys.cropKey).append(EventKeys.slashKey);
			trackEvent("crop");
		}
		if (adjustUsed) {
			toolsBuilder.append(EventKeys.adjustKey).append(EventKeys.slashKey);
			trackEvent("adjust");
		}
		if (!eraserMode && watermarkShown) {
			toolsBuilder.append(EventKeys.watermarkKey).append(EventKeys.slashKey);
			trackEvent("watermark");
		}
		if (textUsed) {
			toolsBuilder.append(EventKeys.textKey).append(EventKeys.slashKey);
			trackEvent("text");
		}
		if (doodleUsed) {
			toolsBuilder.append(EventKeys.doodleAltKey).append(EventKeys.slashKey);
			trackEvent("doodle");
		}
		if (mixerUsed) {
			toolsBuilder.append(EventKeys.blendKey).append(EventKeys.slashKey);
			trackEvent("mixer");
		}
		if (mirrorUsed) {
			toolsBuilder.append(EventKeys.mirrorKey).append(EventKeys.slashKey);
			trackEvent("mirror");
		}
		if (blurUsed) {
			toolsBuilder.append(EventKeys.blurKey).append(EventKeys.slashKey);
			trackEvent("blur");
		}
		if (rotateUsed) {
			toolsBuilder.append(EventKeys.rotateKey).append(EventKeys.slashKey);
			trackEvent("rotate");
		}
		if (beautyUsed) {
			toolsBuilder.append(EventKeys.beautyAltKey).append(EventKeys.slashKey);
			trackEvent("beauty");
		}
		AnalyticsEvents.trackGrowingEvent(EventKeys.editPageSaveKey,
				new String[]{EventKeys.editToolKey, toolsBuilder.toString()});
		// In eraser mode the beauty bar reports its applied effects; this inflates the bar when it
		// does not exist yet.
		if (eraserMode) {
			getBeautyBar().reportAppliedEffects();
		}
	}


	public void trackEvent(String tool) {
		if (!TextUtils.isEmpty(entrancePath)) {
			AnalyticsEvents.trackEditSaveClick(entrancePath, tool);
		}
	}

	/**
	 * Inflates the panel on first use. Showing it starts in reshape mode; hiding it puts the
	 * muscle sticker back in normal mode. Reshape and stretch go to the muscle stickers when they
	 * are visible, otherwise to the eye decoration.
	 */
	public void toggleMuscleAdjust(boolean show) {
		if (muscleAdjustView == null) {
			ViewStub stub = (ViewStub) findViewById(R.id.muscle_setting_stub);
			muscleAdjustView = (MuscleAdjustView) stub.inflate();
			muscleAdjustView.setListener(new MuscleAdjustView.OnAdjustListener() {
				@Override
				public void onReshape() {
					if (muscleStickerView.getVisibility() == View.VISIBLE) {
						muscleStickerView.setModeShape();
					} else if (eyeDecorationView.getVisibility() == View.VISIBLE) {
						eyeDecorationView.setModeOne();
					}
				}

				@Override
				public void onStretch() {
					if (muscleStickerView.getVisibility() == View.VISIBLE) {
						muscleStickerView.setModeScale();
					} else if (eyeDecorationView.getVisibility() == View.VISIBLE) {
						eyeDecorationView.setModeTwo();
					}
				}

				@Override
				public void onReset() {
					muscleStickerView.setModeNormal();
				}

				@Override
				public void onClose() {
					toggleMuscleAdjust(false);
				}
			});
		}
		if (show) {
			muscleAdjustView.setVisibility(View.VISIBLE);
			muscleAdjustView.startAnimation(getBottomInAnimation());
			muscleAdjustView.getListener().onReshape();
		} else {
			muscleAdjustView.startAnimation(getBottomOutAnimation());
			muscleAdjustView.setVisibility(View.GONE);
			muscleAdjustView.getListener().onReset();
		}
	}


	/**
	 * Drops a tool's uncommitted work when it is left from elsewhere. Returns false when the tool
	 * stays open: adjust with a changed value goes back to its value bar, and the mixer stays when
	 * its bar keeps the step or the eraser sub-panel was closed. The crop case needs cropBar to be
	 * inflated.
	 */
	public boolean handleToolClick(int viewId) {
		switch (viewId) {
			case R.id.doodle:
				graffitiView.clear();
				editCallback.onToolClosed();
				break;
			case R.id.rotate:
				if (rotateBarView != null) {
					rotateBarView.reset();
				}
				editCallback.onToolClosed();
				break;
			case R.id.adjust:
				if (getAdjustBar().isChanged()) {
					setTitleWithIcon(R.string.image_edit_adjust, -1);
					setBarProgress(getAdjustBar().getValue());
					return false;
				}
				editCallback.onToolClosed();
				break;
			case R.id.addtext:
				canvasEditText.clearAll();
				editCallback.onToolClosed();
				break;
			// Restores the watermark in effect, as cancelEdit does, and records in watermarkShown
			// whether one is on.
			case R.id.watermark:
				Watermark selected;
				if (stateSaved || !exifRotated) {
					selected = watermarkManager.getSelectedWatermark();
				} else {
					selected = null;
				}
				if (watermarkManager.isNoWatermark(selected)) {
					watermarkShown = false;
					previewImage.setImageBitmap(null);
				} else {
					watermarkShown = true;
					Bitmap watermarked = watermarkManager.renderWatermark(selected);
					if (watermarked != null) {
						previewImage.setImageBitmap(watermarked);
					}
				}
				watermarkManager.setTempWatermark(null);
				updateWatermarkLayout();
				break;
			case R.id.tilt_shift:
				getTileShiftBar().reset();
				editCallback.onToolClosed();
				break;
			case R.id.crop:
				editCallback.onToolClosed();
				cropBar.setVisibility(View.GONE);
				break;
			case R.id.op_mixer:
				if ((mixerBarView == null || !mixerBarView.cancel())
						|| toggleEraser(false, false)) {
					return false;
				}
				mixerView.reset();
				getMixerBarView().reset();
				fitImageAfterLayout();
				break;
			case R.id.mirror:
				mirrorBar.selectFirst();
				break;
		}
		return true;
	}


	/**
	 * Hides a tool's bar by id; each bar used here must already be inflated.
	 */
	public void hideToolView(int viewId) {
		switch (viewId) {
			case R.id.doodle:
				doodleBar.setVisibility(View.GONE);
				break;
			case R.id.rotate:
				rotateBarView.setVisibility(View.GONE);
				break;
			case R.id.adjust:
				adjustBarView.setVisibility(View.GONE);
				break;
			case R.id.addtext:
				textBarView.setVisibility(View.GONE);
				break;
			case R.id.watermark:
				watermarkPanel.setVisibility(View.GONE);
				break;
			case R.id.tilt_shift:
				tileShiftBarView.setVisibility(View.GONE);
				break;
			case R.id.crop:
				cropBar.setVisibility(View.GONE);
				break;
			case R.id.op_mixer:
				mixerView.setVisibility(View.GONE);
				eraserView.setVisibility(View.GONE);
				break;
			case R.id.mirror:
				mirrorBar.setVisibility(View.GONE);
				break;
		}
	}

	public void setCameraDrawable(CameraDrawable drawable) {
		cameraDrawable = drawable;
	}

	public ImageView getPreviewImageView() {
		return previewImage;
	}


	/**
	 * Hides every tool bar and shows the mixer bar, with the keyboard kept hidden.
	 */
	public void enterDrawingMode() {
		int childCount = container.getChildCount();
		for (int i = 0; i < childCount; i++) {
			container.getChildAt(i).setVisibility(View.GONE);
		}
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getEraserBarView().setVisibility(View.GONE);
		getMixerBarView().setVisibility(View.VISIBLE);
	}

	public void applyCameraDrawable(CameraDrawable drawable) {
		getEditOperationView().setCurrentDrawable(drawable);
	}

	/**
	 * A DeleteStickerEvent opens the muscle adjust panel.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMuscleSettingClick(DeleteStickerEvent event) {
		toggleMuscleAdjust(true);
	}

	/**
	 * A FlipStickerEvent removes the sticker of the current muscle bar type and resets the title
	 * to that tool; failures are printed.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMuscleDeleteClick(FlipStickerEvent event) {
		if (beautyBar != null && beautyBar.getMuscleStickerBarView() != null) {
			try {
				muscleStickerView.removeStickerById(beautyBar.getMuscleStickerBarView().getMuscleBarType());
				if (beautyBar.getCurId() == R.id.male_abs_button) {
					setTitleWithIcon(R.string.image_edit_beauty_male_abs, -1);
				} else if (beautyBar.getCurId() == R.id.female_abs_button) {
					setTitleWithIcon(R.string.image_edit_beauty_female_abs, -1);
				} else if (beautyBar.getCurId() == R.id.pecs_button) {
					setTitleWithIcon(R.string.image_edit_beauty_pecs, -1);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Leaving the text function cancels the current tool as the cancel button does.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onExitAddTextFunction(ExitTextEvent event) {
		cancelEdit();
	}

	/**
	 * Shows the mask when the selected filter's isBuy is true and hides it otherwise; with no
	 * selected filter the mask is left as it is.
	 */
	private void refreshVipMask(boolean fromCurrentView) {
		if (filterBarView != null) {
			FilterBean currentFilterBean = filterBarView.getCurrentFilterBean();
			if (currentFilterBean != null) {
				showVipMask(currentFilterBean.isBuy(), fromCurrentView);
			}
		}
	}

	// Shows a blurred snapshot of the edit area under the VIP mask; when not taken from the
	// current view, the selected filter is rendered first on a worker thread.
	private void showVipMask(boolean show, boolean fromCurrentView) {
		// Subscribers never see the mask.
		if (FeatureFlags.isSubscribed()) {
			show = false;
		}
		// The mask is inflated on first use; its button opens the VIP page with REQUEST_CODE_VIP.
		if (vipMaskView == null) {
			vipMaskView = ((ViewStub) findViewById(R.id.viewstub_vip_mask)).inflate();
			vipMaskBackground = (ImageView) vipMaskView.findViewById(R.id.vip_mask_bg);
			vipButtonAnimation = (AnimationDrawable) ((ImageView) vipMaskView.findViewById(R.id.iv_vip_btn_anim)).getDrawable();
			vipMaskView.findViewById(R.id.tv_vip_get_result).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					vipPageOpened = true;
					ActionGate.launch(ImageEditActivity.this, REQUEST_CODE_VIP, EventKeys.blurKey);
				}
			});
		}
		if (show) {
			if (fromCurrentView) {
				// The snapshot copies the drawing cache before the cache is destroyed, then blurs
				// it at radius 20.
				contentLayout.setDrawingCacheEnabled(true);
				contentLayout.buildDrawingCache();
				Bitmap snapshot = Bitmap.createBitmap(contentLayout.getDrawingCache());
				contentLayout.destroyDrawingCache();
				contentLayout.setDrawingCacheEnabled(false);
				Bitmap blurred = BlurUtil.blur(AppContext.getContext(), snapshot, 20);
				vipMaskBackground.setImageBitmap(blurred);
				vipMaskView.setVisibility(View.VISIBLE);
				vipButtonAnimation.start();
			} else {
				ThreadPool.runOnNonUIThread(new Runnable() {
					@Override
					public void run() {
						final Bitmap filtered = GPUImage.getBitmapForFilter(originalBitmap,
								filterBarView.buildCurrentFilter());
						ThreadPool.runUITask(new Runnable() {
							@Override
							public void run() {
								filterPreviewView.setImageBitmap(filtered);
								filterPreviewView.setVisibility(View.VISIBLE);
								contentLayout.setDrawingCacheEnabled(true);
								contentLayout.buildDrawingCache();
								Bitmap snapshot = Bitmap.createBitmap(contentLayout.getDrawingCache());
								contentLayout.destroyDrawingCache();
								contentLayout.setDrawingCacheEnabled(false);
								filterPreviewView.setVisibility(View.INVISIBLE);
								Bitmap blurred = BlurUtil.blur(AppContext.getContext(), snapshot, 20);
								vipMaskBackground.setImageBitmap(blurred);
								vipMaskView.setVisibility(View.VISIBLE);
								vipButtonAnimation.start();
							}
						});
					}
				});
			}
		} else {
			// Hiding also stops the button animation.
			vipMaskView.setVisibility(View.GONE);
			vipButtonAnimation.stop();
		}
	}

	public RewardAdController getRewardAdController() {
		if (rewardAdController == null) {
			initRewardAd();
		}
		return rewardAdController;
	}

	/**
	 * Ad requests time out after 20 seconds and are made only with a network and no subscription.
	 */
	private void initRewardAd() {
		rewardAdController = new RewardAdController(this, "", "unlockfeature");
		rewardAdController.setTimeoutMillis(20000L);
		rewardAdController.setListener(new RewardAdController.RewardListener() {
			@Override
			public void onRewarded() {
				// A reward is persisted, hides the mask and clears the pending mark; statistics
				// record whether it came from the filter.
				UserSettings.setRewardUnlocked(true);
				setFeatureUnlocked(true);
				rewardAdPending = false;
				if (unlockFromFilter) {
					RewardAdStats.trackUnlock(0);
				} else {
					RewardAdStats.trackUnlock(1);
				}
			}

			@Override
			public void onClosed() {
				// Closing with a reward still pending shows a load-failure toast on the UI thread.
				if (rewardAdPending) {
					rewardAdPending = false;
					ThreadPool.runUITask(new Runnable() {
						@Override
						public void run() {
							ToastUtils.showToast(R.string.reward_ad_load_failed);
						}
					});
				}
			}
		});
		if (NetworkUtils.isAvailable() && !FeatureFlags.isSubscribed()) {
			rewardAdController.requestReward();
		}
	}

	/**
	 * Both subscription events mark the filter list as subscribed and redraw it.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSubscribeSuccessEvent(SubscribeSuccessEvent event) {
		if (filterBarView != null && filterBarView.getFilterAdapter() != null) {
			filterBarView.getFilterAdapter().setSubscribed(true);
			filterBarView.getFilterAdapter().refresh();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReachGPEvent(GpReachEvent event) {
		if (filterBarView != null && filterBarView.getFilterAdapter() != null) {
			filterBarView.getFilterAdapter().setSubscribed(true);
			filterBarView.getFilterAdapter().refresh();
		}
	}

	private void noOp() {}

	public void onEditCleared() {}

	/**
	 * This and the collage, magazine and menu callbacks below have no effect in this editor.
	 */
	@Override
	protected void setValue(float value) {}

	@Override
	public void onExchangeDrag(float startX, float startY) {}

	@Override
	public void onChildSelected(MagazineChildRectfView child) {}

	@Override
	public void onChildSelected(CollageChildView child) {}

	@Override
	public void onExchangeStart(CollageChildView startChild, MagazineChildRectfView endChild,
	                         float startX, float startY) {}

	@Override
	public void onExchangeMove(CollageChildView touchedChild, MagazineChildRectfView childBelowFinger,
	                          float startX, float startY, float endX, float endY) {}

	@Override
	public void onExchangeHide() {}

	@Override
	public void onExchangeShow() {}

	@Override
	public void hidePopMenu() {}

	/**
	 * True for types 1, 3 and 6.
	 */
	public boolean isToolSupported(int type) {
		return type == 1 || type == 3 || type == 6;
	}

	public void onBackgroundChanged() {}

	public void onDismiss() {}
}
