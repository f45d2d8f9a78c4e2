/*
 * Shows a date-sectioned thumbnail grid of the host gallery's media and lets the user share or
 * delete a selection. Loading runs on the database executor through createLoadTask: its background
 * step picks a media query by the activity's mode id, and its result is grouped by
 * activity.buildDateSections into a three-column ListGridAdapter. The share panel and the empty
 * view are inflated from ViewStubs the first time they are needed. The shade view is shown and
 * hidden together with the share panel. Deletion is confirmed through a reused dialog and runs in
 * the background with a progress dialog; afterwards the deleted beans are removed from the loaded
 * list and the sections are rebuilt. Back presses and view clicks close the share panel first and
 * then clear the selection; a view click with nothing left to clear leaves the gallery.
 */
package com.melbera.camera.ui.gallery;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.melbera.camera.R;
import com.melbera.camera.app.XFragment;
import com.melbera.camera.model.ThumbnailBean;
import com.melbera.camera.ui.image.PicturePreviewActivity;
import com.melbera.camera.ui.main.MainActivity;
import com.melbera.camera.ui.share.ShareImageItem;
import com.melbera.camera.util.AsyncTask;

import defaultpackage.BitmapUtils;
import defaultpackage.CalendarDate;
import defaultpackage.CustomAlertDialog;
import defaultpackage.DeleteCallback;
import defaultpackage.GalleryCallback;
import defaultpackage.ItemClickListener;
import defaultpackage.SelectionHelper;
import defaultpackage.ShareGridAdapter;
import defaultpackage.ShareUtils;
import defaultpackage.SwapSelectionListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class GalleryFragment extends XFragment implements GalleryCallback
{

    /**
     * Set from getActivity() in onCreate. Most methods dereference it without a check, so they
     * assume onCreate has already run.
     */
    private GalleryActivity activity;
    private ListView listView;

    private ListGridAdapter adapter;
    private View shadeView;
    private View shareLayout;

    /**
     * Reference date for sectioning. It is created on the first load or delete, and its millis are
     * handed to the adapter.
     */
    private CalendarDate selection;

    /**
     * Holds the list from the last non-empty load. finishDelete removes deleted beans from it, and
     * indexOf and getLayoutId read it, so they need a finished load.
     */
    private ArrayList<ThumbnailBean> thumbnails;

    private GalleryCallback callback;

    private CustomAlertDialog deleteDialog;

    private GridView shareGridView;
    private ShareGridAdapter shareAdapter;

    private ProgressDialog progressDialog;

    private View rootView;

    private View emptyView;

    private ItemClickListener adapterHolder;
    private SwapSelectionListener presenter;
    /**
     * Gate for onExitMode. A load starts only while this is true or no adapter exists yet, and
     * each load clears it, so repeated calls load once until setSelectMode(true) is called again.
     */
    private boolean selectMode;
    /**
     * Only onCreateView sets this; onExitMode starts a load only while it is true.
     */
    private boolean refreshing;

    public GalleryFragment() {
    }

    /**
     * With the no-arg constructor all three collaborators stay null. Each use checks for null,
     * except the adapter's selection listener, which then receives null.
     */
    public GalleryFragment(ItemClickListener adapterHolder,
            SwapSelectionListener presenter, GalleryCallback callback) {
        this.adapterHolder = adapterHolder;
        this.presenter = presenter;
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host activity to be a GalleryActivity.
        activity = (GalleryActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.fragment_gallery, container, false);
        bindViews(view);
        // Opens both gates, so the next onEnterMode or onExitMode starts a load.
        refreshing = true;
        setSelectMode(true);
        setupViews();

        // Tells the presenter about index 0 once the views are bound.
        if (presenter != null) {
            presenter.onItemSelected(0);
        }
        return view;
    }

    @Override
    @Instrumented
    public void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
    }

    @Override
    public void onShow() {
        if (callback != null) {
            callback.onShow();
        }
    }

    @Override
    public void onHide() {
        if (callback != null) {
            callback.onHide();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returns false while the fragment is detached, because the handling below touches the
        // activity.
        if (!isAdded())
            return false;
        // Back is handled in priority order: an open share panel is closed first, otherwise an
        // active selection is cleared. Returning false reports the key as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (shareLayout != null && shareLayout.getVisibility() == View.VISIBLE) {
                shareLayout.setVisibility(View.GONE);
                shadeView.setVisibility(View.GONE);
                return true;
            } else if (adapter != null) {
                if (adapter.isSelectionMode()) {
                    activity.clearGridSelection(adapter);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onLongClick2(View v) {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for request code 101 are read. need_refresh values 1, 4 and 5 reopen the
        // select gate and reload through onExitMode, and 4 and 5 also call
        // presenter.onItemDeselected(1). Any other value, or a missing extra (read as 0), does
        // nothing.
        if (requestCode == 101) {
            if (data != null) {
                int need_refresh_code = data
                        .getIntExtra("need_refresh", 0);
                if (need_refresh_code == 1) {
                    setSelectMode(true);
                    onExitMode();
                } else if (need_refresh_code == 5) {
                    setSelectMode(true);
                    onExitMode();
                    if (presenter != null) {
                        presenter.onItemDeselected(1);
                    }
                } else if (need_refresh_code == 4) {
                    setSelectMode(true);
                    onExitMode();
                    if (presenter != null) {
                        presenter.onItemDeselected(1);
                    }
                }
            }
        }
    }

    /**
     * Keeps the root view for the later ViewStub lookups in showShareLayer and ensureEmptyView.
     */
    private void bindViews(View rootView) {
        this.rootView = rootView;
        listView = (ListView) rootView.findViewById(R.id.list);
        shadeView = rootView.findViewById(R.id.shade);
    }

    private void setupViews() {

    }

    @SuppressWarnings("deprecation")
    private void showShareLayer() {
        // The panel, its grid and the shade's touch handler are set up only on the first call;
        // later calls only make the panel visible.
        if (shareLayout == null) {
            // The stub exists only until it is inflated, because inflate replaces it in the
            // hierarchy. Later lookups therefore fall back to the inflated layout's id.
            ViewStub share_iamge_viewstub=(ViewStub) rootView.findViewById(R.id.share_iamge_viewstub_id);
            if (share_iamge_viewstub==null) {
                shareLayout=rootView.findViewById(R.id.share_iamge_layout_id);
            } else {
                shareLayout=share_iamge_viewstub.inflate();
            }
            shareGridView = (GridView) shareLayout.findViewById(R.id.share_gridview);
            LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) shareGridView.getLayoutParams();
            // The grid height is two thirds of the screen height minus the share_textview_height
            // dimension. For example, a 1920 px screen and a 120 px dimension give 3840 / 3 - 120
            // = 1160 px.
            int height = BitmapUtils.screenHeight * 2 / 3 - activity.getResources().getDimensionPixelSize(R.dimen.share_textview_height);
            layoutParams.height = height;
            shareGridView.setLayoutParams(layoutParams);

            shareGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @Instrumented
                public void onItemClick(AdapterView<?> arg0, View view,
                        int position, long id) {
                    VdsAgent.onItemClick(this, arg0, view, position, id);
                    if (view instanceof ShareImageItem) {
                        ShareImageItem item = (ShareImageItem) view;
                        ShareImageItem.ItemData itemData = item.getItemData();
                        // A missing app and a failed share both show the not_install toast. Only
                        // an attempted share closes the panel and turns selection mode off.
                        if (ShareUtils.isAppInstalled(activity, itemData.getPackageName())) {
                            boolean success = ShareUtils
                                    .shareImages(
                                            activity,
                                            itemData.getPackageName(),
                                            itemData.getClassName(),
                                            getSelectedUris(),
                                            activity.getSelectedCount(),
                                            activity.getOtherCount());
                            // Selection mode is switched off before the success check, so it ends
                            // even when the share fails.
                            adapter.setSelectionMode(false);
                            shareLayout.setVisibility(View.GONE);
                            shadeView.setVisibility(View.GONE);
                            if (!success) {
                                Toast toast = Toast.makeText(activity,
                                        R.string.not_install, Toast.LENGTH_SHORT);
                                toast.show();
                                VdsAgent.showToast(toast);
                            }
                        } else {
                            Toast toast = Toast.makeText(
                                    activity,
                                    R.string.not_install,
                                    Toast.LENGTH_SHORT);
                            toast.show();
                            VdsAgent.showToast(toast);
                        }
                        item.getItemData().getClassName();
                    }
                }
            });

            // Touching the shade closes the panel and consumes the touch.
            shadeView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent e) {
                    shareLayout.setVisibility(View.GONE);
                    shadeView.setVisibility(View.GONE);
                    return true;
                }
            });
        }

        shareLayout.setVisibility(View.VISIBLE);
        shadeView.setVisibility(View.VISIBLE);
    }

    /**
     * Needs shareGridView, so showShareLayer must run first, as it does in onItemClick2. The first
     * call creates the adapter; later calls replace its data and notify it so the grid redraws
     * with apps for the new counts.
     */
    private void updateShareApps(int selectedCount, int otherCount) {
        if (shareAdapter == null) {
            shareAdapter = new ShareGridAdapter(activity, ShareUtils.getShareApps(
                    activity, selectedCount, otherCount));
            shareGridView.setAdapter(shareAdapter);
        } else {
            shareAdapter.setData(ShareUtils.getShareApps(activity,
                    selectedCount, otherCount));
            shareAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Maps the selected beans to their URIs in the adapter's selection order. An empty selection
     * yields an empty list.
     */
    private ArrayList<Uri> getSelectedUris() {
        ArrayList<ThumbnailBean> selectedBeans = adapter.getSelectedBeans();
        int size = selectedBeans.size();
        ArrayList<Uri> uris = new ArrayList<Uri>(size);
        for (int i = 0; i < size; i++) {
            ThumbnailBean thumbnailBean = selectedBeans.get(i);
            uris.add(thumbnailBean.getUri());
        }
        return uris;
    }

    @Override
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    @Override
    public void onEnterMode() {
        // Runs only while the fragment is attached, and reuses onExitMode's gated load.
        if (isAdded()) {
            onExitMode();
        }
    }

    @Override
    public void onExitMode() {
        // selectMode is cleared before the task runs, so a second call does nothing until the gate
        // is reopened. params[0] is passed as null for the folder argument, and params[1] carries
        // the mode id.
        if ((adapter == null || selectMode) && refreshing) {
            setSelectMode(false);
            createLoadTask().executeOnExecutor(
                    AsyncTask.DATABASE_THREAD_EXECUTOR,
                    new String[] {
                            null, activity.getModeId()
                    });
        }
    }

    @Override
    public void onDestroyView2() {
        // Returns early until onCreate has set the activity. Unlike onExitMode, it reloads without
        // checking either gate.
        if (activity == null)
            return;
        setSelectMode(false);
        createLoadTask().executeOnExecutor(
                AsyncTask.DATABASE_THREAD_EXECUTOR,
                new String[] {
                        null, activity.getModeId()
                });
    }

    /**
     * 加载图片缩略图Task
     */
    public AsyncTask<String, Integer, ArrayList<ThumbnailBean>> createLoadTask() {
        return new AsyncTask<String, Integer, ArrayList<ThumbnailBean>>() {
            @Override
            protected ArrayList<ThumbnailBean> doInBackground(String... params) {
                return loadInBackground(params);
            }

            protected ArrayList<ThumbnailBean> loadInBackground(String... params) {
                // params[1] holds the source type of the thumbnails
                int sourceType = Integer.valueOf(params[1]);
                ArrayList<ThumbnailBean> thumbnails = null;
                if (sourceType == 0) {
                    thumbnails = BitmapUtils.getImagesByFolder(activity,
                            params[0]);
                } else if (sourceType == 1) {
                    thumbnails = BitmapUtils.getVideosByFolder(activity,
                            params[0]);
                } else if (sourceType == 2) {
                    thumbnails = BitmapUtils.getMediaByFolder(activity, params[0]);
                } else if (sourceType == 3) {
                    thumbnails = BitmapUtils.getFilteredImages(activity,
                            params[0]);
                } else if (sourceType == 4) {
                    thumbnails = BitmapUtils.queryFolderMedia(activity, params[0]);
                }
                return thumbnails;
            }

            @Override
            protected void onPostExecute(ArrayList<ThumbnailBean> thumbnails) {
                showThumbnails(thumbnails);
            }

            protected void showThumbnails(ArrayList<ThumbnailBean> thumbnails) {
                // On an empty result, the empty view is shown and the previous list and adapter
                // contents are left unchanged.
                if (thumbnails == null || thumbnails.size() == 0) { // empty
                    ensureEmptyView().setVisibility(View.VISIBLE);
                    return;
                }
                if (emptyView != null)
                    emptyView.setVisibility(View.GONE);

                GalleryFragment.this.thumbnails = thumbnails;

                // With access order false, the map keeps sections in insertion order, so they are
                // listed in the order buildDateSections adds them.
                LinkedHashMap<String, Integer> dateSections = new LinkedHashMap<String, Integer>(
                        5, 1f, false);
                if(selection==null)
                    selection = new CalendarDate();
                
                ArrayList<Object> objects = activity.buildDateSections(thumbnails, dateSections,
                        selection, 3);
                // The adapter is created once, with three columns and this fragment as its loader.
                // Later loads only replace its rows and sections.
                if (adapter == null) {
                    adapter = new ListGridAdapter(objects, dateSections,
                            3, activity,
                            selection.getTimeMillis());
                    adapter.setLoader(GalleryFragment.this);
                    adapter.setSourceType(0);
                    adapter.setSelectionListener(adapterHolder);
                } else {
                    adapter.updateData(objects, dateSections,
                            selection.getTimeMillis());
                }
                // listView is null only if onCreateView has not bound the views.
                if (listView != null)
                    listView.setAdapter(adapter);
            }
        };
    }

    public void showDeleteDialog() {
        // The dialog is built on the first call and reused afterwards. The back key cancels it,
        // but touches outside do not. Confirm starts the deletion before dismissing.
        if (deleteDialog == null) {
            CustomAlertDialog.AlertDialogBuilder builder = new CustomAlertDialog.AlertDialogBuilder(
                    activity);
            builder.setTitle(R.string.tip);
            builder.setMessage(
                    R.string.gallery_delete_dialog_message);
            builder.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {

                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            deleteDialog.dismiss();
                        }
                    });
            builder.setPositiveButton(R.string.confirm,
                    new DialogInterface.OnClickListener() {

                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            deleteSelected();
                            deleteDialog.dismiss();
                        }
                    });
            deleteDialog = builder.create();
            deleteDialog.setCancelable(true);
            deleteDialog.setCanceledOnTouchOutside(false);
            deleteDialog.show();
            VdsAgent.showDialog((Dialog) deleteDialog);
        } else {
            deleteDialog.show();
            VdsAgent.showDialog((Dialog) deleteDialog);
        }
    }

    /**
     * Takes a snapshot of the selection on the main thread before the task starts. Nothing runs
     * when the selection is empty.
     */
    private void deleteSelected() {
        final ArrayList<ThumbnailBean> selected = adapter
                .getSelectedBeans();
        final int count = selected.size();
        if (count == 0)
            return;

        new AsyncTask<Void, Integer, ArrayList<ThumbnailBean>>() {
            @Override
            protected ArrayList<ThumbnailBean> doInBackground(Void... params) {
                return deleteInBackground(params);
            }

            @Override
            protected void onPostExecute(ArrayList<ThumbnailBean> result) {
                finishDelete(result);
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                updateProgress(values);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The first delete creates a horizontal progress dialog. Later deletes reuse it:
                // any visible instance is closed, then its title, maximum and progress are reset.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(activity,
                            AlertDialog.THEME_HOLO_LIGHT);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog
                            .setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setMax(selected.size());
                    progressDialog.setTitle(R.string.doing_delete);
                    progressDialog.setProgress(0);
                    progressDialog.show();
                    VdsAgent.showDialog((Dialog) progressDialog);
                } else {
                    dismissProgress();
                    progressDialog.setTitle(R.string.doing_delete);
                    progressDialog.setMax(selected.size());
                    progressDialog.show();
                    VdsAgent.showDialog((Dialog) progressDialog);
                    progressDialog.setProgress(0);
                }
            }

            // Each published value is added to the current progress. One step per processed item
            // brings the bar to the selected count, whether or not each item was deleted.
            protected void updateProgress(Integer... values) {
                progressDialog.setProgress(progressDialog.getProgress()
                        + values[0]);
                super.onProgressUpdate(values);
            }

            // Sorts the selection through SelectionHelper before the grouped delete. Every
            // processed item publishes one progress step, and only items reported as deleted are
            // collected for the result.
            protected ArrayList<ThumbnailBean> deleteInBackground(Void... params) {
                final ArrayList<ThumbnailBean> list = new ArrayList<ThumbnailBean>();

                BitmapUtils.deleteGroupedThumbnails(activity, SelectionHelper.sortThumbnails(selected),
                        new DeleteCallback<ThumbnailBean>() {
                            @Override
                            public void onFinished(boolean success) {
                            }

                            @Override
                            public void onItemDeleted(ThumbnailBean deleteItem, boolean deleted) {
                                // 更新进度
                                publishProgress(1);
                                if (deleted) {
                                    list.add(deleteItem);
                                }
                            }
                        }, true);
                return list;
            }

            // Success is judged by count. With 5 selected and 4 deleted, 4 != 5 shows delete_fail,
            // yet the 4 deleted items are still removed from the list below.
            protected void finishDelete(ArrayList<ThumbnailBean> list) {
                dismissProgress();
                if (list.size() == count) {
                    Toast toast = Toast.makeText(activity, R.string.delete_success,
                            Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                } else {
                    Toast toast = Toast.makeText(activity, R.string.delete_fail,
                            Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                }
                if (presenter != null) {
                    presenter.onItemDeselected(1);
                }
                // removeAll matches beans with equals; the sections are then rebuilt from what
                // remains. An emptied list also shows the empty view.
                thumbnails.removeAll(list);
                if (thumbnails.size() == 0) {
                    ensureEmptyView().setVisibility(View.VISIBLE);
                }

                adapter.clearSelectedBeans();
                LinkedHashMap<String, Integer> dateSections = new LinkedHashMap<String, Integer>(
                        5, 1f, false);
                if (selection == null)
                    selection = new CalendarDate();
                ArrayList<Object> objects = activity.buildDateSections(thumbnails,
                        dateSections, selection, 3);
                adapter.updateData(objects, dateSections,
                        selection.getTimeMillis());

                // Selection mode ends only after the adapter has received the rebuilt rows.
                adapter.setSelectionMode(false);
                super.onPostExecute(list);
            }
        }.executeOnExecutor(AsyncTask.DATABASE_THREAD_EXECUTOR);
    }

    /**
     * Position of the thumbnail in the loaded list.
     */
    public int indexOf(ThumbnailBean thumbnail) {
        return thumbnails.indexOf(thumbnail);
    }

    @Override
    public void onThumbnailClick(ThumbnailBean thumbnail, int position) {
        // Ignores clicks that arrive before any load has stored a list.
        if (thumbnail == null || thumbnails == null) {
            return;
        }

        // indexOf returns -1 for a bean that is not in the loaded list, and that value is sent as
        // the preview's position. The position argument becomes the request code, and
        // onActivityResult reacts only to 101.
        int index = indexOf(thumbnail);
        Intent intent = new Intent(activity, PicturePreviewActivity.class);
        intent.putExtra("entrance", 2);
        intent.putExtra("position", index);
        activity.startActivityForResult(intent, position);
    }

    @Override
    public ListGridAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onViewClick(View v) {
        // Closes an open share panel first. It then clears an active selection, or exits the
        // gallery and finishes the activity when no selection is active or no adapter exists.
        if (shareLayout != null && shareLayout.getVisibility() == View.VISIBLE) {
            shareLayout.setVisibility(View.GONE);
            shadeView.setVisibility(View.GONE);
        }

        if (adapter != null) {
            if (adapter.isSelectionMode()) {
                activity.clearGridSelection(adapter);
            } else {
                activity.exitGallery();
                activity.finish();
            }
        } else {
            activity.exitGallery();
            activity.finish();
        }
    }

    @Override
    public void onItemClick2(View v) {
        // Shows the panel before filling it, because updateShareApps needs the grid that
        // showShareLayer looks up.
        showShareLayer();
        updateShareApps(activity.getSelectedCount(),
                activity.getOtherCount());
    }

    @Override
    public void onViewLongClick(View v) {
        showDeleteDialog();
    }

    @Override
    public int getLayoutId() {
        // Reads the loaded list, so it needs a finished non-empty load.
        return thumbnails.size();
    }

    /**
     * Builds the empty state once, from the stub or the already inflated layout. Its button opens
     * the main activity, and any later call just returns the cached view.
     */
    private View ensureEmptyView() {
        if (emptyView == null) {
            ViewStub empty_gallery_viewstub=(ViewStub) rootView.findViewById(R.id.empty_gallery_viewstub_id);
            if (empty_gallery_viewstub!=null) {
                emptyView=empty_gallery_viewstub.inflate();
            } else {
                emptyView=rootView.findViewById(R.id.empty_gallery_layout_id);
            }
            if (emptyView != null) {
                TextView titleText = (TextView) emptyView
                        .findViewById(R.id.empty_title);
                TextView contentText = (TextView) emptyView
                        .findViewById(R.id.empty_content);
                View button = emptyView.findViewById(R.id.empty_bt);

                titleText.setText(R.string.gallery_empty_title);
                contentText.setText(R.string.gallery_empty_content);
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        Intent intent = new Intent(activity, MainActivity.class);
                        // CLEAR_TOP with SINGLE_TOP brings an existing main activity to the front
                        // and removes the activities above it, instead of stacking a new instance.
                        // The page extra is 0.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("com.melbera.camera.extra.PAGE",
                                0);
                        activity.startActivity(intent);
                    }
                });
            }
        }
        return emptyView;
    }

    public void hideShareLayer() {
        // Acts only while the shade is visible, and hides the panel too if it has been inflated.
        if (shadeView != null && shadeView.getVisibility() == View.VISIBLE) {
            if (shareLayout != null) {
                shareLayout.setVisibility(View.GONE);
            }
            if (shadeView != null) {
                shadeView.setVisibility(View.GONE);
            }
        }
    }

    private void dismissProgress() {
        // Any Throwable from checking or dismissing is swallowed, so finishDelete still goes on to
        // its toast and the list rebuild.
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Throwable e) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending adapter requests on destroy. A null adapter means nothing was loaded.
        releaseResources();
        releaseAdapter();
    }

    private void releaseResources() {
    }

    private void releaseAdapter() {
        if (adapter != null) {
            adapter.cancelRequests();
        }
    }
}
