/*
 * Full-screen activity that shows images and videos in an ImagePreviewView. It builds that view in
 * one of several ways, picked from the launching intent's action, the saved state, or the
 * "entrance" extra. The entrance value then decides how the back key closes the screen and how
 * results from started activities reload the gallery. It also decides whether finish reports a
 * result. needRefresh holds a refresh code that is saved across recreation and handed back to the
 * caller as "need_refresh" for entrances 2 and 4. The share panel lives from onCreate to
 * onDestroy, and the static start helpers build the intents that onCreate reads.
 */
package com.melbera.camera.ui.image;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Slide;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.melbera.camera.R;
import com.melbera.camera.app.XActivity;
import com.melbera.camera.model.BitmapBean;
import com.melbera.camera.ui.entrance.EntranceActivity;

import defaultpackage.AnalyticsEvents;
import defaultpackage.AppExitHelper;
import defaultpackage.ImageViewLoader;
import defaultpackage.BitmapUtils;
import defaultpackage.ProgressListener;
import defaultpackage.ShareNavigator;
import defaultpackage.SharePanel;
import defaultpackage.UserSettings;

import java.util.ArrayList;

public class PicturePreviewActivity extends XActivity {

  /**
   * Static and rewritten from the display metrics on every onCreate, so they hold the size seen by
   * the most recently created instance.
   */
  public static int screenWidth;
  public static int screenHeight;
  private ImagePreviewView previewView;

  /**
   * Refresh code reported to the caller. It is 0 by default, set to 3 or 4 by onActivityResult,
   * and restored from "need_refresh" in saved state.
   */
  private int needRefresh = 0;

  /**
   * Read from the "entrance" extra (0 when absent) or from saved state. The values 2, 4 and 6 get
   * their own back-key, finish and result handling.
   */
  private int entrance;
  private boolean fromAlbum = false;
  private boolean motionView = false;
  private boolean needShare = false;
  private final int placeholder = 0;
  /**
   * Source name from "EXTRA_MAIN_BTN_ENTRANCE", or null when absent. It is handed to the share
   * panel and gates the tracking methods.
   */
  private String mainBtnEntrance;
  private SharePanel shareHelper;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent cIntent = getIntent();
    entrance = cIntent.getIntExtra("entrance", 0);
    needShare = cIntent.getBooleanExtra("is_need_share", false);
    mainBtnEntrance = cIntent.getStringExtra("EXTRA_MAIN_BTN_ENTRANCE");

    shareHelper = new SharePanel(this);
    DisplayMetrics dm = getResources().getDisplayMetrics();
    PicturePreviewActivity.screenWidth = dm.widthPixels;
    PicturePreviewActivity.screenHeight = dm.heightPixels;
    // The landscape flag is passed to every ImagePreviewView constructor below.
    int orient = getResources().getConfiguration().orientation;
    boolean isLandscape = orient == Configuration.ORIENTATION_LANDSCAPE;

    // Runs before any ImagePreviewView is constructed in the branches below.
    ImageViewLoader.init();

    // Slide transitions are only used when opened from entrance 2 or 4 without saved state
    boolean animationElement = true;
    String action = cIntent.getAction();
    // The branches are tested in order, so a view or motion action wins over saved state, and
    // saved state wins over the entrance extra.
    if (action != null
        && (action.equals(Intent.ACTION_VIEW)
            || "com.melbera.camera.action.MOTION_VIEW_AND_SHARE".equals(action))) {
      if ("com.melbera.camera.action.MOTION_VIEW_AND_SHARE".equals(action)) {
        motionView = true;
      }
      Uri vUri = cIntent.getData();
      // With no data URI, or a URI that yields no BitmapBean, the activity finishes at once, and
      // the return skips setContentView.
      if (vUri == null) {
        finish();
        return;
      }
      ArrayList<BitmapBean> data = new ArrayList<>(1);
      BitmapBean bitmap = BitmapUtils.getBitmapBeanFromUri(this, vUri);
      if (bitmap == null) {
        finish();
        return;
      }
      data.add(bitmap);
      previewView = new ImagePreviewView(this, false, isLandscape, false);
      previewView.setData(data);
      animationElement = false;
    } else if (action != null && "action_show_my_album".equals(action)) {
      fromAlbum = true;
      int position = cIntent.getIntExtra("position", 0);
      previewView = new ImagePreviewView(this, isLandscape, position);
      animationElement = false;
    } else if (savedInstanceState != null) {
      ArrayList<BitmapBean> uris = savedInstanceState.getParcelableArrayList("uri");
      if (uris != null && uris.size() != 0) {
        animationElement = entrance == 4;
        previewView = new ImagePreviewView(this, false, isLandscape, animationElement);
        previewView.setDataAndPosition(uris, savedInstanceState.getInt("position"),
            savedInstanceState.getInt("hasAd"), savedInstanceState.getInt("adPosition"));
        needRefresh = savedInstanceState.getInt("need_refresh");
      } else {
        // With no saved items, only the entrance and page position are restored.
        entrance = savedInstanceState.getInt("entrance");
        int position = savedInstanceState.getInt("position");
        if (entrance == 2) {
          previewView = new ImagePreviewView(this, isLandscape, position);
        } else {
          previewView = new ImagePreviewView(this, isLandscape, position);
        }
      }
      animationElement = false;
    } else if (entrance == 2) {
      int position = cIntent.getIntExtra("position", 0);
      previewView = new ImagePreviewView(this, isLandscape, position);
    } else if (entrance == 4) {
      int position = cIntent.getIntExtra("position", 0);
      previewView = new ImagePreviewView(this, isLandscape, position, true);
    } else {
      // Fallback, taken for example when a start helper sends no action and no entrance 2 or 4.
      previewView = new ImagePreviewView(this, true, isLandscape, false);
      animationElement = false;
    }
    // Transitions are set only after the content view exists, and only for fresh entrance 2 or 4
    // launches.
    setContentView(previewView);
    if (animationElement) {
      setupTransitions();
    }
  }

  /**
   * On API 21 and above, the window slides in from the bottom and slides out toward the top. Older
   * versions get no window transition.
   */
  private void setupTransitions() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Slide slide = new Slide();
      slide.setSlideEdge(Gravity.BOTTOM);
      getWindow().setEnterTransition(slide);
      Slide slideOut = new Slide();
      slideOut.setSlideEdge(Gravity.TOP);
      getWindow().setExitTransition(slideOut);
    }
  }

  protected void onRestoreInstanceState(Bundle state) {
    try {
      // Any exception from restoring view state is printed and swallowed, so a bad saved state
      // does not crash the activity.
      super.onRestoreInstanceState(state);
    } catch (Exception vException) {
      vException.printStackTrace();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // Each time the activity becomes visible, the current video resumes; onStop releases the
    // videos again.
    previewView.playCurrentVideo();
  }

  @Override
  public void onStop() {
    super.onStop();
    if (previewView != null) {
      previewView.releaseVideos();
    }
    // Requests a collection after the video resources are dropped.
    System.gc();
  }

  @Override
  public void onResume() {
    super.onResume();
    if (previewView != null && needShare) {
      // The share flag is used only once: it is cleared here and written back into the launching
      // intent, so later reads of getIntent see false.
      needShare = false;
      getIntent().putExtra("is_need_share", needShare);
    }
    SharePanel.saveShareImages();

    // The event name is built as "share_" + function entrance + "_show". For example, an entrance
    // of "x" gives "share_x_show".
    AnalyticsEvents.trackGrowingEvent("editor", "function",
        "share_" + UserSettings.getFunctionEntrance() + "_show");
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onDestroy() {
    // The preview view and the share panel are released before super.onDestroy.
    if (previewView != null) {
      previewView.release();
    }
    if (shareHelper != null) {
      shareHelper.release();
    }
    super.onDestroy();
    System.gc();
  }

  public boolean onKeyUp(int keyCode, KeyEvent event) {
    // The preview view gets the key first, and any key it consumes stops here.
    if (previewView.onKeyUp(keyCode, event)) {
      return true;
    }

    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // In gallery mode the back key is consumed without closing.
      if (previewView.isGalleryMode()) {
        return true;
      } else if (entrance == 2 || entrance == 4) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          // Entrances 2 and 4 close through finishAfterTransition so the slide exit can run. Both
          // paths still set the need_refresh result.
          finishAfterTransition();
        } else {
          finish();
        }
      } else if (entrance == 6) {
        // Entrance 6 goes to the home screen instead of finishing here.
        EntranceActivity.launchToHome(this);
      } else {
        finish();
        // Must come right after finish so that the push-down animation replaces the default close
        // animation.
        overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
      }
      return true;
    } else if (keyCode == KeyEvent.KEYCODE_MENU) {
      // The menu key is routed to the view's onBackPressed, not to the activity.
      previewView.onBackPressed();
      return true;
    }
    return super.onKeyUp(keyCode, event);
  }

  /**
   * Request 256 with RESULT_OK expects a non-null data intent. Entrance 4 reloads the gallery from
   * index 0 with refresh code 3. Other entrances insert the returned URI, and entrance 2 also gets
   * code 4.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == 256 && resultCode == RESULT_OK) {
      Uri uri = data.getData();
      if (entrance == 4) {
        previewView.loadGallery(0, false);
        setNeedRefresh(3);
      } else {
        previewView.insertCapturedImage(uri);
        if (entrance == 2) {
          setNeedRefresh(4);
        }
      }
      handleResult(data);

      // A "finish" extra equal to "finish" closes this screen once the result is handled.
      if ("finish".equals(data.getStringExtra("finish"))) {
        finish();
      }
    } else if (requestCode == 257) {
      if (getEntrance() == 4) {
        previewView.loadBucketGallery(previewView.lastGalleryPosition,
            previewView.getOtherBucketId());
      } else {
        previewView.loadGallery(previewView.lastGalleryPosition, false);
      }
      handleResult(data);
    } else if (requestCode == 258 && resultCode == RESULT_OK) {
      previewView.loadGallery(0, false);
      handleResult(data);
    }
  }

  private void handleResult(Intent data) {
    if (data == null) {
      return;
    }
  }

  @Override
  @Instrumented
  public void onNewIntent(Intent intent) {
    // The new intent goes to the instrumentation agent before the default handling. With
    // FLAG_ACTIVITY_SINGLE_TOP, a relaunch while this activity is on top arrives here instead of
    // onCreate, and getIntent keeps the old intent.
    VdsAgent.onNewIntent(this, intent);
    super.onNewIntent(intent);
  }

  public void onSaveInstanceState(Bundle outState) {
    if (outState != null) {
      // These four keys are what the saved-state branch of onCreate reads back.
      outState.putParcelableArrayList("uri", previewView.getData());
      outState.putInt("position", previewView.getPosition());
      outState.putInt("need_refresh", needRefresh);
      outState.putInt("entrance", entrance);
    }
    super.onSaveInstanceState(outState);
  }

  public int getEntrance() {
    return entrance;
  }

  public void setNeedRefresh(int type) {
    needRefresh = type;
  }

  @Override
  public void finish() {
    // Only entrances 2 and 4 return a result carrying the refresh code. AppExitHelper.onFinish
    // runs on every finish.
    if (entrance == 2 || entrance == 4) {
      Intent vIntent = new Intent();
      vIntent.putExtra("need_refresh", needRefresh);
      setResult(RESULT_OK, vIntent);
    }

    AppExitHelper.onFinish();
    super.finish();
  }

  @Override
  public void finishAfterTransition() {
    // Sets the same result as finish before the transition-driven close.
    if (entrance == 2 || entrance == 4) {
      Intent vIntent = new Intent();
      vIntent.putExtra("need_refresh", needRefresh);
      setResult(RESULT_OK, vIntent);
    }
    super.finishAfterTransition();
  }

  public boolean isMotionView() {
    return motionView;
  }

  public void onShare(Bitmap bmp, BitmapBean bitmapBean) {
    // The source name must be set before the dialog is shown for the given bean.
    shareHelper.setSourceName(mainBtnEntrance);
    shareHelper.showShareDialog(bitmapBean);
  }

  /**
   * A progress of 4 or more shows the share panel, and anything lower hides it. For example, 3
   * hides it and 4 shows it. Completion clears the panel.
   */
  private ProgressListener pageListener = new ProgressListener() {

    @Override
    public void onProgress(int progress) {
      if (progress >= 4) {
        ShareNavigator.showPanel(placeholder);
      } else {
        ShareNavigator.hidePanel(placeholder);
      }
    }

    @Override
    public void onComplete() {
      ShareNavigator.clear(placeholder);
    }
  };

  /**
   * Targets this activity explicitly with the motion action, so onCreate takes the first branch
   * and sets motionView.
   */
  public static void startMotionView(Context context, Uri uri) {
    Intent intent = new Intent("com.melbera.camera.action.MOTION_VIEW_AND_SHARE");
    intent.setComponent(new ComponentName(context, PicturePreviewActivity.class));
    intent.setData(uri);
    context.startActivity(intent);
  }

  /**
   * Sends no action and no entrance, so onCreate uses the fallback branch. The data URI is read
   * only in the view and motion branch.
   */
  public static void startShare(Context context, Uri uri) {
    Intent intent = new Intent();
    intent.setClass(context, PicturePreviewActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    intent.setData(uri);
    intent.putExtra("is_need_share", true);
    context.startActivity(intent);
  }

  /**
   * Like startWithEntrance but also sets "entrance". For example, an entranceId of 4 takes the
   * entrance 4 branch with slide transitions.
   */
  public static void startWithEntranceId(Context context, Uri uri, Bundle bundle,
      String entrance, int entranceId) {

    Intent intent = new Intent();
    intent.setClass(context, PicturePreviewActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    intent.setData(uri);
    intent.putExtra("is_need_share", true);
    intent.putExtra("EXTRA_MAIN_BTN_ENTRANCE", entrance);
    if (bundle != null) {
      intent.putExtra("INTENT_RATE_EFFECT_BUNDLE", bundle);
    }
    intent.putExtra("entrance", entranceId);
    context.startActivity(intent);
  }

  public static void startWithEntrance(Context context, Uri uri, Bundle bundle, String entrance) {

    Intent intent = new Intent();
    intent.setClass(context, PicturePreviewActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    intent.setData(uri);
    intent.putExtra("is_need_share", true);
    intent.putExtra("EXTRA_MAIN_BTN_ENTRANCE", entrance);
    if (bundle != null) {
      intent.putExtra("INTENT_RATE_EFFECT_BUNDLE", bundle);
    }
    context.startActivity(intent);
  }

  public void trackEntrance() {
    // Reports the saved-delete click only when a source name was passed in.
    if (!TextUtils.isEmpty(mainBtnEntrance)) {
      AnalyticsEvents.trackSavedDeleteClick(mainBtnEntrance);
    }
  }

  public void trackExit() {
    // Reports the saved-edit click only when a source name was passed in.
    if (!TextUtils.isEmpty(mainBtnEntrance)) {
      AnalyticsEvents.trackSavedEditClick(mainBtnEntrance);
    }
  }
}
