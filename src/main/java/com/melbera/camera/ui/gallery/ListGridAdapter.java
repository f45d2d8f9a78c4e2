/*
 * Feeds a date-grouped photo and video grid to an Android list. Each position is drawn by one
 * GalleryRowItem inside a LinearLayout wrapper, and that row shows either a section header or a
 * row of cells. Cell and header gestures arrive through a single row listener. In pick mode it
 * sends the tapped bean to an editor, a preview or a result, depending on which GalleryActivity
 * mode is active; otherwise it toggles selection. Selection changes keep each bean's checked flag,
 * selectedBeans and the per-label counts in sectionSelectedCounts in step, and a header becomes
 * selected when its section's count reaches that section's total. buildSections has to run for
 * every new data set so the SectionIndexer methods and the pixel-offset helpers agree on where
 * headers sit.
 */
package com.melbera.camera.ui.gallery;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.melbera.camera.R;
import com.melbera.camera.gallery.common.GalleryRowItem;
import com.melbera.camera.model.BitmapBean;
import com.melbera.camera.model.ThumbnailBean;
import com.melbera.camera.ui.community.ConfirmUploadActivity;
import com.melbera.camera.ui.image.ImageEditActivity;
import com.melbera.camera.ui.image.PicturePreviewActivity;
import com.melbera.camera.ui.image.VideoEditActivity;
import com.melbera.camera.ui.image.swap.FaceSwapActivity;

import defaultpackage.AnalyticsEvents;
import defaultpackage.BitmapUtils;
import defaultpackage.CalendarDate;
import defaultpackage.DelayedTask;
import defaultpackage.EventRegistry;
import defaultpackage.FaceDetectApi;
import defaultpackage.GalleryCallback;
import defaultpackage.ImageUtils;
import defaultpackage.ItemClickListener;
import defaultpackage.Logger;
import defaultpackage.ResponseCallback;
import defaultpackage.Response;
import defaultpackage.DateSectionHeader;
import defaultpackage.StateChecks;
import defaultpackage.UserSettings;
import defaultpackage.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Adapter for the gallery list, where each list position is either a DateSectionHeader row or an
 * ArrayList holding one row of cells. It also keeps the selection state: checked beans, selected
 * headers, per-section selected counts and a separate counter that only tracks beans passing
 * StateChecks.isStateFour.
 */
public class ListGridAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * View type values returned by getItemViewType: 1 for a header row and 2 for a row of cells.
     * Any other item object falls back to the BaseAdapter default.
     */
    private final int viewTypeHeader = 1;
    private final int viewTypeItem = 2;
    /**
     * Tag attached to each face-check request so that cancelRequests can cancel all of them
     * through EventRegistry. It is the adapter instance itself.
     */
    Object requestTag = this;
    /**
     * Number of cells per row. The constructor, buildSections and getPositionForOffset all divide
     * by it, so it must be nonzero.
     */
    private int columnCount;
    /**
     * Side of a square cell in pixels. The offset and content-height helpers below also use it as
     * the height of one cell row.
     */
    private int cellWidth;
    /**
     * Cell width plus the gallery line height and the header height, computed once in the
     * constructor.
     */
    private int cellHeight;
    private ArrayList<Object> items;
    /**
     * Maps each section label to the number of beans in that section. It is the map object the
     * caller passed in, and updateData clears it in place before replacing it.
     */
    private HashMap<String, Integer> sectionTotals;
    /**
     * Maps each section title to the list position of its header. buildSections rebuilds it,
     * keeping insertion order.
     */
    private LinkedHashMap<String, Integer> sectionPositions;
    /**
     * Titles taken from sectionPositions in the same order. An index into this array is the
     * section index used by the SectionIndexer methods.
     */
    private String[] sectionTitles;
    /**
     * Reference date built from masterTime. updateSectionCount measures each bean's date against
     * it to find the label of the bean's section.
     */
    private CalendarDate timeBucketer;
    /**
     * Sum of cell rows over all sections as counted by buildSections, with a partial row counted
     * as a full one.
     */
    private int totalRowCount;
    private GalleryActivity activity;
    private GalleryCallback loadingView;
    private LayoutInflater inflater;
    private int headerHeight;
    private final float separatorPaddingLeft;
    private int itemSpacing;
    private int bottomPadding;
    /**
     * Passed unchanged to addSelectedImage in collage, template, freestyle and lock screen modes.
     */
    private int sourceType;
    /**
     * True while the non-pick gallery shows checkboxes. Only setSelectionMode changes it, so its
     * reset path runs every time the mode is switched off.
     */
    private boolean selectionMode = false;
    /**
     * Tracks whether selectedCount is above zero. adjustSelectedCount flips it, and MyArrayList
     * passes it along with every list change.
     */
    private boolean hasSelection = false;
    /**
     * Counts only checked beans that pass StateChecks.isStateFour. adjustSelectedCount clamps it
     * so it never stays below zero.
     */
    private int selectedCount = 0;
    /**
     * Checked beans in the order they were checked. Its MyArrayList type reports every add, remove
     * and clear to selectionListener.
     */
    private MyArrayList<ThumbnailBean> selectedBeans;
    private ArrayList<DateSectionHeader> selectedHeaders;
    /**
     * Per-label count of checked beans. It is compared with sectionTotals to decide whether a
     * header counts as selected.
     */
    private HashMap<String, Integer> sectionSelectedCounts;
    /**
     * May be null. Most callbacks guard against that, but updateSectionCount and
     * setSectionSelected call it directly.
     */
    private ItemClickListener selectionListener;

    /**
     * masterTime sets the reference date used to group beans by day. The selection containers and
     * sectionTotals must exist before resetSectionCounts(true) writes a zero for each section key.
     * columnCount must be set before the cell width and buildSections divide by it.
     */
    public ListGridAdapter(ArrayList<Object> items, LinkedHashMap<String, Integer> sections,
                           int columns, GalleryActivity activity, long masterTime) {
        Resources r = activity.getResources();
        headerHeight = r.getDimensionPixelSize(R.dimen.gallery_separator_height);
        itemSpacing = r.getDimensionPixelSize(R.dimen.gallery_distance);
        bottomPadding = r.getDimensionPixelSize(R.dimen.gallery_last_bottom_height);
        selectedBeans = new MyArrayList<ThumbnailBean>();
        selectedHeaders = new ArrayList<DateSectionHeader>();
        sectionSelectedCounts = new HashMap<String, Integer>();
        this.items = items;
        sectionTotals = sections;
        timeBucketer = new CalendarDate(masterTime);
        resetSectionCounts(true);
        this.columnCount = columns;
        this.activity = activity;
        inflater = activity.getLayoutInflater();

        // Screen width minus the gaps between columns, shared equally with integer division.
        // Example: a 1080-pixel screen with 4 columns and 4-pixel spacing gives (1080 - 12) / 4 =
        // 267.
        cellWidth = (ImageUtils.getScreenWidth() - (columns - 1) * itemSpacing) / columnCount;
        cellHeight = cellWidth + r.getDimensionPixelSize(R.dimen.gallery_line_height) + headerHeight;
        separatorPaddingLeft = r.getDimension(R.dimen.separator_item_padding_left);

        // Derives header positions and the row total from the same section map stored in
        // sectionTotals.
        buildSections(sections);
    }

    public void setLoader(GalleryCallback loader) {
        loadingView = loader;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public int getCount() {
        // A null list reads as empty, so the list view shows nothing instead of failing.
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        // Throws IndexOutOfBoundsException for a position outside the list. It returns null only
        // when no list is set.
        if (items != null) {
            return items.get(i);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Cell rows are plain ArrayLists, so the instanceof test is what separates them from
        // headers. Any other object gets BaseAdapter's default view type.
        Object o = getItem(position);
        if (o != null) {
            if (o instanceof ArrayList) {
                return viewTypeItem;
            } else if (o instanceof DateSectionHeader) {
                return viewTypeHeader;
            }
        }
        return super.getItemViewType(position);
    }

    @Override
    public boolean isEnabled(int position) {
        // Headers are clickable only in selection mode, where a click selects or clears the whole
        // section through onSeparatorClick.
        if ((getItemViewType(position) == viewTypeHeader) && !selectionMode) {
            return false;
        }
        return super.isEnabled(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever updateData replaces the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Returns one LinearLayout wrapper for each position and rebinds its GalleryRowItem. It
        // returns null only when getItem gives null.
        View view = null;
        Object obj = getItem(position);
        if (obj != null) {
            GalleryRowItem rowItem;
            // A new wrapper gets a GalleryRowItem and one listener that lasts as long as the
            // wrapper. Every callback receives the row, bean and position it concerns, so the
            // listener stays correct after the row is recycled for another position.
            if (convertView == null) {
                view = new LinearLayout(activity);
                rowItem = new GalleryRowItem(activity, columnCount);
                rowItem.setListener(new GalleryRowItem.OnRowItemListener() {
                    @Override
                    public void onRowSelected(GalleryRowItem item) {
                        // Lifting a selected row ends the drag preview that a long press starts.
                        activity.endDragPreview(item);
                    }

                    @Override
                    public void onRowLongPress(GalleryRowItem item) {

                    }

                    @Override
                    public void onCellClick(GalleryRowItem item, final ThumbnailBean bean, final int position) {
                        // Pick mode tests activity modes in a fixed order and acts on the first
                        // one that matches, so an earlier test wins when several flags are set.
                        // Outside pick mode the click toggles selection or hands the bean to the
                        // current fragment.
                        if (activity.isPickMode()) {
                            if (activity.isFaceSwapMode()) {
                                // Face swap pick mode opens the swap screen at once, with no face
                                // check.
                                FaceSwapActivity.start(activity, bean);
                            } else if (activity.isEditAndShareMode()) {
                                // Beans whose height value passes isStateZeroToThree open in the
                                // share editor, with the width value as the int argument. All
                                // other beans open in the motion preview. Both paths close the
                                // gallery.
                                if (StateChecks.isStateZeroToThree(bean.getHeight())) {
                                    ImageEditActivity.launchEditAndShare(activity, bean.getUri(), bean.getWidth(), false);
                                    activity.setShowCheckboxes(false);
                                    activity.finish();
                                } else {
                                    PicturePreviewActivity.startMotionView(activity, bean.getUri());
                                    activity.setShowCheckboxes(false);
                                    activity.finish();
                                }
                            } else if (activity.isCollageMode() || activity.isTemplateMode() || activity.isFreestyleMode() || activity.isAddFreestyleMode()) {
                                // canSelectMore is asked with the bean's height value. When it
                                // allows more, the bean's rotation value goes up by one and the
                                // row is redrawn. addSelectedImage is called in either case, with
                                // false here and true in lock screen mode.
                                if (activity.canSelectMore(bean.getHeight())) {
                                    bean.setRotation(bean.getRotation() + 1);
                                    item.refresh();
                                }
                                activity.addSelectedImage(bean, false, sourceType, item.getCellThumbnail(bean));
                            } else if (activity.isLockScreenMode()) {
                                if (activity.canSelectMore(bean.getHeight())) {
                                    bean.setRotation(bean.getRotation() + 1);
                                    item.refresh();
                                }
                                activity.addSelectedImage(bean, true, sourceType, item.getCellThumbnail(bean));
                            } else if (activity.isChangeCollageMode()) {
                                // The result reuses the activity's launching intent. A BitmapBean
                                // copies the uri and path, takes its type from the height value
                                // and its degree from the width value, and goes into a Bundle
                                // under "images". That Bundle is then stored as the "images"
                                // extra.
                                Intent data = activity.getIntent();
                                BitmapBean beanImage = new BitmapBean();
                                beanImage.uri = bean.getUri();
                                beanImage.type = bean.getHeight();
                                beanImage.path = bean.getPath();
                                beanImage.degree = bean.getWidth();
                                Bundle arguments = new Bundle();
                                arguments.putParcelable("images", beanImage);
                                data.putExtra("images", arguments);
                                activity.setShowCheckboxes(false);
                                activity.setResult(Activity.RESULT_OK, data);
                                activity.finish();
                            } else if (activity.isChangeFreestyleMode()) {
                                // Same result shape as the change-collage branch above: a
                                // BitmapBean inside a Bundle under "images", returned with
                                // RESULT_OK.
                                Intent data = activity.getIntent();
                                BitmapBean beanImage = new BitmapBean();
                                beanImage.uri = bean.getUri();
                                beanImage.type = bean.getHeight();
                                beanImage.path = bean.getPath();
                                beanImage.degree = bean.getWidth();
                                Bundle arguments = new Bundle();
                                arguments.putParcelable("images", beanImage);
                                data.putExtra("images", arguments);
                                activity.setShowCheckboxes(false);
                                activity.setResult(Activity.RESULT_OK, data);
                                activity.finish();
                            } else if (activity.isEditMode()) {
                                // The launch runs later through activity.runTask inside a
                                // DelayedTask. The image path reports a select event after its
                                // launch branch, and the video path reports one in each of its
                                // branches.
                                DelayedTask task = new DelayedTask(1) {
                                    @Override
                                    public void run() {
                                        if (StateChecks.isStateZeroToThree(bean.getHeight())) {
                                            // Artist mode and plain edit differ only in which
                                            // ImageEditActivity launcher they call. Both pass the
                                            // same action string, 107 and the activity's entrance.
                                            if (activity.isArtist()) {
                                                ImageEditActivity.launchAsArtist(activity,
                                                        bean.getUri(),
                                                        bean.getWidth(),
                                                        "com.melbera.camera.action.PICK_TO_EDIT",
                                                        107,
                                                        activity.getEntrance());
                                            } else if (activity.isFaceSwap()) {
                                                // Face swap mode shows the detecting indicator
                                                // first. Decoding, compressing and the network call
                                                // then run through DelayedTask.execute, and each
                                                // response path hides the indicator again.
                                                activity.showDetecting();
                                                DelayedTask.execute(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // The full decoded bitmap is recycled as soon as the
                                                        // compressed copy exists. The compressed copy is
                                                        // recycled once it has been turned into Base64, so
                                                        // only the string lives on into the request.
                                                        Bitmap bmp = BitmapUtils.decodeBitmapFromUri(bean.getUri(), bean.getWidth(), false);
                                                        Bitmap tb = BitmapUtils.compressToSize(bmp, 50);
                                                        if (!bmp.isRecycled()) {
                                                            bmp.recycle();
                                                        }
                                                        try {
                                                            String base64 = BitmapUtils.toBase64(tb);
                                                            if (!tb.isRecycled()) {
                                                                tb.recycle();
                                                            }
                                                            Logger.debug("wmgTest", "time start: " + System.currentTimeMillis());
                                                            AnalyticsEvents.trackGrowingEvent("editor", "function", "mainpage_faceSwap_scan");
                                                            // Taken just before the request so that
                                                            // elapsedBucket can place the round trip in a time
                                                            // range for the success event.
                                                            final long startTime = System.currentTimeMillis();
                                                            // Tagging the call with requestTag lets
                                                            // cancelRequests drop it if the screen goes away
                                                            // before the reply arrives.
                                                            FaceDetectApi.checkFaceV4(base64, requestTag, new ResponseCallback() {
                                                                @Override
                                                                public void onError(Response response) {
                                                                    // A failed request hides the indicator, shows the
                                                                    // network error text and records a network failure
                                                                    // event.
                                                                    super.onError(response);
                                                                    activity.hideDetecting();
                                                                    Logger.debug("wmgTest", "error");
                                                                    ToastUtils.show(R.string.face_swap_network_error);
                                                                    AnalyticsEvents.trackGrowingEvent("editor", "function", "mainpage_faceSwap_scanFail_network");
                                                                }

                                                                @Override
                                                                public void onSuccess(Response response) {
                                                                    super.onSuccess(response);
                                                                    activity.hideDetecting();
                                                                    try {
                                                                        Logger.debug("wmgTest", "time end: " + System.currentTimeMillis());
                                                                        String result = response.getHttpResponse().getBody().getData();
                                                                        // compareYawAngle reads the response body with a
                                                                        // 20.0 threshold. Its result picks at most one
                                                                        // branch below; a value below -2 matches none of
                                                                        // them and shows nothing.
                                                                        int state = FaceDetectApi.compareYawAngle(result, 20.0);
                                                                        // -2 shows the check-network text, -1 the no-face
                                                                        // text, 1 the frontal-face text and anything above 1
                                                                        // the single-face text. Each of these records its
                                                                        // own failure event.
                                                                        if (state == -2) {
                                                                            ToastUtils.show(R.string.face_detect_check_network);
                                                                            AnalyticsEvents.trackGrowingEvent("editor", "function", "mainpage_faceSwap_scanFail_other");
                                                                        } else if (state == -1) {
                                                                            ToastUtils.show(R.string.face_detect_no_face_detected);
                                                                            AnalyticsEvents.trackGrowingEvent("editor", "function", "mainpage_faceSwap_scanFail_noFace");
                                                                        } else if (state == 0) {
                                                                            // Only state 0 counts as success. The event name
                                                                            // gets the elapsed bucket appended, for example
                                                                            // mainpage_faceSwap_scanSuccess_[4.6) after five
                                                                            // seconds. The swap screen then opens through
                                                                            // another delayed task.
                                                                            AnalyticsEvents.trackGrowingEvent("editor", "function", "mainpage_faceSwap_scanSuccess_" + elapsedBucket(startTime));
                                                                            DelayedTask task = new DelayedTask(1) {
                                                                                @Override
                                                                                public void run() {
                                                                                    FaceSwapActivity.start(activity, bean);
                                                                                }
                                                                            };
                                                                            activity.runTask(task);
                                                                        } else if (state == 1) {
                                                                            ToastUtils.show(R.string.face_detect_need_a_frontal_face);
                                                                            AnalyticsEvents.trackGrowingEvent("editor", "function", "mainpage_faceSwap_scanFail_halfFace");
                                                                        } else if (state > 1) {
                                                                            ToastUtils.show(R.string.face_detect_just_allow_one_face);
                                                                            AnalyticsEvents.trackGrowingEvent("editor", "function", "mainpage_faceSwap_scanFail_moreFace");
                                                                        }
                                                                    } catch (IOException e) {
                                                                        // An IOException while reading the response body is
                                                                        // printed. No toast is shown, and the indicator has
                                                                        // already been hidden above.
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            });
                                                        } catch (IOException e) {
                                                            // An IOException from Base64 encoding is printed and
                                                            // ends the background task before any request is
                                                            // made.
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }, 1L, 2);
                                            } else {
                                                ImageEditActivity.launchForResult(activity,
                                                        bean.getUri(),
                                                        bean.getWidth(),
                                                        "com.melbera.camera.action.PICK_TO_EDIT",
                                                        107,
                                                        activity.getEntrance());
                                            }
                                            // Reported right after the launch branch returns, so
                                            // in face swap mode the event is recorded before
                                            // detection has finished.
                                            activity.reportSelectEvent();
                                        } else {
                                            // When getTimestamp() exceeds 30000 and the one-time
                                            // tip flag is still set, the flag is cleared first so
                                            // the dialog appears only once. The editor then opens
                                            // from the dialog's button, but the select event is
                                            // reported as soon as the dialog is shown.
                                            if (bean.getTimestamp() > 30000L && UserSettings.isShowTipSelBeyond30sVideo()) {
                                                UserSettings.setShowTipSelBeyond30sVideo(false);
                                                GalleryActivity.showGifToVideoDialog(item.getContext(), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    @Instrumented
                                                    public void onClick(DialogInterface d, int which) {
                                                        VdsAgent.onClick(this, d, which);
                                                        VideoEditActivity.startEditWithEntrance(activity, bean.getPath(), "com.melbera.camera.action.PICK_TO_EDIT", 107, activity.getEntrance());
                                                    }
                                                });
                                                activity.reportSelectEvent();
                                            } else {
                                                VideoEditActivity.startEditWithEntrance(activity, bean.getPath(), "com.melbera.camera.action.PICK_TO_EDIT", 107, activity.getEntrance());
                                                activity.reportSelectEvent();
                                            }
                                        }
                                    }
                                };
                                activity.runTask(task);
                            } else if (activity.isPublishMode()) {
                                // isStateFive beans skip editing and go straight to upload
                                // confirmation with their path and the topic id. Other beans go to
                                // the image or video publish editor, and each branch closes the
                                // gallery.
                                if (StateChecks.isStateFive(bean.getHeight())) {
                                    ConfirmUploadActivity.start(activity, bean.getPath(), activity.getTopicId());
                                    activity.setShowCheckboxes(false);
                                    activity.finish();
                                } else {
                                    if (StateChecks.isStateZeroToThree(bean.getHeight())) {
                                        // 编辑图片
                                        ImageEditActivity.launchEditAndPublish(activity, bean.getUri(), bean.getWidth(), false, activity.getTopicId());
                                        activity.setShowCheckboxes(false);
                                        activity.finish();
                                    } else {
                                        // 编辑视频
                                        VideoEditActivity.startPublishEdit(activity, bean.getPath(), 107, activity.getTopicId());
                                        activity.setShowCheckboxes(false);
                                        activity.finish();
                                    }
                                }
                            } else if (activity.isStickerMode()) {
                                // Sticker, filter and beauty modes each launch their editor from a
                                // delayed task and close the gallery inside that task, after the
                                // launch.
                                DelayedTask task = new DelayedTask(1) {
                                    @Override
                                    public void run() {
                                        ImageEditActivity.launchPickToAddSticker(activity, bean.getUri(), bean.getWidth(), false, activity.getPackageNameExtra(), activity.getGifTitle(), activity.getAutoScrollPosition());
                                        activity.setShowCheckboxes(false);
                                        activity.finish();
                                    }
                                };
                                activity.runTask(task);
                            } else if (activity.isFilterMode()) {
                                DelayedTask task = new DelayedTask(1) {
                                    @Override
                                    public void run() {
                                        ImageEditActivity.launchPickToApplyFilter(activity, bean.getUri(), activity.getFilterCategoryId(), activity.getFilterPackage(), bean.getWidth());
                                        activity.setShowCheckboxes(false);
                                        activity.finish();
                                    }
                                };
                                activity.runTask(task);
                            } else if (activity.isPipMode()) {
                                // nothing happens on a click in this mode
                            } else if (activity.isBeautyMode()) {
                                DelayedTask task = new DelayedTask(1) {
                                    @Override
                                    public void run() {
                                        ImageEditActivity.launchPickToBeautyEdit(activity, bean.getUri(), bean.getWidth(), activity.getEntrance());
                                        activity.setShowCheckboxes(false);
                                        activity.reportSelectEvent();
                                        activity.finish();
                                    }
                                };
                                activity.runTask(task);
                            } else if (activity.isBeautyOrBodyMode()) {
                                DelayedTask task = new DelayedTask(1) {
                                    @Override
                                    public void run() {
                                        // The function type comes from the launching intent. When
                                        // that extra is missing or empty the task does nothing and
                                        // the gallery stays open.
                                        Intent intent = activity.getIntent();
                                        String beautyFunctionType = intent.getStringExtra("com.melbera.camera.extra.EXTRA_BEAUTY_FUNTION_TYPE");
                                        if (!TextUtils.isEmpty(beautyFunctionType)) {
                                            ImageEditActivity.launchPickToBeautyOrBodyEdit(activity, bean.getUri(), bean.getWidth(), beautyFunctionType, activity.getEntrance());
                                            activity.setShowCheckboxes(false);
                                            activity.reportSelectEvent();
                                            activity.finish();
                                        }
                                    }
                                };
                                activity.runTask(task);
                            } else {
                                // Any other pick mode returns the bean's uri as the intent data
                                // with RESULT_OK.
                                Intent data = activity.getIntent();
                                data.setData(bean.getUri());
                                activity.setResult(Activity.RESULT_OK, data);
                                activity.setShowCheckboxes(false);
                                activity.finish();
                            }
                        } else {
                            // The checked flag is flipped before updateSectionCount because that
                            // method reads it to decide whether to raise or lower the section
                            // count. Only isStateFour beans also move the selectedCount counter.
                            if (selectionMode) {
                                if (StateChecks.isStateFour(bean.getHeight())) {
                                    bean.setChecked(!bean.isChecked());
                                    updateSectionCount(bean, position);
                                    if (bean.isChecked()) {
                                        adjustSelectedCount(true);
                                        selectedBeans.add(bean);
                                    } else {
                                        adjustSelectedCount(false);
                                        selectedBeans.remove(bean);
                                    }
                                } else {
                                    bean.setChecked(!bean.isChecked());
                                    updateSectionCount(bean, position);
                                    if (bean.isChecked()) {
                                        selectedBeans.add(bean);
                                    } else {
                                        selectedBeans.remove(bean);
                                    }
                                }
                                // Redraws the row so the cell's checkbox shows its new state.
                                // Other rows are redrawn only if updateSectionCount changes the
                                // header.
                                item.refresh();
                            } else {
                                // Outside selection mode the click hands the bean to the
                                // activity's current fragment from a delayed task.
                                if (activity instanceof GalleryActivity) {
                                    DelayedTask task = new DelayedTask(1) {
                                        @Override
                                        public void run() {
                                            activity.sendBeanToCurrentFragment(bean);
                                        }
                                    };
                                    activity.runTask(task);
                                }
                            }
                        }
                    }

                    @Override
                    public void onCellCheckChanged(GalleryRowItem item, final ThumbnailBean bean, final int position) {
                        if (activity.isPickMode()) {
                            if (activity.isEditAndShareMode()) {
                                if (StateChecks.isStateZeroToThree(bean.getHeight())) {
                                    ImageEditActivity.launchEditAndShare(activity, bean.getUri(), bean.getWidth(), false);
                                    activity.setShowCheckboxes(false);
                                    activity.finish();
                                } else {
                                    PicturePreviewActivity.startMotionView(activity, bean.getUri());
                                    activity.setShowCheckboxes(false);
                                    activity.finish();
                                }
                            } else if (activity.isCollageMode() || activity.isTemplateMode()) {
                                // Unlike the click path, freestyle modes are not included here.
                                // They fall through to the branches below.
                                if (activity.canSelectMore(bean.getHeight())) {
                                    bean.setRotation(bean.getRotation() + 1);
                                    item.refresh();
                                }
                                activity.addSelectedImage(bean, false, sourceType, item.getCellThumbnail(bean));
                            } else if (activity.isLockScreenMode()) {
                                if (activity.canSelectMore(bean.getHeight())) {
                                    bean.setRotation(bean.getRotation() + 1);
                                    item.refresh();
                                }
                                activity.addSelectedImage(bean, true, sourceType, item.getCellThumbnail(bean));
                            } else if (activity.isChangeCollageMode()) {
                                Intent data = activity.getIntent();
                                BitmapBean beanImage = new BitmapBean();
                                beanImage.uri = bean.getUri();
                                beanImage.type = bean.getHeight();
                                beanImage.path = bean.getPath();
                                beanImage.degree = bean.getWidth();
                                Bundle arguments = new Bundle();
                                arguments.putParcelable("images", beanImage);
                                data.putExtra("images", arguments);
                                activity.setShowCheckboxes(false);
                                activity.setResult(Activity.RESULT_OK, data);
                                activity.finish();
                            } else if (activity.isChangeFreestyleMode()) {
                                Intent data = activity.getIntent();
                                BitmapBean beanImage = new BitmapBean();
                                beanImage.uri = bean.getUri();
                                beanImage.type = bean.getHeight();
                                beanImage.path = bean.getPath();
                                beanImage.degree = bean.getWidth();
                                Bundle arguments = new Bundle();
                                arguments.putParcelable("images", beanImage);
                                data.putExtra("images", arguments);
                                activity.setShowCheckboxes(false);
                                activity.setResult(Activity.RESULT_OK, data);
                                activity.finish();
                            } else if (activity.isEditMode()) {
                                // Images open in the editor and the gallery stays open. Videos go
                                // through the same one-time tip dialog as the click path when
                                // getTimestamp() exceeds 30000.
                                if (StateChecks.isStateZeroToThree(bean.getHeight())) {
                                    ImageEditActivity.launchForResult(activity, bean.getUri(), bean.getWidth(),
                                            "com.melbera.camera.action.PICK_TO_EDIT", 107, activity.getEntrance());
                                } else {
                                    if (bean.getTimestamp() > 30000L && UserSettings.isShowTipSelBeyond30sVideo()) {
                                        UserSettings.setShowTipSelBeyond30sVideo(false);
                                        GalleryActivity.showGifToVideoDialog(item.getContext(), new DialogInterface.OnClickListener() {
                                            @Override
                                            @Instrumented
                                            public void onClick(DialogInterface d, int which) {
                                                VdsAgent.onClick(this, d, which);
                                                VideoEditActivity.startEdit(activity, bean.getPath(), "com.melbera.camera.action.PICK_TO_EDIT", 107);
                                            }
                                        });
                                    } else {
                                        VideoEditActivity.startEdit(activity, bean.getPath(), "com.melbera.camera.action.PICK_TO_EDIT", 107);
                                    }
                                }
                            } else if (activity.isPublishMode()) {
                                if (StateChecks.isStateZeroToThree(bean.getHeight())) {
                                    // 编辑图片
                                    ImageEditActivity.launchEditAndPublish(activity, bean.getUri(), bean.getWidth(), false, activity.getTopicId());
                                    activity.setShowCheckboxes(false);
                                    activity.finish();
                                } else {
                                    // 编辑视频
                                    VideoEditActivity.startPublishEdit(activity, bean.getPath(), 107, activity.getTopicId());
                                    activity.setShowCheckboxes(false);
                                    activity.finish();
                                }
                            } else {
                                Intent data = activity.getIntent();
                                data.setData(bean.getUri());
                                activity.setShowCheckboxes(false);
                                activity.setResult(Activity.RESULT_OK, data);
                                activity.finish();
                            }
                        } else {
                            if (selectionMode) {
                                // Toggles the bean, its section count and selectedBeans. The
                                // selectedCount counter is left as it is on this path.
                                bean.setChecked(!bean.isChecked());
                                updateSectionCount(bean, position);
                                if (bean.isChecked()) {
                                    selectedBeans.add(bean);
                                } else {
                                    selectedBeans.remove(bean);
                                }
                                item.refresh();
                            } else {
                                try {
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setDataAndType(bean.getUri(), "video/*");
                                    i.addCategory(Intent.CATEGORY_DEFAULT);
                                    activity.startActivity(i);
                                } catch (Throwable t) {
                                    Toast toast = Toast.makeText(activity, R.string.no_suitable_player, Toast.LENGTH_SHORT);
                                    toast.show();
                                    VdsAgent.showToast(toast);
                                }
                            }
                        }
                    }

                    @Override
                    public void onCellLongClick(GalleryRowItem item, ThumbnailBean bean, int position) {
                        if (activity.isPickMode()) {
                            activity.startDragPreview(null, item, bean, item.getCellRect(bean), item.getCellThumbnail(bean));
                        } else {
                            if (!selectionMode) {
                                boolean selected = bean.isChecked();
                                if (StateChecks.isStateFour(bean.getHeight())) {
                                    bean.setChecked(!selected);
                                    // selectionMode is false on this path, so this always switches
                                    // it on. That skips the reset branch, notifies the listener
                                    // and rebinds every row so the checkboxes appear.
                                    setSelectionMode(!selectionMode);
                                    updateSectionCount(bean, position);
                                    if (bean.isChecked()) {
                                        adjustSelectedCount(true);
                                        selectedBeans.add(bean);
                                    } else {
                                        adjustSelectedCount(false);
                                        selectedBeans.remove(bean);
                                    }
                                } else {
                                    bean.setChecked(!selected);
                                    setSelectionMode(!selectionMode);
                                    updateSectionCount(bean, position);
                                    if (bean.isChecked()) {
                                        selectedBeans.add(bean);
                                    } else {
                                        selectedBeans.remove(bean);
                                    }
                                }
                                item.refresh();
                                // Runs on every long press that enters selection mode from this
                                // path.
                                UserSettings.markSelectionModeUsed();
                            } else {
                                activity.startDragPreview(null, item, bean, item.getCellRect(bean), item.getCellThumbnail(bean));
                            }
                        }
                    }

                    @Override
                    public void onSeparatorClick(GalleryRowItem item, DateSectionHeader sep, int position) {
                        if (!activity.isPickMode()) {
                            if (selectionMode) {
                                boolean selected = !sep.isSelected();
                                sep.setSelected(selected);
                                if (selected) {
                                    selectSection(position, sep);
                                    selectedHeaders.add(sep);
                                } else {
                                    deselectSection(position, sep);
                                    selectedHeaders.remove(sep);
                                }
                                item.refresh();
                            }
                        }
                    }
                });
                // The wrapper holds exactly one child, the row view. The holder keeps a direct
                // reference to it so recycled wrappers skip the lookup.
                LinearLayout wrapper = (LinearLayout) view;
                wrapper.addView(rowItem);

                ViewHolder viewHolder = new ViewHolder();
                viewHolder.row = rowItem;
                view.setTag(viewHolder);
            } else {
                view = convertView;
                ViewHolder viewHolder = (ViewHolder) view.getTag();
                rowItem = viewHolder.row;
                // A recycled row drops its old children before it is bound, since the new position
                // may be a different kind of item.
                rowItem.removeAllViews();
            }

            // Only the last position gets bottom padding. Every other position resets it to zero,
            // so a recycled former last row loses it.
            boolean lastRow = position == getCount() - 1;
            Object next = null;
            //Add padding to last row
            if (lastRow) {
                view.setPadding(0, 0, 0, bottomPadding);
            } else {
                view.setPadding(0, 0, 0, 0);
                next = getItem(position + 1);
            }
            // Determine if this row is a date separator or a row of media cells
            if (obj instanceof ArrayList) {
                // The last argument is true in collage, template, freestyle and add-freestyle
                // modes, the same set of modes whose clicks go to addSelectedImage.
                rowItem.bindCells(viewTypeItem, (ArrayList) obj, selectionMode, position, activity.isCollageMode() || activity.isTemplateMode() || activity.isFreestyleMode() || activity.isAddFreestyleMode());
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowItem.getItemHeight());
                // A gap of itemSpacing is added only between two consecutive cell rows, not before
                // a header and not after the last row.
                if (next != null && next instanceof ArrayList) {
                    rowParams.bottomMargin = itemSpacing;
                }
                rowItem.setLayoutParams(rowParams);
            } else if (obj instanceof DateSectionHeader) {
                rowItem.bindSeparator(viewTypeHeader, (DateSectionHeader) obj, selectionMode, position);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowItem.getItemHeight());
                rowItem.setLayoutParams(params);
            }
        }
        return view;
    }

    // Buckets the seconds elapsed since start for the analytics event name
    private String elapsedBucket(long start) {
        // Example: a reply 5200 ms after start gives 5.2 seconds, which falls in "[4.6)". Exactly
        // 4.0 seconds also gives "[4.6)", because each range includes its lower bound.
        final float elapsed = (System.currentTimeMillis() - start) / (float) 1000;
        String bucket = "";
        if (elapsed < 4) {
            bucket = "[0.4)";
        } else if (elapsed >= 4 && elapsed < 6) {
            bucket = "[4.6)";
        } else if (elapsed >= 6 && elapsed < 10) {
            bucket = "[6.10)";
        } else if (elapsed >= 10) {
            bucket = "[10.)";
        }
        return bucket;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Does nothing when the state is unchanged. Switching off clears everything selection-related
     * in one step: the counter, each bean's checked flag, each header's selected flag and all
     * section counts. Switching on keeps any bean that was checked just before.
     */
    public void setSelectionMode(boolean state) {
        if (state != selectionMode) {
            selectionMode = state;
            if (!selectionMode) {
                resetSelectedCount();
                clearSelectedBeans();
                clearSelectedHeaders();
                resetSectionCounts(true);
            }
            if (selectionListener != null) {
                selectionListener.onSelectionModeChanged(selectionMode);
            }
            // Rebinds every row so checkboxes appear or disappear together with the mode.
            notifyDataSetChanged();
        }
    }

    public void setSelectionListener(ItemClickListener l) {
        this.selectionListener = l;
    }

    /**
     * Returns a new list holding the same bean objects. The caller may change the list without
     * touching selectedBeans, but changes made to the beans themselves are shared.
     */
    public ArrayList<ThumbnailBean> getSelectedBeans() {
        ArrayList<ThumbnailBean> arrayList = new ArrayList<ThumbnailBean>();
        int len = selectedBeans.size();
        for (int i = 0; i < len; i++) {
            arrayList.add(selectedBeans.get(i));
        }
        return arrayList;
    }

    /**
     * Clears each bean's checked flag before emptying the list. clear() then notifies the listener
     * once, with size zero.
     */
    public void clearSelectedBeans() {
        int len = selectedBeans.size();
        for (int i = 0; i < len; i++) {
            selectedBeans.get(i).setChecked(false);
        }
        selectedBeans.clear();
    }

    /**
     * Clears each header's selected flag before emptying the list, so rebound headers show as
     * unselected.
     */
    public void clearSelectedHeaders() {
        int len = selectedHeaders.size();
        for (int i = 0; i < len; i++) {
            selectedHeaders.get(i).setSelected(false);
        }
        selectedHeaders.clear();
    }

    /**
     * Empties the list but leaves each header's selected flag unchanged. setAllSelected relies on
     * this before it selects and re-adds every header.
     */
    public void forgetHeaderSelection() {
        selectedHeaders.clear();
    }

    /**
     * The old items and sectionTotals objects are emptied in place before the new references are
     * stored, so lists handed over earlier no longer hold data after this call. Section counts are
     * zeroed for the new keys and header positions are rebuilt, but selectedBeans and
     * selectedHeaders keep their contents.
     */
    public void updateData(ArrayList<Object> newData, LinkedHashMap<String, Integer> newSectionTotals, long masterTime) {
        if (items != null && items.size() != 0) {
            items.clear();
        }
        if (sectionTotals != null) {
            sectionTotals.clear();
        }
        items = newData;
        sectionTotals = newSectionTotals;
        timeBucketer = new CalendarDate(masterTime);
        resetSectionCounts(true);
        buildSections(newSectionTotals);
        notifyDataSetChanged();
    }

    /**
     * Walks the cell rows from sectionPos + 1 until the next header or the end of the list,
     * checking every bean that is not yet checked. Beans already checked are neither re-added nor
     * counted again. sectionPos + 1 must be a valid index.
     */
    public void selectSection(int sectionPos, DateSectionHeader sh) {
        int p = sectionPos + 1;
        int len = items.size();
        Object o = items.get(p);
        while (o != null && o instanceof ArrayList) {
            ArrayList arrayList = (ArrayList) o;
            int l = arrayList.size();
            for (int i = 0; i < l; i++) {
                Object cell = arrayList.get(i);
                if (cell instanceof ThumbnailBean) {
                    ThumbnailBean item = (ThumbnailBean) cell;
                    if (!item.isChecked()) {
                        item.setChecked(true);
                        if (StateChecks.isStateFour(item.getHeight())) {
                            adjustSelectedCount(true);
                        }
                        selectedBeans.add(item);
                    }
                }
            }
            // The end check stops the walk at the last index, because no header follows the final
            // section.
            if (p == len - 1) {
                break;
            }
            o = items.get(++p);
        }
        // Sets the section's count to its total and tells the listener whether every section is
        // now full.
        setSectionSelected(sh, true);
        notifyDataSetChanged();
    }

    /**
     * Mirror of selectSection. Only beans that are checked are cleared and removed, and
     * isStateFour beans lower the counter.
     */
    public void deselectSection(int sectionPos, DateSectionHeader sh) {
        int p = sectionPos + 1;
        int len = items.size();
        Object o = items.get(p);
        while (o != null && o instanceof ArrayList) {
            ArrayList arrayList = (ArrayList) o;
            int l = arrayList.size();
            for (int i = 0; i < l; i++) {
                Object cell = arrayList.get(i);
                if (cell instanceof ThumbnailBean) {
                    ThumbnailBean item = (ThumbnailBean) cell;
                    if (item.isChecked()) {
                        item.setChecked(false);
                        if (StateChecks.isStateFour(item.getHeight())) {
                            adjustSelectedCount(false);
                        }
                        selectedBeans.remove(item);
                    }
                }
            }
            if (p == len - 1) {
                break;
            }
            o = items.get(++p);
        }
        // Sets the section's count to zero and reports that not everything is selected.
        setSectionSelected(sh, false);
        notifyDataSetChanged();
    }

    public void cancelRequests() {
        Logger.debug("wmgTest", "cancelCall");
        // Cancels every pending request tagged with this adapter, including a face check still in
        // flight.
        EventRegistry.getInstance().cancel(requestTag);
    }

    /**
     * Selecting all fills every section count with its total, checks every bean, selects every
     * header and then rebinds all rows; it does not call onAllSelectedChanged. Clearing takes the
     * same reset path as leaving selection mode but stays in selection mode.
     */
    public void setAllSelected(boolean selectAll) {
        if (items == null) {
            return;
        }
        if (selectAll) {
            // Marks every section as full up front, since the loop below checks every bean.
            resetSectionCounts(false);
            int len = items.size();
            // Headers are dropped from the list without being cleared, because the loop below
            // selects and re-adds every header.
            forgetHeaderSelection();
            // Zeroes the counter without notifying, so the adjustSelectedCount calls below count
            // up from zero. Beans that were already checked still add to it but are not re-added.
            resetSelectionFlags();
            for (int i = 0; i < len; i++) {
                Object o = items.get(i);
                if (o instanceof ArrayList) {
                    ArrayList arrayList = (ArrayList) o;
                    int l = arrayList.size();
                    for (int j = 0; j < l; j++) {
                        Object cell = arrayList.get(j);
                        if (cell instanceof ThumbnailBean) {
                            ThumbnailBean bean = (ThumbnailBean) cell;
                            if (StateChecks.isStateFour(bean.getHeight())) {
                                adjustSelectedCount(true);
                            }
                            if (!bean.isChecked()) {
                                bean.setChecked(true);
                                selectedBeans.add(bean);
                            }
                        }
                    }
                } else if (o instanceof DateSectionHeader) {
                    // Each header in the list is selected and added once. Duplicates cannot arise
                    // because the list was emptied above.
                    DateSectionHeader sh = (DateSectionHeader) o;
                    sh.setSelected(true);
                    selectedHeaders.add(sh);
                }
            }
        } else {
            resetSelectedCount();
            clearSelectedBeans();
            clearSelectedHeaders();
            resetSectionCounts(true);
        }
        notifyDataSetChanged();
    }

    /**
     * Derives the bean's section label from its date added. Same day as the reference gives the
     * today label; the day before gives the yesterday label only if a today section exists; within
     * seven days gives the weekday label; same month gives the this-month label; anything else
     * gets the month label. The label must be a key in both maps, because the counts are unboxed
     * to int.
     */
    private void updateSectionCount(ThumbnailBean item, int position) {
        if (sectionTotals == null || sectionSelectedCounts == null) {
            return;
        }
        CalendarDate d2 = new CalendarDate(item.getDateAdded());
        String label;
        if (d2.isSameDay(timeBucketer)) {
            label = GalleryActivity.todayLabel;
        } else if ((sectionTotals.get(GalleryActivity.todayLabel) != null) && (d2.isDayBefore(timeBucketer))) {
            label = GalleryActivity.yesterdayLabel;
        } else if (d2.isWithinDays(timeBucketer, 7)) {
            label = d2.getWeekdayLabel();
        } else if (d2.isSameMonth(timeBucketer)) {
            label = GalleryActivity.thisMonthLabel;
        } else {
            label = d2.getMonthLabel();
        }

        // totalCount and this local selectedCount are read from the maps. The selectedCount field
        // is not touched here.
        int totalCount = sectionTotals.get(label);
        int selectedCount = sectionSelectedCounts.get(label);
        // A checked bean raises its section's count. An unchecked one lowers it, but never below
        // zero. Example: a section of 6 with 5 selected reaches 6 when the sixth bean is checked,
        // so its header becomes selected below.
        if (item.isChecked()) {
            sectionSelectedCounts.put(label, ++selectedCount);
        } else {
            if (selectedCount > 0) {
                sectionSelectedCounts.put(label, --selectedCount);
            }
        }
        // Walks back to the nearest DateSectionHeader. Every cell row must have a header somewhere
        // above it.
        if (position > 0) {
            // P = Position of the nearest section header above
            int p = position - 1;
            Object o = items.get(p);
            // Find the section header
            while (!(o instanceof DateSectionHeader)) {
                o = items.get(--p);
            }
            // Compares against the updated local count, so the header follows the bean's new state
            // at once.
            boolean allSelected = selectedCount == totalCount;
            DateSectionHeader sh = (DateSectionHeader) o;
            // Only a change in the header's state touches selectedHeaders and the listener, so
            // toggles that leave a section partly selected cost no list update.
            if (sh.isSelected() != allSelected) {
                sh.setSelected(allSelected);
                // The header is added when it became selected and removed when it was deselected.
                // This path requires selectionListener to be set.
                if (allSelected) {
                    this.selectedHeaders.add(sh);
                    // synchronize check on all icon
                    boolean selected = isAllSelected();
                    this.selectionListener.onAllSelectedChanged(selected);
                } else {
                    this.selectedHeaders.remove(sh);
                    this.selectionListener.onAllSelectedChanged(false);
                }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * The header's title is the key into both count maps, so it must match a sectionTotals key.
     * selectionListener must be set, because both branches call it directly.
     */
    private void setSectionSelected(DateSectionHeader sh, boolean selected) {
        String label = sh.getTitle();
        if (selected) {
            sectionSelectedCounts.put(label, sectionTotals.get(label));
            boolean allSelected = isAllSelected();
            this.selectionListener.onAllSelectedChanged(allSelected);
        } else {
            sectionSelectedCounts.put(label, 0);
            this.selectionListener.onAllSelectedChanged(false);
        }
    }

    /**
     * True only when every section's selected count equals its total; an empty sectionTotals gives
     * true. Each key must also have an entry in sectionSelectedCounts, which resetSectionCounts
     * provides for the keys present when it last ran.
     */
    private boolean isAllSelected() {
        boolean allSelected = true;
        Set<String> keys = sectionTotals.keySet();
        for (String k : keys) {
            if (sectionSelectedCounts.get(k).intValue() != sectionTotals.get(k).intValue()) {
                allSelected = false;
                break;
            }
        }
        return allSelected;
    }

    /**
     * With zero true every section key gets 0. With false each key gets its total, which marks
     * every section as full.
     */
    private void resetSectionCounts(boolean zero) {
        Set<String> keys = sectionTotals.keySet();
        for (String k : keys) {
            if (zero) {
                sectionSelectedCounts.put(k, 0);
            } else {
                sectionSelectedCounts.put(k, sectionTotals.get(k));
            }
        }
    }

    /**
     * Steps the counter by one and reports it. The hasSelection flag changes only when the counter
     * crosses between zero and one.
     */
    private void adjustSelectedCount(boolean add) {
        if (add) {
            selectedCount++;
        } else {
            selectedCount--;
        }
        // Example: from 0 with hasSelection false, adding gives 1, sets the flag and notifies;
        // removing from 1 gives 0, clears the flag and notifies. Removing at 0 gives -1, which
        // matches no branch, so no callback fires and the value is then clamped back to 0.
        if (selectedCount == 0 && hasSelection) {
            hasSelection = false;
            if (selectionListener != null) {
                selectionListener.onSelectedCountChanged(hasSelection, selectedCount);
            }
        } else if (selectedCount > 0 && !hasSelection) {
            hasSelection = true;
            if (selectionListener != null) {
                selectionListener.onSelectedCountChanged(hasSelection, selectedCount);
            }
        } else if (selectedCount >= 0) {
            if (selectionListener != null) {
                selectionListener.onSelectedCountChanged(hasSelection, selectedCount);
            }
        }
        if (selectedCount < 0) {
            selectedCount = 0;
        }
    }

    /**
     * Notifies only when hasSelection was true, so resetting a counter that is already empty sends
     * nothing.
     */
    private void resetSelectedCount() {
        selectedCount = 0;
        if (selectedCount == 0 && hasSelection) {
            hasSelection = false;
            if (selectionListener != null) {
                selectionListener.onSelectedCountChanged(hasSelection, selectedCount);
            }
        }
    }

    /**
     * Unlike resetSelectedCount, sends no callback.
     */
    private void resetSelectionFlags() {
        selectedCount = 0;
        hasSelection = false;
    }

    /**
     * Keys are read in the map's own iteration order, which is insertion order for the
     * LinkedHashMap the constructor receives. A run of keys containing sponsored is skipped, and
     * each skipped key adds one header slot before the next key's position. Position then advances
     * by those headers, one own header and ceil(kids / columnCount) rows.
     */
    private void buildSections(HashMap<String, Integer> sections) {
        String[] sectionStrings = new String[0];
        sectionStrings = sections.keySet().toArray(sectionStrings);
        int nSections = sectionStrings.length;
        totalRowCount = 0;
        // Capacity nSections, load factor 1 and insertion order, so sectionTitles later come out
        // in the order the titles were put.
        sectionPositions = new LinkedHashMap<String, Integer>(nSections, 1, false);
        if (nSections != 0) {
            int position = 0;
            for (int i = 0; i < nSections; i++) {
                String title = sectionStrings[i];
                int numHeadersForSection = 0;
                while (title.contains("sponsored")) {
                    numHeadersForSection++;
                    i++;
                    if (i < nSections) {
                        title = sectionStrings[i];
                    } else {
                        break;
                    }
                }
                sectionPositions.put(title, position);
                int kids = sections.get(title).intValue();
                // After recording a title, the loop also adds the next key's count to kids and
                // skips that key. Example: keys A with 5 and B with 3, with 4 columns: A is stored
                // at 0, kids becomes 8, B is consumed, position becomes 1 + 2 = 3 and
                // totalRowCount becomes 2, and the map holds only A.
                if (i < nSections - 1) {
                    title = sectionStrings[i + 1];
                    kids += sections.get(title).intValue();
                    i++;
                }
                position += numHeadersForSection + 1; // +1 for section header
                // Whole rows plus one more for a partial row; for example 7 beans in 3 columns
                // gives 2 rows plus 1.
                int rows = kids / columnCount;
                int partialRow = kids % columnCount;
                totalRowCount += rows;
                if (partialRow != 0) {
                    totalRowCount += 1;
                    rows++;
                }
                position += rows;
            }
        }
        sectionTitles = new String[sectionPositions.size()];
        sectionTitles = sectionPositions.keySet().toArray(sectionTitles);
    }

    @Override
    public Object[] getSections() {
        return sectionTitles;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Throws ArrayIndexOutOfBoundsException for an index outside sectionTitles.
        return sectionPositions.get(sectionTitles[sectionIndex]).intValue();
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the section before the first header that lies beyond the position. Example with
        // headers at 0, 4 and 9: position 6 stops at index 2 and gives section 1, and position 12
        // matches none and gives section 2.
        int nSections = sectionTitles.length;
        for (int i = 0; i < nSections; i++) {
            if (position < getPositionForSection(i)) {
                return Math.max(0, i - 1);
            }
        }
        // A position at or past the last header belongs to the last section. With no sections this
        // returns -1.
        return nSections - 1;
    }

    public int computeContentHeight() {
        int nSections = sectionTitles.length;
        // Example: 3 sections with headerHeight 40, 10 rows with cellWidth 100 and bottomPadding
        // 60 give 120 + 1000 + 60 = 1180 pixels.
        int total = nSections * headerHeight + totalRowCount * cellWidth + bottomPadding;
        return total;
    }

    public int getTallestCellHeight() {
        // The larger of one header and one cell row, both in pixels.
        return headerHeight > cellWidth ? headerHeight : cellWidth;
    }

    /**
     * Counts one header per section and cellWidth pixels per cell row above the position. Example
     * with headerHeight 40 and cellWidth 100: section 1's header at position 4 has 1 header and 3
     * rows above it, giving 340. Position 6 in the same section has 2 headers and 4 rows above it,
     * giving 480.
     */
    public int getPixelOffsetForPosition(int position) {
        int section = getSectionForPosition(position);
        int offset = 0;
        if (section >= 0) {
            if (position == getPositionForSection(section)) {
                offset = headerHeight * section + cellWidth * (position - section);
            } else {
                offset = headerHeight * (section + 1) + cellWidth * (position - section - 1);
            }
        }
        return offset;
    }

    /**
     * Maps a pixel offset back to a list position, using the same row and header sizes as
     * getPixelOffsetForPosition. For the first header lying below the offset, it steps back from
     * that header by rows. At or past the last header, it steps forward from that header.
     */
    public int getPositionForOffset(int offset) {
        int nSections = sectionTitles.length;
        for (int i = 0; i < nSections; i++) {
            int pos = getPositionForSection(i);
            int position_offset = getPixelOffsetForPosition(pos);
            if (offset < position_offset) {
                int index = i != 0 ? i - 1 : i;
                String prevSection = sectionTitles[index];
                int nItemsPrevSection = sectionTotals.get(prevSection);
                int fullRows = nItemsPrevSection / columnCount;
                if (nItemsPrevSection % columnCount != 0) fullRows++;
                int totalSectionHeight = fullRows * cellWidth;
                int section_offset_diff = position_offset - offset;
                // Example with 3 columns, headerHeight 40 and cellWidth 100, section 0 at 0
                // holding 9 beans and section 1 at 4: offset 150 is above 340. The previous
                // section needs 3 rows, or 300 pixels, and the gap is 190, so 1 + 190 / 100 = 2
                // rows back gives position 2.
                int partial_row = 1 + (section_offset_diff / cellWidth);
                // A gap larger than all of the previous section's rows means the offset falls on
                // that section's header, so the header's position is returned.
                if (section_offset_diff > totalSectionHeight) {
                    // offset in list header
                    return getPositionForSection(i != 0 ? i - 1 : 0);
                }
                return Math.max(0, pos - partial_row);
            } else if (i == nSections - 1) {
                int diff = offset - position_offset;
                if (diff > headerHeight) {
                    // Example: last header at position 10 and offset 1000, with headerHeight 40
                    // and cellWidth 100. Offset 1250 gives a gap of 250, and (250 - 40) / 100 + 1
                    // = 3 rows in, so position 13, capped at the final index.
                    int position = pos + (diff - headerHeight) / cellWidth + 1;
                    return Math.min(position, sectionTitles.length + totalRowCount - 1);
                }
                return pos;
            }
        }
        // Reached only when there are no sections, because otherwise the loop returns by its last
        // pass at the latest. In that case it gives totalRowCount - 1.
        return sectionTitles.length + totalRowCount - 1;
    }

    /**
     * Keeps the wrapper's row so recycled views reuse the row and its listener.
     */
    class ViewHolder {
        GalleryRowItem row;
    }

    /**
     * An ArrayList that informs selectionListener after each add, remove or clear, passing
     * hasSelection and the new size. Only the methods overridden here send that callback.
     */
    class MyArrayList<T> extends ArrayList<T> {
        public MyArrayList() {
            super();
        }

        @Override
        public boolean remove(Object object) {
            // Notifies even when the object was not in the list, with the size unchanged.
            boolean removed = super.remove(object);
            if (selectionListener != null) {
                selectionListener.onSelectedBeansChanged(hasSelection, size());
            }
            return removed;
        }

        @Override
        public boolean add(T object) {
            boolean added = super.add(object);
            if (selectionListener != null) {
                selectionListener.onSelectedBeansChanged(hasSelection, size());
            }
            return added;
        }

        @Override
        public void clear() {
            super.clear();
            if (selectionListener != null) {
                selectionListener.onSelectedBeansChanged(hasSelection, size());
            }
        }

        /**
         * Same as clear() but lets the caller skip the callback.
         */
        public void clear(boolean informListener) {
            super.clear();
            if (informListener && selectionListener != null) {
                selectionListener.onSelectedBeansChanged(hasSelection, size());
            }
        }
    }
}
