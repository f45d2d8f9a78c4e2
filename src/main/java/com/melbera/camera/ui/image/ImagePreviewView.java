/*
 * Shows a swipeable full-screen preview of a media list, with a top bar for a position counter or
 * file name and a bottom bar for share, edit, delete and GIF conversion. The list comes from a
 * gallery query or a bucket query run on AsyncTask.DATABASE_THREAD_EXECUTOR, or from setData and
 * setDataAndPosition. It is held in bitmapBeans and guarded by dataLock. PreviewPagerAdapter
 * builds one page view per bean type and preloads nearby beans in the last drag direction. Title
 * and panel changes are posted to messageHandler on the main looper. release() stops the helper,
 * clears the session listener and drops the adapter and list.
 */
package com.melbera.camera.ui.image;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.melbera.camera.R;
import com.melbera.camera.model.BitmapBean;
import com.melbera.camera.ui.entrance.EntranceActivity;
import com.melbera.camera.ui.gallery.GalleryActivity;
import com.melbera.camera.ui.main.MainActivity;
import com.melbera.camera.util.AsyncTask;

import defaultpackage.AnalyticsEvents;
import defaultpackage.BitmapUtils;
import defaultpackage.CameraSessionManager;
import defaultpackage.CustomAlertDialog;
import defaultpackage.DisplayHolder;
import defaultpackage.GifConverter;
import defaultpackage.LocationHelper;
import defaultpackage.MediaFileUtils;
import defaultpackage.MediaImageLoader;
import defaultpackage.PreviewPageTransformer;
import defaultpackage.StateChecks;
import defaultpackage.TextStyler;
import defaultpackage.UserSettings;
import defaultpackage.ViewRecycler;
import defaultpackage.ZoomAttacher;

import java.io.File;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Implements OnClickListener itself. Every button registered in bindListeners routes through the
 * single onClick, which dispatches on the clicked view's id.
 */
public class ImagePreviewView
  extends RelativeLayout implements View.OnClickListener
{
  /**
   * Host activity. It supplies the intent extras, the entrance code, finish and transition calls,
   * and the request-code launches used throughout this view.
   */
  private PicturePreviewActivity activity;
  /**
   * The list shown by the pager. Reads and writes happen under dataLock. It is null before a load
   * completes and after release(), and getCount reports 0 then.
   */
  private ArrayList<BitmapBean> bitmapBeans;
  private View bottomHideTarget;
  private Animation bottomInAnimation;
  private Animation bottomOutAnimation;
  private View bottomPanel;
  private ImageView deleteButton;
  private CustomAlertDialog deleteDialog;
  /**
   * Monitor shared by the load callbacks, click handlers, adapter and image-size callbacks. It
   * keeps the list from being swapped or shortened while an index taken from the pager is being
   * used against it.
   */
  private Object dataLock = new Object();
  private ImageView editButton;
  private View emptyGalleryView;
  /**
   * Set by setData. When true, the gallery button starts GalleryActivity without a result and
   * editing an image uses request code 258 instead of 256. Deleting the last item then finishes
   * the activity instead of showing the empty view.
   */
  private boolean fromExternalData = false;
  private ImageView galleryButton;
  /**
   * Pager position saved just before the list is cleared and the gallery opens for a result, so
   * the host can restore it afterwards.
   */
  public int lastGalleryPosition;
  /**
   * Bucket id read from the "bucket_id" intent extra when loading from the gallery; exposed
   * through getOtherBucketId.
   */
  private String otherBucketId;
  private ImageView gifButton;
  /**
   * When true, only the top panel is toggled and bottomHideTarget stays null. Every read of
   * bottomHideTarget sits behind a check of this flag.
   */
  private boolean hideEditControls;
  private ObjectAnimator hideIndicatorAnimator;
  private View hintView;

  /**
   * Runs on the main looper. Message 291 (hidePanelsMessage) slides the panels out. Message 564
   * (updatePositionMessage) writes the "n/total" counter from arg1. Message 837
   * (updateTitleMessage) writes the text of obj as the title.
   */
  Handler messageHandler = new Handler(Looper.getMainLooper())
  {
    public void handleMessage(Message msg)
    {
      if (msg.what == 291)
      {
        // The bottom panel is only a hide target when edit controls are shown, so that flag is
        // tested first. The indicator fades out together with whichever panel leaves.
        if ((!ImagePreviewView.this.hideEditControls) && (ImagePreviewView.this.bottomHideTarget.getVisibility() == View.VISIBLE))
        {
          ImagePreviewView.this.prepareAnimation(1, false);
          ImagePreviewView.this.bottomHideTarget.setVisibility(View.GONE);
          ImagePreviewView.this.bottomHideTarget.startAnimation(ImagePreviewView.this.bottomOutAnimation);
          if (ImagePreviewView.this.mediaTypeIndicator.getVisibility() == View.VISIBLE) {
            ImagePreviewView.this.hideIndicatorAnimator.start();
          }
        }
        if (ImagePreviewView.this.topPanel.getVisibility() == View.VISIBLE)
        {
          ImagePreviewView.this.prepareAnimation(2, false);
          ImagePreviewView.this.topPanel.startAnimation(ImagePreviewView.this.topOutAnimation);
          ImagePreviewView.this.topPanel.setVisibility(View.GONE);
          if (ImagePreviewView.this.mediaTypeIndicator.getVisibility() == View.VISIBLE) {
            ImagePreviewView.this.hideIndicatorAnimator.start();
          }
        }
      }
      else if (msg.what == 564)
      {
        synchronized (ImagePreviewView.this.dataLock)
        {
          if (ImagePreviewView.this.bitmapBeans != null)
          {
            // arg1 is the 1-based position. It is capped at the list size in case the list shrank
            // after the message was sent; for example, arg1 6 with 5 items left shows "5/5".
            int i = msg.arg1 > ImagePreviewView.this.bitmapBeans.size() ? ImagePreviewView.this.bitmapBeans.size() : msg.arg1;
            ImagePreviewView.this.titleText.setText(i + "/" + ImagePreviewView.this.bitmapBeans.size());
          }
        }
      }
      else if (msg.what == 837)
      {
        // A null obj clears the title.
        ImagePreviewView.this.titleText.setText(msg.obj != null ? msg.obj.toString() : null);
      }
      super.handleMessage(msg);
    }
  };
  private ObjectAnimator showIndicatorAnimator;
  private ImageView mediaTypeIndicator;
  private ImageView backButton;
  private View topPanel;
  private Animation topInAnimation;
  private Animation topOutAnimation;
  private TextView titleText;
  private ImageView photoButton;
  private boolean loadFromGallery;
  private ImageView shareButton;
  private PreviewPagerAdapter pagerAdapter;
  private PreViewPager viewPager;
  private ProgressDialog progressDialog;
  /**
   * Last drag direction, written by the page listener. The adapter uses it to preload beans after
   * or before the page being built. It starts true, so the first pages built look ahead.
   */
  private boolean scrollingForward = true;
  private boolean pendingUpdate = false;
  private ProgressDialog loadingDialog;
  /**
   * Started in setupViews and stopped in release().
   */
  private LocationHelper previewController;
  /**
   * Pool that the adapter asks for tiled views and tells to recycle after each page is added or
   * destroyed.
   */
  private ViewRecycler viewRecycler;
  /**
   * The handler, onClick and prepareAnimation compare against the literal values, so these named
   * codes must stay equal to them.
   */
  private final int hidePanelsMessage = 291;
  private final int updatePositionMessage = 564;
  private final int updateTitleMessage = 837;
  private final int animBottom = 1;
  private final int animTop = 2;
  private final int animIndicator = 3;

  /**
   * Loads the whole gallery and opens at position; a negative position is treated as 0 in
   * setupViews.
   */
  public ImagePreviewView(PicturePreviewActivity activity, boolean hideEditControls, int position)
  {
    super(activity);
    this.activity = activity;
    this.hideEditControls = hideEditControls;
    this.loadFromGallery = false;
    setupViews(true, position, this.loadFromGallery);
  }

  /**
   * Same as above, but with loadFromGallery true the list is limited to the bucket named in the
   * intent's "bucket_id" extra.
   */
  public ImagePreviewView(PicturePreviewActivity activity, boolean hideEditControls, int position, boolean loadFromGallery)
  {
    super(activity);
    this.activity = activity;
    this.hideEditControls = hideEditControls;
    this.loadFromGallery = loadFromGallery;
    setupViews(true, position, this.loadFromGallery);
  }

  /**
   * With loadData false nothing is queried and paging is disabled. setData or setDataAndPosition
   * must then supply the list, and both turn paging back on.
   */
  public ImagePreviewView(PicturePreviewActivity activity, boolean loadData, boolean hideEditControls, boolean loadFromGallery)
  {
    super(activity);
    this.activity = activity;
    this.hideEditControls = hideEditControls;
    this.loadFromGallery = loadFromGallery;
    setupViews(loadData, 0, this.loadFromGallery);
  }

  protected void onVisibilityChanged(View changedView, int visibility)
  {
    super.onVisibilityChanged(changedView, visibility);
  }

  /**
   * Order matters here. The layout is inflated before any findViewById, and mediaTypeIndicator is
   * found before its animators are built. The pager and adapter exist before a load starts and
   * before bindListeners attaches the page listener. Loads are asynchronous, so the list is
   * usually still empty when bindListeners and updateIcons run.
   */
  private void setupViews(boolean loadData, int position, boolean loadFromGallery)
  {
    this.previewController = new LocationHelper(this.activity);
    this.previewController.start();
    this.viewRecycler = new ViewRecycler(this.activity);
    LayoutInflater.from(getContext()).inflate(R.layout.image_preview_layout, this, true);
    this.bottomPanel = findViewById(R.id.buttom_panel);
    this.topPanel = findViewById(R.id.top_panel);
    this.backButton = ((ImageView)findViewById(R.id.back));
    this.titleText = ((TextView)findViewById(R.id.title));
    TextStyler.applyFont(this.titleText);
    this.galleryButton = ((ImageView)findViewById(R.id.gallery_bt));
    this.photoButton = ((ImageView)findViewById(R.id.photo_bt));
    this.gifButton = ((ImageView)findViewById(R.id.gif_bt));
    this.mediaTypeIndicator = ((ImageView)findViewById(R.id.media_type_indicator));
    // Builds both indicator fades up front, because the handler and toggleControls start them
    // without preparing kind 3 again.
    prepareAnimation(3, true);
    prepareAnimation(3, false);
    this.viewPager = ((PreViewPager)findViewById(R.id.image_view));
    this.viewPager.setPageTransformer(true, new PreviewPageTransformer());
    this.shareButton = ((ImageView)findViewById(R.id.share));
    this.editButton = ((ImageView)findViewById(R.id.edit));
    this.deleteButton = ((ImageView)findViewById(R.id.delete));
    // Only the lower bound is clamped here; the upper bound is clamped when the load result
    // arrives.
    int i = Math.max(position, 0);
    this.pagerAdapter = new PreviewPagerAdapter(getContext());
    if (loadData)
    {
      if (loadFromGallery)
      {
        this.otherBucketId = this.activity.getIntent().getStringExtra("bucket_id");
        loadBucketGallery(i, this.otherBucketId);
      }
      else
      {
        loadGallery(i, true);
      }
    }
    else {
      this.viewPager.setPagingEnabled(false);
    }
    // bottomHideTarget is left null when edit controls are hidden.
    if (!this.hideEditControls) {
      this.bottomHideTarget = findViewById(R.id.buttom_panel);
    }
    bindListeners();
    updateIcons();
  }

  /**
   * Spinner shown while loadGallery waits for pending camera tasks; applyResult in the gallery
   * task dismisses it. Cancelling it leaves the preview. For entrance 2 or 4 it uses the
   * transition-aware finish on Lollipop and later. Otherwise it does a plain finish with the
   * push-down animation.
   */
  private void showLoadingDialog()
  {
    View progressView = this.activity.getLayoutInflater().inflate(R.layout.progress_bar, null, false);
    this.loadingDialog = new ProgressDialog(getContext(), ProgressDialog.THEME_TRADITIONAL);
    this.loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    this.loadingDialog.setCancelable(true);
    this.loadingDialog.setCanceledOnTouchOutside(false);
    this.loadingDialog.show();
    VdsAgent.showDialog((Dialog)this.loadingDialog);
    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
    layoutParams.gravity = Gravity.CENTER;
    // The custom content view is set after show(), full width and wrapped height, centred.
    this.loadingDialog.setContentView(progressView, layoutParams);
    this.loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
    {
      public void onCancel(DialogInterface dialog)
      {
        if ((ImagePreviewView.this.activity.getEntrance() == 2) || (ImagePreviewView.this.activity.getEntrance() == 4))
        {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ImagePreviewView.this.activity.finishAfterTransition();
          } else {
            ImagePreviewView.this.activity.finish();
          }
        }
        else
        {
          ImagePreviewView.this.activity.finish();
          ImagePreviewView.this.activity.overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
        }
      }
    });
  }

  /**
   * Builds, but does not start, a task that queries all media in the background and applies the
   * list when it completes. Callers execute it on AsyncTask.DATABASE_THREAD_EXECUTOR.
   */
  public AsyncTask<String, Integer, ArrayList<BitmapBean>> createGalleryLoadTask(final int position, boolean paramBoolean)
  {
    return new AsyncTask()
    {
      public Object doInBackground(Object[] params) {
        return queryImages((String[])params);
      }

      public void onPostExecute(Object result)
      {
        applyResult((ArrayList)result);
      }

      protected ArrayList<BitmapBean> queryImages(String... params)
      {
        // Chooses the query helper by SDK level: listMediaInFolder on Jelly Bean and later,
        // listMediaSummaries below it.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? BitmapUtils.listMediaInFolder(ImagePreviewView.this.getContext(), null) : BitmapUtils.listMediaSummaries(ImagePreviewView.this.getContext(), null);
      }

      // Under dataLock, dismisses the spinner if it is showing and swaps in the new list. It then
      // shows the empty view, or attaches the adapter and selects the requested page. position is
      // clamped to the last index; for example, position 7 with 5 items opens index 4.
      protected void applyResult(ArrayList<BitmapBean> beans)
      {
        synchronized (ImagePreviewView.this.dataLock)
        {
          if ((ImagePreviewView.this.loadingDialog != null) && (ImagePreviewView.this.loadingDialog.isShowing())) {
            ImagePreviewView.this.loadingDialog.dismiss();
          }
          ImagePreviewView.this.bitmapBeans = beans;
          if ((ImagePreviewView.this.bitmapBeans == null) || (ImagePreviewView.this.bitmapBeans.size() == 0))
          {
            ImagePreviewView.this.setEmptyGalleryViewVisibility(true);
            return;
          }
          ImagePreviewView.this.setEmptyGalleryViewVisibility(false);
          int i = Math.min(ImagePreviewView.this.bitmapBeans.size() - 1, position);
          if (ImagePreviewView.this.viewPager != null)
          {
            // The adapter is attached only once the list is in place, so the pager's first
            // getCount and instantiateItem calls see the loaded data.
            ImagePreviewView.this.viewPager.setAdapter(ImagePreviewView.this.pagerAdapter);
            ImagePreviewView.this.viewPager.setCurrentItem(i);
          }
          // Refreshes the counter, the action buttons and video playback for the opened page
          // without waiting for a page-selected callback.
          ImagePreviewView.this.onPageChanged(i);
          return;
        }
      }
    };
  }

  /**
   * Same flow as the full gallery load, but limited to one bucket and started at once. It does not
   * wait for pending camera tasks and does not touch the loading spinner.
   */
  public void loadBucketGallery(final int position, final String bucketId)
  {
    new AsyncTask()
    {
      public Object doInBackground(Object[] params) {
        return queryBucketImages((Void[])params);
      }

      public void onPostExecute(Object result)
      {
        applyResult((ArrayList)result);
      }

      protected ArrayList<BitmapBean> queryBucketImages(Void... params)
      {
        // Jelly Bean and later use listMediaInBucket, earlier releases use loadAlbumMedia; both
        // are keyed by bucketId.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? BitmapUtils.listMediaInBucket(ImagePreviewView.this.getContext(), bucketId) : BitmapUtils.loadAlbumMedia(ImagePreviewView.this.getContext(), bucketId);
      }

      protected void applyResult(ArrayList<BitmapBean> beans)
      {
        synchronized (ImagePreviewView.this.dataLock)
        {
          ImagePreviewView.this.bitmapBeans = beans;
          if ((ImagePreviewView.this.bitmapBeans == null) || (ImagePreviewView.this.bitmapBeans.size() == 0))
          {
            // Here an empty or null result shows the empty view, as in createGalleryLoadTask.
            ImagePreviewView.this.setEmptyGalleryViewVisibility(true);
            return;
          }
          ImagePreviewView.this.setEmptyGalleryViewVisibility(false);
          // Clamped to the last index, as in the full load.
          int i = Math.min(ImagePreviewView.this.bitmapBeans.size() - 1, position);
          if (ImagePreviewView.this.viewPager != null)
          {
            ImagePreviewView.this.viewPager.setAdapter(ImagePreviewView.this.pagerAdapter);
            ImagePreviewView.this.viewPager.setCurrentItem(i);
          }
          ImagePreviewView.this.onPageChanged(i);
          return;
        }
      }
    }
    .executeOnExecutor(AsyncTask.DATABASE_THREAD_EXECUTOR, new Void[0]);
  }

  public String getOtherBucketId()
  {
    return this.otherBucketId;
  }

  /**
   * Wires the action buttons to onClick and chooses between the gallery and camera shortcut by
   * entrance code. It hides the actions in motion view, then attaches the page listener.
   */
  private void bindListeners()
  {
    this.shareButton.setOnClickListener(this);
    this.editButton.setOnClickListener(this);
    this.deleteButton.setOnClickListener(this);
    // Entrance 0 or 1 shows the gallery button; any other entrance shows the camera button
    // instead. Only the visible one of the two gets a listener.
    if ((this.activity.getEntrance() == 1) || (this.activity.getEntrance() == 0))
    {
      this.galleryButton.setOnClickListener(this);
      this.galleryButton.setVisibility(View.VISIBLE);
      this.photoButton.setVisibility(View.GONE);
    }
    else
    {
      this.photoButton.setVisibility(View.VISIBLE);
      this.photoButton.setOnClickListener(this);
      this.galleryButton.setVisibility(View.GONE);
    }
    if (this.gifButton != null) {
      this.gifButton.setOnClickListener(this);
    }
    // In motion view the actions are hidden. With edit controls hidden, the buttons themselves are
    // hidden; otherwise their whole layouts are.
    if (this.activity.isMotionView())
    {
      if (this.hideEditControls)
      {
        this.shareButton.setVisibility(View.GONE);
        this.editButton.setVisibility(View.GONE);
        this.deleteButton.setVisibility(View.GONE);
        this.photoButton.setVisibility(View.GONE);
        this.galleryButton.setVisibility(View.GONE);
      }
      else
      {
        findViewById(R.id.share_layout).setVisibility(View.GONE);
        findViewById(R.id.edit_layout).setVisibility(View.GONE);
        findViewById(R.id.delete_layout).setVisibility(View.GONE);
        this.photoButton.setVisibility(View.GONE);
        this.galleryButton.setVisibility(View.GONE);
      }
    }
    this.backButton.setOnClickListener(this);
    this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
    {
      int lastOffset = 0;
      boolean scrolling = false;

      // Every selection refreshes the counter, the action buttons and which video plays.
      public void onPageSelected(int position)
      {
        ImagePreviewView.this.onPageChanged(position);
      }

      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
      {
        if ((ImagePreviewView.this.hintView != null) && (ImagePreviewView.this.hintView.getVisibility() == View.VISIBLE)) {
          ImagePreviewView.this.hintView.setVisibility(View.GONE);
        }
        // Direction is only updated while the user drags (SCROLL_STATE_DRAGGING), not during
        // settling. A rising pixel offset means moving forward. For example, 40 then 90 sets
        // scrollingForward to true. The flag picks which neighbours are preloaded.
        if (this.scrolling) {
          if (this.lastOffset > positionOffsetPixels) {
            ImagePreviewView.this.scrollingForward = false;
          } else if (this.lastOffset < positionOffsetPixels) {
            ImagePreviewView.this.scrollingForward = true;
          }
        }
        // Updated on every callback, even when not dragging, so the first drag event compares
        // against the latest offset rather than a stale one.
        this.lastOffset = positionOffsetPixels;
      }

      // Only SCROLL_STATE_DRAGGING counts; idle and settling both stop direction tracking.
      public void onPageScrollStateChanged(int state)
      {
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
          this.scrolling = true;
        } else {
          this.scrolling = false;
        }
      }
    });
    // Starts at page 0 without animation. A pending load selects its own page when its result
    // arrives.
    this.viewPager.setCurrentItem(0, false);
  }

  /**
   * Returns true, consuming the key, only when it closed the visible hint; otherwise the key is
   * left to the caller.
   */
  public boolean onKeyUp(int keyCode, KeyEvent event)
  {
    if ((this.hintView != null) && (this.hintView.getVisibility() == View.VISIBLE))
    {
      this.hintView.setVisibility(View.GONE);
      return true;
    }
    return false;
  }

  /**
   * Dispatch is a chain of negated id tests. Share (the button or its layout) is handled in the
   * outermost else, then edit, then delete. Only ids that match none of those reach back, gallery,
   * photo and GIF. Share, edit and delete each read the bean at the current pager index under
   * dataLock, and show the empty view when the list is empty.
   */
  @Instrumented
  public void onClick(View v)
  {
    VdsAgent.onClick(this, v);
    int i = v.getId();
    if ((R.id.share_layout != i) && (R.id.share != i))
    {
      if ((R.id.edit_layout != i) && (R.id.edit != i))
      {
        if ((R.id.delete_layout != i) && (R.id.delete != i))
        {
          if (i == R.id.back)
          {
            // Entrance 2 or 4 uses the transition-aware finish on Lollipop and later. Entrance 6
            // goes home through EntranceActivity. Any other entrance finishes with the push-down
            // animation.
            if ((this.activity.getEntrance() == 2) || (this.activity.getEntrance() == 4))
            {
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.activity.finishAfterTransition();
              } else {
                this.activity.finish();
              }
            }
            else if (this.activity.getEntrance() == 6)
            {
              EntranceActivity.launchToHome(this.activity);
            }
            else
            {
              this.activity.finish();
              this.activity.overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
            }
            AnalyticsEvents.trackFunEvent("preview_cancel");
          }
          else if (i == R.id.gallery_bt)
          {
            if ((this.activity.getEntrance() == 2) || (this.activity.getEntrance() == 4))
            {
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.activity.finishAfterTransition();
              } else {
                this.activity.finish();
              }
            }
            else if (!this.fromExternalData)
            {
              // When the list was loaded here, the position is saved and the list cleared before
              // the gallery opens for result 257. With external data, the gallery opens without a
              // result and the list is kept.
              this.lastGalleryPosition = getPosition();
              clearData();
              this.activity.startActivityForResult(new Intent(this.activity, GalleryActivity.class), 257);
            }
            else
            {
              this.activity.startActivity(new Intent(this.activity, GalleryActivity.class));
            }
            AnalyticsEvents.trackFunEvent("preview_album");
          }
          else if (i == R.id.photo_bt)
          {
            // Opens MainActivity on page 0 with the same extra and flags as the empty-view button.
            Intent intent = new Intent(this.activity, MainActivity.class);
            intent.putExtra("com.melbera.camera.extra.PAGE", 0);
            intent.setFlags(872415232);
            this.activity.startActivity(intent);
            this.activity.overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
          }
          else if (i == R.id.gif_bt)
          {
            convertToGif();
            AnalyticsEvents.trackFunEvent("preview_gif");
          }
        }
        else
        {
          synchronized (this.dataLock)
          {
            if ((this.bitmapBeans == null) || (this.bitmapBeans.size() == 0))
            {
              setEmptyGalleryViewVisibility(true);
              return;
            }
            // The dialog wording depends on whether the current bean passes isStateZeroToThree.
            // Any queued panel-hide message is dropped first, so the panels stay put while the
            // dialog is up.
            int j = this.viewPager.getCurrentItem();
            boolean bool = StateChecks.isStateZeroToThree(this.bitmapBeans.get(j).type);
            this.messageHandler.removeMessages(291);
            showDeleteDialog(bool);
            AnalyticsEvents.trackFunEvent("preview_trash");
            this.activity.trackEntrance();
          }
        }
      }
      else
      {
        synchronized (this.dataLock)
        {
          if ((this.bitmapBeans == null) || (this.bitmapBeans.size() == 0))
          {
            setEmptyGalleryViewVisibility(true);
            return;
          }
          int j = this.viewPager.getCurrentItem();
          final BitmapBean bean = this.bitmapBeans.get(j);
          // A bean with isAble false gets the broken toast instead. isAble becomes false, for
          // example, after loadBitmapSize fails to get a bitmap. Images open the image editor with
          // their rotation; isStateFour videos open the video editor.
          boolean bool = bean.isAble;
          boolean bool1 = StateChecks.isStateZeroToThree(bean.type);
          if (bool)
          {
            if (bool1)
            {
              if (!this.fromExternalData) {
                // Request code 256 for a list loaded here and 258 for external data, so the two
                // results can be told apart.
                ImageEditActivity.launchWithDegreeForResult(this.activity, this.bitmapBeans.get(j).uri, this.bitmapBeans.get(j).degree, 256);
              } else {
                ImageEditActivity.launchWithDegreeForResult(this.activity, this.bitmapBeans.get(j).uri, this.bitmapBeans.get(j).degree, 258);
              }
            }
            else if (StateChecks.isStateFour(bean.type))
            {
              // Videos longer than 30000 ms get a one-time notice. The setting is cleared before
              // the dialog is shown, so this time the editor opens from the dialog's button, and
              // on later taps it opens directly.
              if ((bean.duration > 30000L) && (UserSettings.isShowTipSelBeyond30sVideo()))
              {
                UserSettings.setShowTipSelBeyond30sVideo(false);
                GalleryActivity.showGifToVideoDialog(getContext(), new DialogInterface.OnClickListener()
                {
                  @Instrumented
                  public void onClick(DialogInterface dialog, int which)
                  {
                    VdsAgent.onClick(this, dialog, which);
                    VideoEditActivity.startEditForResult(ImagePreviewView.this.activity, bean.path, 256);
                  }
                });
              }
              else
              {
                VideoEditActivity.startEditForResult(this.activity, bean.path, 256);
              }
            }
            AnalyticsEvents.trackFunEvent("preview_editor");
            this.activity.trackExit();
          }
          else
          {
            // Beans passing isStateZeroToThree get the image wording; anything else gets the video
            // wording.
            Toast toast = Toast.makeText(getContext(), bool1 ? R.string.image_broken : R.string.video_broken, Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            AnalyticsEvents.trackPreviewImageError();
          }
        }
      }
    }
    else
    {
      synchronized (this.dataLock)
      {
        if ((this.bitmapBeans == null) || (this.bitmapBeans.size() == 0))
        {
          setEmptyGalleryViewVisibility(true);
          return;
        }
        int j = this.viewPager.getCurrentItem();
        BitmapBean bean = this.bitmapBeans.get(j);
        boolean bool = bean.isAble;
        boolean bool1 = StateChecks.isStateZeroToThree(bean.type);
        if (bool)
        {
          // Only usable beans are shared. The growing event name embeds the current function
          // entrance from UserSettings.
          this.activity.onShare(null, bean);
          AnalyticsEvents.trackFunEvent("preview_share");
          AnalyticsEvents.trackGrowingEvent("editor", "function", "share_" + UserSettings.getFunctionEntrance() + "_click");
        }
        else
        {
          Toast toast = Toast.makeText(getContext(), bool1 ? R.string.image_broken : R.string.video_broken, Toast.LENGTH_SHORT);
          toast.show();
          VdsAgent.showToast(toast);
          AnalyticsEvents.trackPreviewImageError();
        }
      }
    }
  }

  /**
   * Builds the confirmation dialog once and reuses it, updating only the message on later calls.
   * isImage picks the image or the video wording.
   */
  private void showDeleteDialog(boolean isImage)
  {
    if (this.deleteDialog == null)
    {
      CustomAlertDialog.AlertDialogBuilder builder = new CustomAlertDialog.AlertDialogBuilder(getContext());
      builder.setTitle(R.string.image_preview_delete_dialog_tip);
      builder.setMessage(isImage ? R.string.image_preview_delete_dialog_message : R.string.image_preview_delete_dialog_message1);
      builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
      {
        @Instrumented
        public void onClick(DialogInterface dialog, int which)
        {
          VdsAgent.onClick(this, dialog, which);
          ImagePreviewView.this.deleteDialog.dismiss();
        }
      });
      builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener()
      {
        @Instrumented
        public void onClick(DialogInterface dialog, int which)
        {
          VdsAgent.onClick(this, dialog, which);
          synchronized (ImagePreviewView.this.dataLock)
          {
            // The index is read when the user confirms, not when the dialog was opened.
            int i = ImagePreviewView.this.viewPager.getCurrentItem();
            BitmapBean bean = ImagePreviewView.this.bitmapBeans.get(i);
            // The bean is removed only if deleteMedia reports success. On failure the list and
            // pager are unchanged and the failure toast shows.
            if (BitmapUtils.deleteMedia(ImagePreviewView.this.getContext(), bean.uri, bean.path))
            {
              // Entrance 2 passes 4 and entrance 4 passes 3 to setNeedRefresh; other entrances
              // flag nothing.
              if (ImagePreviewView.this.activity.getEntrance() == 2) {
                ImagePreviewView.this.activity.setNeedRefresh(4);
              } else if (ImagePreviewView.this.activity.getEntrance() == 4) {
                ImagePreviewView.this.activity.setNeedRefresh(3);
              }
              ImagePreviewView.this.bitmapBeans.remove(i);
              ImagePreviewView.this.pagerAdapter.notifyDataSetChanged();
              // When the last item is deleted, a list loaded here shows the empty view, while
              // external data finishes the activity.
              if (ImagePreviewView.this.bitmapBeans.size() == 0)
              {
                ImagePreviewView.this.deleteDialog.dismiss();
                if (!ImagePreviewView.this.fromExternalData) {
                  ImagePreviewView.this.setEmptyGalleryViewVisibility(true);
                } else {
                  ImagePreviewView.this.activity.finish();
                }
                return;
              }
              // Resetting the adapter rebuilds the pages, and the index is clamped so that
              // removing the final item moves back one. For example, deleting index 4 of 5 leaves
              // 4 items and selects index 3. Deleting index 2 keeps index 2, which now holds the
              // next item.
              ImagePreviewView.this.viewPager.setAdapter(ImagePreviewView.this.pagerAdapter);
              if (i > ImagePreviewView.this.bitmapBeans.size() - 1) {
                i = ImagePreviewView.this.bitmapBeans.size() - 1;
              }
              ImagePreviewView.this.viewPager.setCurrentItem(i, true);
              ImagePreviewView.this.onPageChanged(i);
              Toast toast = Toast.makeText(ImagePreviewView.this.getContext(), R.string.delete_success, Toast.LENGTH_SHORT);
              toast.show();
              VdsAgent.showToast(toast);
            }
            else
            {
              Toast toast = Toast.makeText(ImagePreviewView.this.getContext(), R.string.delete_fail, Toast.LENGTH_SHORT);
              toast.show();
              VdsAgent.showToast(toast);
            }
          }
          // Reached after both success and failure; the empty-list path already dismissed the
          // dialog and returned.
          ImagePreviewView.this.deleteDialog.dismiss();
        }
      });
      this.deleteDialog = builder.create();
      this.deleteDialog.setCancelable(true);
      this.deleteDialog.setCanceledOnTouchOutside(false);
      this.deleteDialog.show();
      VdsAgent.showDialog((Dialog)this.deleteDialog);
      TextStyler.styleDialog(this.deleteDialog);
    }
    else
    {
      this.deleteDialog.setMessage(getResources().getString(isImage ? R.string.image_preview_delete_dialog_message : R.string.image_preview_delete_dialog_message1));
      this.deleteDialog.show();
      VdsAgent.showDialog((Dialog)this.deleteDialog);
    }
  }

  /**
   * Only attached pager children are checked, so the current video plays only if its view is
   * attached at the time.
   */
  public void playCurrentVideo()
  {
    int i = this.viewPager.getChildCount();
    for (int j = 0; j < i; j++)
    {
      View child = this.viewPager.getChildAt(j);
      if ((child instanceof PlayImageView))
      {
        PlayImageView playImageView = (PlayImageView)child;
        if (playImageView.getPosition() == this.viewPager.getCurrentItem()) {
          playImageView.play();
        }
      }
    }
  }

  /**
   * Releases every attached video page, current or not; destroyItem also releases each one when
   * its page is removed.
   */
  public void releaseVideos()
  {
    int i = this.viewPager.getChildCount();
    for (int j = 0; j < i; j++)
    {
      View child = this.viewPager.getChildAt(j);
      if ((child instanceof PlayImageView)) {
        ((PlayImageView)child).release();
      }
    }
  }

  /**
   * Teardown. Clearing the session listener stops a pending onTasksDone from starting a new load.
   * Afterwards getCount reports 0, and insertCapturedImage finishes the activity because the list
   * is null.
   */
  public void release()
  {
    this.previewController.stop();
    CameraSessionManager.getInstance().setTaskListener(null);
    synchronized (this.dataLock)
    {
      if (this.viewPager != null)
      {
        clearTiles();
        // The adapter is detached before the list is cleared, so the pager is not asked for items
        // that are gone.
        this.viewPager.setAdapter(null);
      }
      if (this.bitmapBeans != null)
      {
        this.bitmapBeans.clear();
        this.bitmapBeans = null;
      }
      return;
    }
  }

  private void clearTiles()
  {
    int i = this.viewPager.getChildCount();
    for (int j = 0; j < i; j++)
    {
      View child = this.viewPager.getChildAt(j);
      if (child != null) {
        boolean isTiled = child instanceof TiledBitmapView;
      }
    }
  }

  /**
   * kind 1 is the bottom panel, 2 the top panel and 3 the media-type indicator; show picks the in
   * or out variant. Bottom animations are loaded once, and only when edit controls are shown. Top
   * animations are reloaded on every call. Indicator animators fade alpha between 0 and 1. Panel
   * animations are forced to 200 ms.
   */
  private void prepareAnimation(int kind, boolean show)
  {
    if (kind == 1)
    {
      if (!this.hideEditControls)
      {
        if (show)
        {
          if (this.bottomInAnimation == null)
          {
            this.bottomInAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.bottom_in);
            this.bottomInAnimation.setDuration(200L);
          }
        }
        else if (this.bottomOutAnimation == null)
        {
          this.bottomOutAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.bottom_out);
          this.bottomOutAnimation.setDuration(200L);
        }
      }
    }
    else if (kind == 2)
    {
      if (show)
      {
        this.topInAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.top_in);
        this.topInAnimation.setDuration(200L);
      }
      else
      {
        this.topOutAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.top_out);
        this.topOutAnimation.setDuration(200L);
      }
    }
    else if (kind == 3) {
      if (show) {
        this.showIndicatorAnimator = ObjectAnimator.ofFloat(this.mediaTypeIndicator, "alpha", new float[] { 0.0F, 1.0F });
      } else {
        this.hideIndicatorAnimator = ObjectAnimator.ofFloat(this.mediaTypeIndicator, "alpha", new float[] { 1.0F, 0.0F });
      }
    }
  }

  /**
   * With edit controls hidden, only the top panel matters: hidden shows it, visible hides it.
   * Otherwise both panels return only when both are gone, and any other state hides them. Hiding
   * always goes through message 291, with earlier copies removed first so only one hide runs.
   */
  private void toggleControls()
  {
    if (this.hideEditControls) {
      if (this.topPanel.getVisibility() == View.GONE)
      {
        prepareAnimation(2, true);
        this.topPanel.setVisibility(View.VISIBLE);
        this.topPanel.startAnimation(this.topInAnimation);
        // The indicator fades in only if setOprationVisible made it visible for the current bean.
        if (this.mediaTypeIndicator.getVisibility() == View.VISIBLE) {
          this.showIndicatorAnimator.start();
        }
      }
      else
      {
        this.messageHandler.removeMessages(291);
        this.messageHandler.sendEmptyMessage(291);
      }
    } else if ((this.bottomHideTarget.getVisibility() == View.GONE) && (this.topPanel.getVisibility() == View.GONE))
    {
      prepareAnimation(1, true);
      this.bottomHideTarget.setVisibility(View.VISIBLE);
      this.bottomHideTarget.startAnimation(this.bottomInAnimation);
      prepareAnimation(2, true);
      this.topPanel.setVisibility(View.VISIBLE);
      this.topPanel.startAnimation(this.topInAnimation);
      if (this.mediaTypeIndicator.getVisibility() == View.VISIBLE) {
        this.showIndicatorAnimator.start();
      }
    }
    else
    {
      this.messageHandler.removeMessages(291);
      this.messageHandler.sendEmptyMessage(291);
    }
  }

  /**
   * Back first closes the hint and otherwise toggles the panels; it does not finish the activity
   * here.
   */
  public void onBackPressed()
  {
    if ((this.hintView != null) && (this.hintView.getVisibility() == View.VISIBLE)) {
      this.hintView.setVisibility(View.GONE);
    } else {
      toggleControls();
    }
  }

  /**
   * Posts the 1-based counter, so position 0 shows "1/total", and refreshes the action buttons for
   * the bean. It then pauses every attached video page except the one at position, and plays that
   * one if it is attached.
   */
  private void onPageChanged(int position)
  {
    Message message = Message.obtain(this.messageHandler, 564);
    message.arg1 = (position + 1);
    this.messageHandler.sendMessage(message);
    setOprationVisible(position);
    int i = this.viewPager.getChildCount();
    PlayImageView currentPlayImageView = null;
    for (int j = 0; j < i; j++)
    {
      View child = this.viewPager.getChildAt(j);
      if ((child instanceof PlayImageView))
      {
        PlayImageView otherPlayImageView = (PlayImageView)child;
        if (otherPlayImageView.getPosition() != position) {
          otherPlayImageView.pause();
        } else {
          currentPlayImageView = otherPlayImageView;
        }
      }
    }
    if (currentPlayImageView == null) {
      return;
    }
    currentPlayImageView.play();
  }

  /**
   * Needs a non-empty list, because position is clamped into 0 to size-1 before the bean is read.
   * All three actions are re-enabled, then the indicator and GIF button are set from the bean's
   * type.
   */
  private void setOprationVisible(int position)
  {
    synchronized (this.dataLock)
    {
      position = Math.min(this.bitmapBeans.size() - 1, Math.max(position, 0));
      BitmapBean bean = this.bitmapBeans.get(position);
      this.shareButton.setAlpha(1.0F);
      this.shareButton.setEnabled(true);
      this.editButton.setAlpha(1.0F);
      this.editButton.setEnabled(true);
      this.deleteButton.setAlpha(1.0F);
      this.deleteButton.setEnabled(true);
      if (StateChecks.isStateOne(bean.type))
      {
        this.mediaTypeIndicator.setImageResource(R.drawable.preview_iocn_gif);
        this.mediaTypeIndicator.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the GIF button's layout space, while the indicator uses GONE.
        this.gifButton.setVisibility(View.INVISIBLE);
      }
      else
      {
        // Only supported isStateFour videos show the play indicator and the GIF button. The
        // indicator's alpha follows the top panel, so it stays hidden with the panels and fades in
        // with them.
        if ((StateChecks.isStateFour(bean.type)) && (MediaFileUtils.isSupportedVideo(bean.path)))
        {
          this.mediaTypeIndicator.setImageResource(R.drawable.preview_iocn_play);
          this.mediaTypeIndicator.setVisibility(View.VISIBLE);
          if (this.topPanel.getVisibility() == View.GONE) {
            this.mediaTypeIndicator.setAlpha(0.0F);
          } else {
            this.mediaTypeIndicator.setAlpha(1.0F);
          }
          // Seeing such a video clears the dynamic-preview tip setting.
          if (UserSettings.isShowImgPreviewDynamicTip()) {
            UserSettings.setShowImgPreviewDynamicTip(false);
          }
          this.gifButton.setVisibility(View.VISIBLE);
          return;
        }
        // Every other type hides the indicator and keeps the GIF button's space.
        this.gifButton.setVisibility(View.INVISIBLE);
        this.mediaTypeIndicator.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Adds the media at uri to the front of the list and selects it. If the list is gone, as after
   * release(), the activity finishes. If the query returns null, nothing changes. Existing items
   * shift up one index, so the adapter is notified and reset before index 0 is selected.
   */
  public void insertCapturedImage(Uri uri)
  {
    synchronized (this.dataLock)
    {
      if (this.bitmapBeans == null)
      {
        this.activity.finish();
        return;
      }
      BitmapBean bean = BitmapUtils.queryMediaBean(getContext(), uri);
      if (bean != null)
      {
        this.bitmapBeans.add(0, bean);
        this.pagerAdapter.notifyDataSetChanged();
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setCurrentItem(0, true);
        onPageChanged(0);
      }
      return;
    }
  }

  /**
   * Returns a new list holding the same beans, built under dataLock so callers can iterate it
   * without the lock. Returns null when nothing is loaded.
   */
  public ArrayList<BitmapBean> getData()
  {
    synchronized (this.dataLock)
    {
      if (this.bitmapBeans != null)
      {
        int i = this.bitmapBeans.size();
        ArrayList<BitmapBean> list = new ArrayList<>(i);
        for (int j = 0; j < i; j++) {
          list.add(this.bitmapBeans.get(j));
        }
        return list;
      }
      return null;
    }
  }

  /**
   * Returns 0 when the pager is missing.
   */
  public int getPosition()
  {
    if (this.viewPager != null) {
      return this.viewPager.getCurrentItem();
    }
    return 0;
  }

  /**
   * Replaces the list with the caller's, enables paging and opens at position clamped to the last
   * index. An empty or null list shows the empty view instead and leaves paging as it was.
   */
  public void setDataAndPosition(ArrayList<BitmapBean> beans, int position, int hasAd, int adPosition)
  {
    synchronized (this.dataLock)
    {
      this.bitmapBeans = beans;
      if ((this.bitmapBeans == null) || (this.bitmapBeans.size() == 0))
      {
        setEmptyGalleryViewVisibility(true);
        return;
      }
      setEmptyGalleryViewVisibility(false);
      position = Math.min(this.bitmapBeans.size() - 1, position);
      this.viewPager.setPagingEnabled(true);
      this.viewPager.setAdapter(this.pagerAdapter);
      this.viewPager.setCurrentItem(position);
      onPageChanged(position);
      return;
    }
  }

  /**
   * Adopts an external list and sets fromExternalData. An empty list, or a first bean without a
   * path, finishes the activity. The title is the first bean's file name rather than a counter,
   * until a page selection posts the counter.
   */
  public void setData(ArrayList<BitmapBean> beans)
  {
    synchronized (this.dataLock)
    {
      this.fromExternalData = true;
      this.bitmapBeans = beans;
      if ((this.bitmapBeans == null) || (this.bitmapBeans.size() == 0))
      {
        this.activity.finish();
        return;
      }
      setEmptyGalleryViewVisibility(false);
      this.viewPager.setPagingEnabled(true);
      this.viewPager.setAdapter(this.pagerAdapter);
      this.viewPager.setCurrentItem(0);
      BitmapBean bean = this.bitmapBeans.get(0);
      if ((bean == null) || (bean.path == null))
      {
        this.activity.finish();
      }
      else
      {
        // The file name is the text after the last separator. For example, "/dir/sub/photo.jpg"
        // yields "photo.jpg", and a path with no separator is used whole.
        int i = bean.path.lastIndexOf(File.separator);
        String str = i == -1 ? bean.path : bean.path.substring(i + 1, bean.path.length());
        this.messageHandler.sendMessage(Message.obtain(this.messageHandler, 837, str));
      }
      return;
    }
  }

  /**
   * Does the list part of release() but keeps the list object and the helper running; it runs
   * before the gallery opens for a result.
   */
  private void clearData()
  {
    synchronized (this.dataLock)
    {
      if (this.viewPager != null)
      {
        clearTiles();
        this.viewPager.setAdapter(null);
      }
      if (this.bitmapBeans != null) {
        this.bitmapBeans.clear();
      }
      return;
    }
  }

  /**
   * Starts the full-gallery load now if the camera session has no pending tasks. Otherwise it
   * registers a listener that starts the load on the UI thread once they finish, unless the
   * activity is finishing, and shows the spinner meanwhile. The check and the registration both
   * happen while holding the session object's monitor.
   */
  public void loadGallery(final int position, final boolean paramBoolean)
  {
    synchronized (CameraSessionManager.getInstance())
    {
      if (!CameraSessionManager.getInstance().hasPendingTasks())
      {
        createGalleryLoadTask(position, paramBoolean).executeOnExecutor(AsyncTask.DATABASE_THREAD_EXECUTOR, new String[0]);
      }
      else
      {
        CameraSessionManager.getInstance().setTaskListener(new CameraSessionManager.TaskListener()
        {
          public void onTasksDone()
          {
            if (!ImagePreviewView.this.activity.isFinishing()) {
              ImagePreviewView.this.activity.runOnUiThread(new Runnable()
              {
                public void run()
                {
                  ImagePreviewView.this.createGalleryLoadTask(position, paramBoolean).executeOnExecutor(AsyncTask.DATABASE_THREAD_EXECUTOR, new String[0]);
                }
              });
            }
          }
        });
        showLoadingDialog();
      }
      return;
    }
  }

  /**
   * Lazily inflates the empty view from its ViewStub on first use and caches it. If the stub has
   * already been replaced, the layout is looked up by its own id instead. Fonts, texts and the
   * button listener are set once, when the view is first found.
   */
  private View getEmptyGalleryView()
  {
    if (this.emptyGalleryView == null)
    {
      ViewStub stub = (ViewStub)findViewById(R.id.empty_gallery_viewstub_id);
      if (stub != null) {
        this.emptyGalleryView = stub.inflate();
      } else {
        this.emptyGalleryView = findViewById(R.id.empty_gallery_layout_id);
      }
      if (this.emptyGalleryView != null)
      {
        TextView titleView = (TextView)this.emptyGalleryView.findViewById(R.id.empty_title);
        TextStyler.applyFont(titleView);
        TextView contentView = (TextView)this.emptyGalleryView.findViewById(R.id.empty_content);
        TextStyler.applyFont(contentView);
        View emptyButton = this.emptyGalleryView.findViewById(R.id.empty_bt);
        titleView.setText(R.string.gallery_empty_title);
        contentView.setText(R.string.gallery_empty_content);
        emptyButton.setVisibility(View.VISIBLE);
        // Opens MainActivity on page 0, like the camera button.
        emptyButton.setOnClickListener(new View.OnClickListener()
        {
          @Instrumented
          public void onClick(View v)
          {
            VdsAgent.onClick(this, v);
            Intent intent = new Intent(ImagePreviewView.this.activity, MainActivity.class);
            intent.putExtra("com.melbera.camera.extra.PAGE", 0);
            intent.setFlags(872415232);
            ImagePreviewView.this.activity.startActivity(intent);
          }
        });
      }
    }
    return this.emptyGalleryView;
  }

  /**
   * Showing dims share, edit and delete to 0.6 alpha, disables them and clears the title. Hiding
   * restores them only if the empty view was ever created, since only the showing branch dims them
   * and it always creates that view.
   */
  private void setEmptyGalleryViewVisibility(boolean visible)
  {
    if (visible)
    {
      if (this.hideEditControls)
      {
        this.shareButton.setAlpha(0.6F);
        this.shareButton.setEnabled(false);
        this.editButton.setAlpha(0.6F);
        this.editButton.setEnabled(false);
        this.deleteButton.setAlpha(0.6F);
        this.deleteButton.setEnabled(false);
      }
      else
      {
        this.shareButton.setAlpha(0.6F);
        this.shareButton.setEnabled(false);
        this.editButton.setAlpha(0.6F);
        this.editButton.setEnabled(false);
        this.deleteButton.setAlpha(0.6F);
        this.deleteButton.setEnabled(false);
      }
      this.titleText.setText(null);
      getEmptyGalleryView().setVisibility(View.VISIBLE);
    }
    else if (this.emptyGalleryView != null)
    {
      if (this.hideEditControls)
      {
        this.shareButton.setAlpha(1.0F);
        this.shareButton.setEnabled(true);
        this.editButton.setAlpha(1.0F);
        this.editButton.setEnabled(true);
        this.deleteButton.setAlpha(1.0F);
        this.deleteButton.setEnabled(true);
      }
      else
      {
        this.shareButton.setAlpha(1.0F);
        this.shareButton.setEnabled(true);
        this.editButton.setAlpha(1.0F);
        this.editButton.setEnabled(true);
        this.deleteButton.setAlpha(1.0F);
        this.deleteButton.setEnabled(true);
      }
      this.emptyGalleryView.setVisibility(View.GONE);
    }
  }

  /**
   * Sets the camera icon only while that button is visible, then the GIF icon and the pager
   * background.
   */
  public void updateIcons()
  {
    if (this.photoButton.getVisibility() == View.VISIBLE) {
      this.photoButton.setImageResource(R.drawable.preview_iocn_cam);
    }
    this.gifButton.setImageResource(R.drawable.preview_iocn_changegif);
    this.viewPager.setBackgroundResource(R.drawable.preview_main_bg);
  }

  /**
   * Creates the horizontal dialog once. Each call dismisses it, reapplies the count format,
   * cancelability, title and max, shows it and resets progress to 0. With showCounts the format
   * prints current over max, such as "46/100"; null hides the numbers.
   */
  private void showProgressDialog(String title, int max, boolean cancelable, boolean showCounts)
  {
    if (this.progressDialog == null)
    {
      this.progressDialog = new ProgressDialog(this.activity, ProgressDialog.THEME_HOLO_LIGHT);
      this.progressDialog.setCanceledOnTouchOutside(false);
      this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    }
    dismissProgressDialog();
    this.progressDialog.setProgressNumberFormat(showCounts ? "%1d/%2d" : null);
    this.progressDialog.setCancelable(cancelable);
    this.progressDialog.setTitle(title);
    this.progressDialog.setMax(max);
    this.progressDialog.show();
    VdsAgent.showDialog((Dialog)this.progressDialog);
    this.progressDialog.setProgress(0);
  }

  /**
   * Dismisses only when the dialog is showing and the activity is not finishing; any throwable is
   * logged instead of reaching the caller.
   */
  private void dismissProgressDialog()
  {
    try
    {
      if ((this.progressDialog != null) && (this.progressDialog.isShowing()) && (!this.activity.isFinishing())) {
        this.progressDialog.dismiss();
      }
    }
    catch (Throwable t)
    {
      Log.e("ImagePreviewView", "", t);
    }
  }

  /**
   * Only a usable, supported isStateFour video qualifies; otherwise nothing happens. The converter
   * writes to a new output file and reports through callbacks, each of which moves UI work to the
   * UI thread. On success the GIF is copied into the album, inserted as media and placed at the
   * front of the list.
   */
  private void convertToGif()
  {
    synchronized (this.dataLock)
    {
      if ((this.bitmapBeans == null) || (this.bitmapBeans.size() == 0))
      {
        setEmptyGalleryViewVisibility(true);
        return;
      }
      int i = this.viewPager.getCurrentItem();
      BitmapBean bean = this.bitmapBeans.get(i);
      if ((StateChecks.isStateFour(bean.type)) && (MediaFileUtils.isSupportedVideo(bean.path)) && (bean.isAble))
      {
        try
        {
          File videoFile = new File(bean.path);
          GifConverter gifConverter = new GifConverter(videoFile, MediaFileUtils.createOutputFile(this.activity, 4, false), new GifConverter.GifConverterCallback()
          {
            public void onFailed(final File gifFile)
            {
              gifFile.delete();
              ImagePreviewView.this.activity.runOnUiThread(new Runnable()
              {
                public void run()
                {
                  if (gifFile != null) {
                    gifFile.delete();
                  }
                  ImagePreviewView.this.dismissProgressDialog();
                  Toast toast = Toast.makeText(ImagePreviewView.this.activity, R.string.video_edit_save_failed, Toast.LENGTH_SHORT);
                  toast.show();
                  VdsAgent.showToast(toast);
                }
              });
            }

            public void onProgress(final float progress)
            {
              ImagePreviewView.this.activity.runOnUiThread(new Runnable()
              {
                public void run()
                {
                  if (ImagePreviewView.this.progressDialog != null) {
                    // progress runs from 0 to 1 against a max of 100, and adding 0.5 before
                    // truncation rounds it, so 0.456 becomes 46.
                    ImagePreviewView.this.progressDialog.setProgress((int)(progress * 100.0F + 0.5F));
                  }
                }
              });
            }

            public void onSuccess(final File gifFile)
            {
              // Decodes only the bounds, which gives the MIME type and pixel size that insertImage
              // needs without loading pixels.
              final BitmapFactory.Options options = new BitmapFactory.Options();
              options.inSampleSize = 1;
              options.inJustDecodeBounds = true;
              BitmapFactory.decodeFile(gifFile.getAbsolutePath(), options);
              // Copying into the album and inserting the media row run off the UI thread. The list
              // is updated only if a Uri comes back.
              new Thread()
              {
                public void run()
                {
                  super.run();
                  File albumFile = MediaFileUtils.copyToAlbum(ImagePreviewView.this.activity, gifFile, options.outMimeType);
                  final Uri uri = MediaFileUtils.insertImage(ImagePreviewView.this.activity, albumFile.getName(), options.outMimeType, System.currentTimeMillis(), null, 0, (int)albumFile.length(), albumFile.getAbsolutePath(), options.outWidth, options.outHeight);
                  // A null Uri only dismisses the progress dialog; no toast is shown and the list
                  // is unchanged.
                  if (uri != null) {
                    ImagePreviewView.this.activity.runOnUiThread(new Runnable()
                    {
                      public void run()
                      {
                        ImagePreviewView.this.dismissProgressDialog();
                        ImagePreviewView.this.insertCapturedImage(uri);
                        // Entrance 2 passes 4 to setNeedRefresh, as after a delete.
                        if (ImagePreviewView.this.activity.getEntrance() == 2) {
                          ImagePreviewView.this.activity.setNeedRefresh(4);
                        }
                        Toast toast = Toast.makeText(ImagePreviewView.this.activity, ImagePreviewView.this.getResources().getString(R.string.image_edit_save_success), Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                      }
                    });
                  } else {
                    ImagePreviewView.this.activity.runOnUiThread(new Runnable()
                    {
                      public void run()
                      {
                        ImagePreviewView.this.dismissProgressDialog();
                      }
                    });
                  }
                }
              }
              .start();
            }
          });
          // Shown before start, so progress callbacks find the dialog. Its max of 100 matches the
          // scaling in onProgress, and it cannot be cancelled.
          showProgressDialog(this.activity.getString(R.string.more_menu_convert_to_gif), 100, false, true);
          gifConverter.start();
        }
        catch (Exception e)
        {
          // Reached when creating the output file or the converter, or starting it, throws.
          Toast toast = Toast.makeText(this.activity, R.string.video_edit_open_failed, Toast.LENGTH_SHORT);
          toast.show();
          VdsAgent.showToast(toast);
        }
      }
      return;
    }
  }

  /**
   * Always returns false.
   */
  public boolean isGalleryMode()
  {
    return false;
  }

  /**
   * Pager adapter over the outer bitmapBeans. Each page is a view chosen by bean type and serves
   * as its own key object. Building a page also measures or preloads nearby beans in the current
   * drag direction.
   */
  public class PreviewPagerAdapter
    extends PagerAdapter
  {
    private Context context;
    /**
     * Only ever set to -1 in this class, which makes getItemPosition report every page as changed.
     */
    private int cachedPosition;

    public PreviewPagerAdapter(Context context)
    {
      this.context = context;
      this.cachedPosition = -1;
    }

    /**
     * Resets cachedPosition before the pager re-queries item positions.
     */
    public void notifyDataSetChanged()
    {
      this.cachedPosition = -1;
      super.notifyDataSetChanged();
    }

    /**
     * POSITION_NONE makes the pager destroy and rebuild a page on notifyDataSetChanged. With
     * cachedPosition at -1, as it always is here, every page is rebuilt, so deletions and front
     * inserts redraw the shifted content.
     */
    public int getItemPosition(Object object)
    {
      if (this.cachedPosition == -1) {
        return POSITION_NONE;
      }
      int i = -2;
      if ((object instanceof DisplayHolder)) {
        i = ((DisplayHolder)object).getPosition();
      }
      if (i == this.cachedPosition) {
        return POSITION_NONE;
      }
      return POSITION_UNCHANGED;
    }

    /**
     * Video pages release their player before removal. Tiled views are reset after removal, then
     * the recycler runs for the current item.
     */
    public void destroyItem(ViewGroup container, int position, Object object)
    {
      View view = (View)object;
      if ((view instanceof PlayImageView)) {
        ((PlayImageView)view).release();
      }
      container.removeView(view);
      if ((view instanceof TiledBitmapView)) {
        ((TiledBitmapView)view).reset();
      }
      ImagePreviewView.this.viewRecycler.recycle(container, ImagePreviewView.this.viewPager.getCurrentItem());
    }

    /**
     * Picks a view by bean type under dataLock. isStateOne beans get an animated BitmapImageView;
     * isStateTwoOrThree beans get a tiled view from the recycler; other zero-to-three beans get a
     * plain BitmapImageView. Supported videos get an inline PlayImageView, and the rest get a
     * VideoImageView. The current page is added on top and other pages at index 0, behind it.
     */
    public Object instantiateItem(ViewGroup container, final int position)
    {
      synchronized (ImagePreviewView.this.dataLock)
      {
        BitmapBean bean = ImagePreviewView.this.bitmapBeans.get(position);
        int i = bean.type;
        if (StateChecks.isStateZeroToThree(i))
        {
          if (StateChecks.isStateOne(i))
          {
            BitmapImageView gifView = new BitmapImageView(this.context);
            boolean bool1 = gifView.getImageView().loadGif(bean.path);
            gifView.getImageView().setOnViewTapListener(new ZoomAttacher.ViewTapListener()
            {
              public void onViewTap(View view, float x, float y)
              {
                if ((ImagePreviewView.this.hintView != null) && (ImagePreviewView.this.hintView.getVisibility() == View.VISIBLE)) {
                  ImagePreviewView.this.hintView.setVisibility(View.GONE);
                } else {
                  ImagePreviewView.this.toggleControls();
                }
              }
            });
            if (ImagePreviewView.this.viewPager.getCurrentItem() == position) {
              container.addView(gifView);
            } else {
              container.addView(gifView, 0);
            }
            // If the GIF cannot be decoded, the bean is changed to type 0 and loaded as a still
            // image. From then on setOprationVisible and the preloaders treat it as a plain image.
            if (!bool1)
            {
              bean.type = 0;
              loadImage(gifView, bean);
              preloadAround(position, gifView, ImagePreviewView.this.scrollingForward);
            }
            Drawable drawable = gifView.getImageView().getDrawable();
            if ((drawable instanceof GifDrawable)) {
              ((GifDrawable)drawable).setLoopCount(65535);
            }
            preloadNeighbors(position, ImagePreviewView.this.scrollingForward);
            gifView.setPosition(position);
            ImagePreviewView.this.viewRecycler.recycle(container, ImagePreviewView.this.viewPager.getCurrentItem());
            return gifView;
          }
          if (StateChecks.isStateTwoOrThree(i))
          {
            // Tiled views come from the recycler's pool rather than being created here, and
            // destroyItem resets them on removal.
            final TiledBitmapView tiledBitmapView = ImagePreviewView.this.viewRecycler.obtainTiledBitmapView(ImagePreviewView.this.activity);
            tiledBitmapView.getImageView().setOnViewTapListener(new ZoomAttacher.ViewTapListener()
            {
              public void onViewTap(View view, float x, float y)
              {
                if ((ImagePreviewView.this.hintView != null) && (ImagePreviewView.this.hintView.getVisibility() == View.VISIBLE)) {
                  ImagePreviewView.this.hintView.setVisibility(View.GONE);
                } else {
                  ImagePreviewView.this.toggleControls();
                }
              }
            });
            // On success the placeholder display view is hidden; a null result shows the broken
            // state, and any exception from that is ignored.
            MediaImageLoader.loadLargeImage(ImagePreviewView.this.activity, bean.path, -1, tiledBitmapView.getImageView(), new MediaImageLoader.ImageLoaderCallback()
            {
              public void onLoaded(Object result)
              {
                if (result != null) {
                  tiledBitmapView.hideDisplayView();
                } else {
                  try
                  {
                    ImagePreviewView.PreviewPagerAdapter.this.showBrokenState(tiledBitmapView);
                  }
                  catch (Exception e) {}
                }
              }
            });
            if (ImagePreviewView.this.viewPager.getCurrentItem() == position) {
              container.addView(tiledBitmapView);
            } else {
              container.addView(tiledBitmapView, 0);
            }
            preloadNeighbors(position, ImagePreviewView.this.scrollingForward);
            tiledBitmapView.setPosition(position);
            ImagePreviewView.this.viewRecycler.recycle(container, ImagePreviewView.this.viewPager.getCurrentItem());
            return tiledBitmapView;
          }
          BitmapImageView bitmapImageView = new BitmapImageView(this.context);
          loadImage(bitmapImageView, bean);
          bitmapImageView.getImageView().setOnViewTapListener(new ZoomAttacher.ViewTapListener()
          {
            public void onViewTap(View view, float x, float y)
            {
              if ((ImagePreviewView.this.hintView != null) && (ImagePreviewView.this.hintView.getVisibility() == View.VISIBLE)) {
                ImagePreviewView.this.hintView.setVisibility(View.GONE);
              } else {
                ImagePreviewView.this.toggleControls();
              }
            }
          });
          if (ImagePreviewView.this.viewPager.getCurrentItem() == position) {
            container.addView(bitmapImageView);
          } else {
            container.addView(bitmapImageView, 0);
          }
          preloadAround(position, bitmapImageView, ImagePreviewView.this.scrollingForward);
          preloadNeighbors(position, ImagePreviewView.this.scrollingForward);
          bitmapImageView.setPosition(position);
          ImagePreviewView.this.viewRecycler.recycle(container, ImagePreviewView.this.viewPager.getCurrentItem());
          return bitmapImageView;
        }
        if (MediaFileUtils.isSupportedVideo(bean.path))
        {
          PlayImageView playImageView = new PlayImageView(this.context);
          loadImage(playImageView, bean);
          playImageView.setVideoImageViewListener(new View.OnClickListener()
          {
            @Instrumented
            public void onClick(View v)
            {
              VdsAgent.onClick(this, v);
              if ((ImagePreviewView.this.hintView != null) && (ImagePreviewView.this.hintView.getVisibility() == View.VISIBLE)) {
                ImagePreviewView.this.hintView.setVisibility(View.GONE);
              } else {
                ImagePreviewView.this.toggleControls();
              }
            }
          });
          // True only for the current page; PlayImageView adds itself to the container.
          boolean bool2;
          if (ImagePreviewView.this.viewPager.getCurrentItem() == position) {
            bool2 = true;
          } else {
            bool2 = false;
          }
          playImageView.addToGroup(container, bean, bool2);
          preloadAround(position, playImageView, ImagePreviewView.this.scrollingForward);
          preloadNeighbors(position, ImagePreviewView.this.scrollingForward);
          playImageView.setPosition(position);
          // The current page starts playing as soon as it is built, and onPageChanged starts and
          // pauses pages as selection moves.
          if (position == ImagePreviewView.this.viewPager.getCurrentItem()) {
            playImageView.play();
          }
          ImagePreviewView.this.viewRecycler.recycle(container, ImagePreviewView.this.viewPager.getCurrentItem());
          return playImageView;
        }
        VideoImageView videoImageView = new VideoImageView(this.context);
        loadImage(videoImageView, bean);
        videoImageView.setPlayVideoListener(new View.OnClickListener()
        {
          @Instrumented
          public void onClick(View v)
          {
            VdsAgent.onClick(this, v);
            // The bean is looked up by position at click time, not captured when the page was
            // built.
            BitmapUtils.playVideo(ImagePreviewView.PreviewPagerAdapter.this.context, ImagePreviewView.this.bitmapBeans.get(position).uri);
          }
        });
        videoImageView.setVideoImageViewListener(new View.OnClickListener()
        {
          @Instrumented
          public void onClick(View v)
          {
            VdsAgent.onClick(this, v);
            if ((ImagePreviewView.this.hintView != null) && (ImagePreviewView.this.hintView.getVisibility() == View.VISIBLE)) {
              ImagePreviewView.this.hintView.setVisibility(View.GONE);
            } else {
              ImagePreviewView.this.toggleControls();
            }
          }
        });
        if (ImagePreviewView.this.viewPager.getCurrentItem() == position) {
          container.addView(videoImageView);
        } else {
          container.addView(videoImageView, 0);
        }
        preloadAround(position, videoImageView, ImagePreviewView.this.scrollingForward);
        preloadNeighbors(position, ImagePreviewView.this.scrollingForward);
        videoImageView.setPosition(position);
        ImagePreviewView.this.viewRecycler.recycle(container, ImagePreviewView.this.viewPager.getCurrentItem());
        return videoImageView;
      }
    }

    /**
     * Returns 0 while no list is loaded and after release().
     */
    public int getCount()
    {
      synchronized (ImagePreviewView.this.dataLock)
      {
        if (ImagePreviewView.this.bitmapBeans == null) {
          return 0;
        }
        return ImagePreviewView.this.bitmapBeans.size();
      }
    }

    /**
     * Loads the bean's bitmap and records its size under dataLock. A null or non-Bitmap result
     * marks the bean not usable, which later makes share and edit show the broken toast.
     */
    private void loadBitmapSize(final BitmapBean bean)
    {
      MediaImageLoader.loadBitmap(ImagePreviewView.this.activity, bean.path, new MediaImageLoader.ImageLoaderCallback()
      {
        public void onLoaded(Object result)
        {
          synchronized (ImagePreviewView.this.dataLock)
          {
            if ((result == null) || (!(result instanceof Bitmap)))
            {
              bean.isAble = false;
            }
            else
            {
              bean.width = ((Bitmap)result).getWidth();
              bean.height = ((Bitmap)result).getHeight();
            }
          }
        }
      });
    }

    /**
     * For the bean being built, if it is not isStateOne or isStateTwoOrThree, it measures it when
     * usable or shows the broken state on view. Above position 0 it also measures such usable
     * beans up to three places in the drag direction. Forward checks position+3, +2 and +1 below
     * size. Backward checks position-3, -2 and -1, but only indices above 0; for example, position
     * 2 backward checks only index 1.
     */
    private void preloadAround(int position, View view, boolean forward)
    {
      if (position == 0)
      {
        BitmapBean currentBean = ImagePreviewView.this.bitmapBeans.get(position);
        if ((!StateChecks.isStateTwoOrThree(currentBean.type)) && (!StateChecks.isStateOne(currentBean.type)))
        {
          if (currentBean.isAble) {
            loadBitmapSize(currentBean);
          } else {
            showBrokenState(view);
          }
        }
      }
      else
      {
        BitmapBean currentBean = ImagePreviewView.this.bitmapBeans.get(position);
        if ((!StateChecks.isStateTwoOrThree(currentBean.type)) && (!StateChecks.isStateOne(currentBean.type)))
        {
          if (currentBean.isAble) {
            loadBitmapSize(currentBean);
          } else {
            showBrokenState(view);
          }
        }
        int i;
        BitmapBean neighborBean;
        if (forward)
        {
          i = position + 3;
          if (i < ImagePreviewView.this.bitmapBeans.size())
          {
            neighborBean = ImagePreviewView.this.bitmapBeans.get(i);
            if ((!StateChecks.isStateTwoOrThree(neighborBean.type)) && (!StateChecks.isStateOne(neighborBean.type)) && (neighborBean.isAble)) {
              loadBitmapSize(neighborBean);
            }
          }
          i = position + 2;
          if (i < ImagePreviewView.this.bitmapBeans.size())
          {
            neighborBean = ImagePreviewView.this.bitmapBeans.get(i);
            if ((!StateChecks.isStateTwoOrThree(neighborBean.type)) && (!StateChecks.isStateOne(neighborBean.type)) && (neighborBean.isAble)) {
              loadBitmapSize(neighborBean);
            }
          }
          i = position + 1;
          if (i < ImagePreviewView.this.bitmapBeans.size())
          {
            neighborBean = ImagePreviewView.this.bitmapBeans.get(i);
            if ((!StateChecks.isStateTwoOrThree(neighborBean.type)) && (!StateChecks.isStateOne(neighborBean.type)) && (neighborBean.isAble)) {
              loadBitmapSize(neighborBean);
            }
          }
        }
        else
        {
          i = position - 3;
          if (i > 0)
          {
            neighborBean = ImagePreviewView.this.bitmapBeans.get(i);
            if ((!StateChecks.isStateTwoOrThree(neighborBean.type)) && (!StateChecks.isStateOne(neighborBean.type)) && (neighborBean.isAble)) {
              loadBitmapSize(neighborBean);
            }
          }
          i = position - 2;
          if (i > 0)
          {
            neighborBean = ImagePreviewView.this.bitmapBeans.get(i);
            if ((!StateChecks.isStateTwoOrThree(neighborBean.type)) && (!StateChecks.isStateOne(neighborBean.type)) && (neighborBean.isAble)) {
              loadBitmapSize(neighborBean);
            }
          }
          i = position - 1;
          if (i > 0)
          {
            neighborBean = ImagePreviewView.this.bitmapBeans.get(i);
            if ((!StateChecks.isStateTwoOrThree(neighborBean.type)) && (!StateChecks.isStateOne(neighborBean.type)) && (neighborBean.isAble)) {
              loadBitmapSize(neighborBean);
            }
          }
        }
      }
    }

    /**
     * Warms the loader for usable isStateTwoOrThree beans two and three places ahead, or behind at
     * indices above 0; the adjacent page is not included. The callback is null, so nothing is
     * applied to a view here.
     */
    private void preloadNeighbors(int position, boolean forward)
    {
      int i;
      BitmapBean neighborBean;
      if (forward)
      {
        i = position + 3;
        if (i < ImagePreviewView.this.bitmapBeans.size())
        {
          neighborBean = ImagePreviewView.this.bitmapBeans.get(i);
          if ((StateChecks.isStateTwoOrThree(neighborBean.type)) && (neighborBean.isAble)) {
            MediaImageLoader.loadBitmap(ImagePreviewView.this.activity, neighborBean.path, null);
          }
        }
        i = position + 2;
        if (i < ImagePreviewView.this.bitmapBeans.size())
        {
          neighborBean = ImagePreviewView.this.bitmapBeans.get(i);
          if ((StateChecks.isStateTwoOrThree(neighborBean.type)) && (neighborBean.isAble)) {
            MediaImageLoader.loadBitmap(ImagePreviewView.this.activity, neighborBean.path, null);
          }
        }
      }
      else
      {
        i = position - 3;
        if (i > 0)
        {
          neighborBean = ImagePreviewView.this.bitmapBeans.get(i);
          if ((StateChecks.isStateTwoOrThree(neighborBean.type)) && (neighborBean.isAble)) {
            MediaImageLoader.loadBitmap(ImagePreviewView.this.activity, neighborBean.path, null);
          }
        }
        i = position - 2;
        if (i > 0)
        {
          neighborBean = ImagePreviewView.this.bitmapBeans.get(i);
          if ((StateChecks.isStateTwoOrThree(neighborBean.type)) && (neighborBean.isAble)) {
            MediaImageLoader.loadBitmap(ImagePreviewView.this.activity, neighborBean.path, null);
          }
        }
      }
    }

    /**
     * Turns a page into a broken placeholder: adds a caption below display_view, shrinks the
     * display view to its content and shows the broken icon. Image and video pages also clear
     * their main image, and video pages hide the play button. Other view types are left unchanged.
     */
    private void showBrokenState(View view)
    {
      if ((view instanceof BitmapImageView))
      {
        BitmapImageView bitmapImageView = (BitmapImageView)view;
        TextView textView = new TextView(this.context);
        textView.setText(R.string.image_broken);
        textView.setTextColor(Integer.MAX_VALUE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // BELOW places the text under display_view, and CENTER_HORIZONTAL centres it horizontally.
        layoutParams.addRule(RelativeLayout.BELOW, R.id.display_view);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.topMargin = ImagePreviewView.this.getResources().getDimensionPixelSize(R.dimen.load_error_margin_top);
        bitmapImageView.getDisplayLayout().addView(textView, layoutParams);
        ImageView displayView = bitmapImageView.getDisplayView();
        RelativeLayout.LayoutParams displayParams = (RelativeLayout.LayoutParams)displayView.getLayoutParams();
        displayParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        displayParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        displayView.setLayoutParams(displayParams);
        displayView.setBackgroundDrawable(null);
        displayView.setImageResource(R.drawable.load_image_broken);
        bitmapImageView.getImageView().setImageResource(R.color.transpant);
        bitmapImageView.setDisplayLayoutPaddingBottom(R.dimen.load_error_move);
      }
      else if ((view instanceof VideoImageView))
      {
        VideoImageView videoImageView = (VideoImageView)view;
        TextView textView = new TextView(this.context);
        textView.setText(R.string.video_broken);
        textView.setTextColor(Integer.MAX_VALUE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.display_view);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.topMargin = ImagePreviewView.this.getResources().getDimensionPixelSize(R.dimen.load_error_margin_top);
        videoImageView.getDisplayLayout().addView(textView, layoutParams);
        ImageView displayView = videoImageView.getDisplayView();
        RelativeLayout.LayoutParams displayParams = (RelativeLayout.LayoutParams)displayView.getLayoutParams();
        displayParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        displayParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        displayView.setLayoutParams(displayParams);
        displayView.setBackgroundDrawable(null);
        displayView.setImageResource(R.drawable.load_image_broken);
        videoImageView.getVideoImageView().setImageResource(R.color.transpant);
        videoImageView.setDisplayLayoutPaddingBottom(R.dimen.load_error_move);
        videoImageView.hidePlayButton();
      }
      else if ((view instanceof TiledBitmapView))
      {
        TiledBitmapView tiledBitmapView = (TiledBitmapView)view;
        TextView textView = new TextView(this.context);
        textView.setText(R.string.image_broken);
        textView.setTextColor(Integer.MAX_VALUE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.display_view);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.topMargin = ImagePreviewView.this.getResources().getDimensionPixelSize(R.dimen.load_error_margin_top);
        tiledBitmapView.getDisplayLayout().addView(textView, layoutParams);
        ImageView displayView = tiledBitmapView.getDisplayView();
        RelativeLayout.LayoutParams displayParams = (RelativeLayout.LayoutParams)displayView.getLayoutParams();
        displayParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        displayParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        displayView.setLayoutParams(displayParams);
        displayView.setBackgroundDrawable(null);
        displayView.setImageResource(R.drawable.load_image_broken);
        tiledBitmapView.setDisplayLayoutPaddingBottom(R.dimen.load_error_move);
      }
    }

    /**
     * Loads bean.path into the holder's display view through MediaImageLoader; the callback acts
     * only on failure.
     */
    private void loadImage(DisplayHolder holder, final BitmapBean bean)
    {
      final ImageView displayView = holder.getDisplayView();
      MediaImageLoader.loadImage(ImagePreviewView.this.activity, bean.path, -1, displayView, new MediaImageLoader.ImageLoaderCallback()
      {
        public void onLoaded(Object result)
        {
          // The placeholder is used only when loading failed and nothing is drawn yet.
          // computeFitSize returns width at index 0 and height at index 1.
          if ((result == null) && (displayView.getDrawable() == null))
          {
            // The fit uses the screen size held statically by PicturePreviewActivity, and CENTER
            // scaling keeps the default icon at its own size inside that box.
            int[] size = BitmapUtils.computeFitSize(bean, PicturePreviewActivity.screenWidth, PicturePreviewActivity.screenHeight);
            ViewGroup.LayoutParams layoutParams = displayView.getLayoutParams();
            displayView.setScaleType(ImageView.ScaleType.CENTER);
            layoutParams.height = size[1];
            layoutParams.width = size[0];
            displayView.setLayoutParams(layoutParams);
            displayView.setBackgroundResource(R.color.image_background);
            displayView.setImageResource(R.drawable.image_default);
          }
        }
      });
    }

    /**
     * instantiateItem returns each page view as its key object, so identity comparison is enough.
     */
    public boolean isViewFromObject(View view, Object object)
    {
      return view == object;
    }
  }
}
