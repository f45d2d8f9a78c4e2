/*
 * Shows the user's downloaded templates in a drag-sortable list, with an empty-state tip when
 * there are none. When the page is inflated, an AsyncTask loads the sorted magazines on the
 * database executor. It drops any magazine whose apk file is missing, and deletes that entry's
 * record, before the result fills the adapter. Dragging reorders rows only in the adapter, until
 * saveOrder writes the order back and posts ModuleEvent 1. The adapter's delete button opens a
 * confirmation dialog; confirming calls deleteTemplate and posts ModuleEvent 3 with the package
 * name.
 */
package com.melbera.camera.store.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.melbera.camera.R;
import com.melbera.camera.db.MagazineBean;
import com.melbera.camera.store.view.draglistview.DragSortListView;
import com.melbera.camera.util.AsyncTask;

import defaultpackage.TemplateListAdapter;
import defaultpackage.CustomAlertDialog;
import defaultpackage.ResourceDataManager;
import defaultpackage.ModuleEvent;
import defaultpackage.PackageUninstaller;
import defaultpackage.EventBusHelper;
import defaultpackage.StorageUtils;

import java.util.ArrayList;
import java.util.List;

public class MyTemplatePage extends RelativeLayout {
    private Context context;

    private List<MagazineBean> magazines;
    private TemplateListAdapter adapter;
    private DragSortListView listView;
    private LinearLayout failureLayout;

    /**
     * Sets the drag auto-scroll speed. Above 0.8 it returns the adapter's item count divided by
     * 0.001, so 20 items give 20000. Otherwise the speed is linear in the input, so 0.5 gives 5.
     */
    private DragSortListView.DragScrollProfile dragScrollProfile = new DragSortListView.DragScrollProfile() {
        @Override
        public float getSpeed(float f, long l) {
            if (f > 0.8f) {
                return adapter.getCount() / 0.001f;
            }
            return 10.0f * f;
        }
    };
    private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // Moves a row by removing the item at from and inserting it at to, then refreshes. The
            // new order exists only in the adapter until saveOrder persists it.
            MagazineBean item = adapter.getMagazine(from);
            adapter.remove(item);
            adapter.insert(item, to);
            adapter.notifyDataSetChanged();
        }
    };
    private DragSortListView.RemoveListener removeListener = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            // Removes the row from the adapter only; unlike deleteTemplate, no database record,
            // apk or package is touched.
            adapter.remove(adapter.getMagazine(which));
        }
    };

    public MyTemplatePage(Context context) {
        this(context, null);
    }

    public MyTemplatePage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyTemplatePage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // initViews runs here rather than in the constructor because the list and failure layout
        // are child views that exist only after inflation.
        initViews();
    }

    protected void initViews() {
        listView = findViewById(R.id.sticker_my_list_view);
        failureLayout = findViewById(R.id.filter_store_loading_failure);
        // The failure layout serves as the empty-state view: its image is hidden and its tip shows
        // the no-more-template text.
        if (failureLayout != null) {
            ((ImageView) failureLayout.findViewById(R.id.filter_store_loading_failure_img)).setVisibility(View.GONE);
            TextView tipText = failureLayout.findViewById(R.id.filter_store_loading_tip);
            tipText.setText(context.getResources().getString(R.string.no_more_template));
        }
        listView.setDivider(null);
        listView.setDropListener(dropListener);
        listView.setRemoveListener(removeListener);
        listView.setDragScrollProfile(dragScrollProfile);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                VdsAgent.onItemClick(this, arg0, arg1, arg2, arg3);
            }
        });

        // Loading starts as soon as the page is inflated; the list is filled later, in
        // onPostExecute.
        AsyncTask<Void, Void, ArrayList<MagazineBean>> task = getDataTask();
        task.executeOnExecutor(AsyncTask.DATABASE_THREAD_EXECUTOR, new Void[0]);
    }

    private AsyncTask<Void, Void, ArrayList<MagazineBean>> getDataTask() {
        return new AsyncTask<Void, Void, ArrayList<MagazineBean>>() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
                // Shows the list and hides the empty tip while loading, so an earlier empty state
                // does not stay on screen.
                setEmptyState(false);
            }

            @Override
            protected ArrayList<MagazineBean> doInBackground(Void... params) {
                ArrayList<MagazineBean> temp = new ArrayList<>();
                ArrayList<MagazineBean> magazineBeans = ResourceDataManager.getInstance().getSortedMagazines(false);
                int size = magazineBeans.size();
                for (int i = 0; i < size; i++) {
                    MagazineBean magazine = magazineBeans.get(i);
                    String packageName = magazine.getPackageName();
                    // Keeps only magazines whose apk file exists. For the rest, the database
                    // record is deleted right here on the background thread, so loading also
                    // prunes the stored list.
                    if (StorageUtils.apkFileExists(magazine.getApkUrl())) {
                        temp.add(magazine);
                    } else {
                        ResourceDataManager.getInstance().deleteMagazine(packageName);
                    }
                }
                return temp;
            }

            @Override
            protected void onPostExecute(ArrayList<MagazineBean> result) {
                super.onPostExecute(result);
                // magazines is this page's own copy of the loaded list. deleteTemplate edits this
                // copy and removes the same row from the adapter.
                magazines = new ArrayList<>();
                magazines.addAll(result);
                // The adapter is created once, on the first non-empty result; later loads only
                // swap its data.
                if (result.size() > 0) {
                    setEmptyState(false);
                    if (adapter == null) {
                        adapter = new TemplateListAdapter(context, result,
                                new TemplateListAdapter.OnDeleteListener() {

                                    @Override
                                    public void onDelete(int index) {
                                        // The delete button only asks for confirmation; removal
                                        // happens in deleteTemplate if the user confirms.
                                        confirmDelete(adapter.getMagazine(index));
                                    }

                                });

                        listView.setAdapter(adapter);
                    } else {
                        adapter.setData(result);
                    }
                } else {
                    // On an empty result an existing adapter is still cleared before the tip is
                    // shown; if no adapter exists yet, none is attached.
                    if (adapter != null) {
                        adapter.setData(result);
                    }
                    setEmptyState(true);
                }
            }
        };
    }

    /**
     * Switches between the list and the empty tip. Relies on both views having been found in
     * initViews.
     */
    private void setEmptyState(boolean show) {
        if (show) {
            listView.setVisibility(View.GONE);
            failureLayout.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            failureLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Persists the adapter's current row order. Each item gets its row index as its local index
     * (row 0 gets 0, row 1 gets 1). The whole list then replaces the stored magazines, and
     * ModuleEvent 1 is posted. Does nothing before the first non-empty load has created the
     * adapter.
     */
    public void saveOrder() {
        if (adapter != null) {
            int count = adapter.getCount();
            ArrayList<MagazineBean> array = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                MagazineBean item = adapter.getMagazine(i);
                // A null item is still added to the array, just without an index.
                if (item != null) {
                    item.setLocalIndex(i);
                }
                array.add(item);
            }
            ResourceDataManager.getInstance().replaceMagazines(array);
            EventBusHelper.getInstance().post(
                    new ModuleEvent(1));
        }
    }

    /**
     * The positive button dismisses, deletes and then posts ModuleEvent 3 carrying the package
     * name. The negative button only dismisses.
     */
    private void confirmDelete(final MagazineBean magazine) {
        new CustomAlertDialog.AlertDialogBuilder(context)
                .setTitle(R.string.filter_store_delete_dialog_tip)
                .setMessage(R.string.filter_store_delete_template_dialog_message)
                .setPositiveButton(
                        R.string.filter_store_delete_dialog_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                VdsAgent.onClick(this, dialog, which);
                                dialog.dismiss();

                                deleteTemplate(magazine);
                                EventBusHelper.getInstance().post(
                                        new ModuleEvent(
                                                3,
                                                magazine.getPackageName()));
                            }
                        })
                .setNegativeButton(
                        R.string.filter_store_delete_dialog_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                VdsAgent.onClick(this, dialog, which);
                                dialog.dismiss();
                            }
                        }).show();

    }

    /**
     * Removes the template everywhere: its database record, its apk file, the installed package,
     * and then its row on this page. The list step is skipped while nothing has been loaded yet.
     */
    private void deleteTemplate(MagazineBean magazine) {
        if (magazine != null) {
            // Delete data record.
            ResourceDataManager.getInstance().deleteMagazine(magazine.getPackageName());
            // Delete apk.
            StorageUtils.deleteApkFile(magazine.getApkUrl());
            PackageUninstaller.uninstall(getContext(), magazine.getPackageName());
        }
        if (magazines != null && adapter != null) {
            magazines.remove(magazine);
            adapter.remove(magazine);
            adapter.notifyDataSetChanged();
        }
    }

}
