/*
 * Lists the user's background categories in a drag-sort list where rows can be reordered by
 * dragging and deleted after a confirmation dialog. The category named "Color" is taken out before
 * display and put back at index 0 when saveOrder writes the order, so it stays first and is never
 * offered for deletion here. Confirmed deletions reach ResourceDataManager and the event bus at
 * once and are collected for putDeletedExtra, while the new order is stored only when saveOrder
 * runs, on a background thread. The hosting context must be a MyBackgroundActivity.
 */
package com.melbera.camera.store.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ox.component.utils.thread.ThreadPool;
import com.melbera.camera.R;
import com.melbera.camera.db.BackgroundCategoryBean;
import com.melbera.camera.store.activity.MyBackgroundActivity;
import com.melbera.camera.store.view.draglistview.DragSortListView;

import defaultpackage.BackgroundAdapter;
import defaultpackage.BackgroundCategoryEvent;
import defaultpackage.CustomAlertDialog;
import defaultpackage.EventBus;
import defaultpackage.ResourceDataManager;

import java.util.ArrayList;
import java.util.List;

public class MyBackgroundPage extends RelativeLayout {
    /**
     * Categories shown in the list, excluding the Color category.
     */
    private List<BackgroundCategoryBean> categories;
    /**
     * Held aside so saveOrder can reinsert it at the front.
     */
    private BackgroundCategoryBean        colorCategory;
    /**
     * Collected so the activity can return the deleted categories in its result intent.
     */
    private ArrayList<BackgroundCategoryBean> deletedCategories = new ArrayList<BackgroundCategoryBean>();

    /**
     * Cast during construction, so inflating this page in any other kind of context throws
     * ClassCastException.
     */
    private MyBackgroundActivity                activity          = (MyBackgroundActivity) getContext();

    private DragSortListView                    listView;
    private BackgroundAdapter adapter           = null;

    private DragSortListView.DropListener dropListener  = new DragSortListView.DropListener() {

        @Override
        public void drop(int from, int to) {
            // Moves the row by removing the item and reinserting it at the target index.
            BackgroundCategoryBean filter = adapter.getItem(from);
            adapter.notifyDataSetChanged();
            adapter.remove(filter);
            adapter.insert(filter, to);
        }
    };

    private DragSortListView.RemoveListener removeListener   = new DragSortListView.RemoveListener() {

        @Override
        public void remove(int which) {
            // Removes the row from the adapter only, without the dialog, storage delete, event or
            // deletedCategories entry that confirmDelete performs.
            adapter.remove(adapter.getItem(which));
        }
    };

    /**
     * Above 0.8 of the scroll region the speed is the item count divided by 0.001, so 20 items
     * give 20000; below that the speed grows linearly, with 0.5 giving 5.
     */
    private DragSortListView.DragScrollProfile dragProfile = new DragSortListView.DragScrollProfile() {
        @Override
        public float getSpeed(float w, long t) {
            if (w > 0.8f) {
                // Traverse all views in a millisecond

                return ((float) adapter.getCount()) / 0.001f;
            } else {
                return 10.0f * w;
            }
        }
    };

    public MyBackgroundPage(Context context) {
        this(context, null);
    }

    public MyBackgroundPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyBackgroundPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Children can be looked up only here, once inflation has finished.
        initListView();
    }

    private void initListView() {
        listView = (DragSortListView) findViewById(R.id.filter_my_list_view);
        listView.setDivider(null);
        listView.setDropListener(dropListener);
        listView.setRemoveListener(removeListener);
        listView.setDragScrollProfile(dragProfile);
        // A null result is replaced by an empty list so the rest of the setup still runs.
        categories = ResourceDataManager.getInstance().getBackgroundCategories();
        if (categories == null) {
            categories = new ArrayList<BackgroundCategoryBean>();
        }
        if (categories == null || categories.size() < 1) {
            showEmptyView();
        }

        // If several categories are named Color, the last one found is kept aside, and only that
        // one is removed.
        for (BackgroundCategoryBean category : categories) {
            if ("Color".equals(category.getName())) {
                colorCategory = category;
            }
        }
        categories.remove(colorCategory);

        adapter = new BackgroundAdapter(activity, categories, new MyBackgroundActivity.BackgroundCategoryListener() {

            @Override
            public void onCategoryChosen(BackgroundCategoryBean category) {
                confirmDelete(category);
            }
        });
        listView.setAdapter(adapter);
    }

    private void showEmptyView() {
        listView.setVisibility(View.GONE);
        LinearLayout emptyView = (LinearLayout) findViewById(R.id.filter_store_loading_failure);
        if (emptyView != null) {
            ImageView image = (ImageView) emptyView.findViewById(R.id.filter_store_loading_failure_img);
            image.setVisibility(View.GONE);
            TextView tip = (TextView) emptyView.findViewById(R.id.filter_store_loading_tip);
            tip.setText(activity.getResources().getString(R.string.filter_store_no_more_backgrounds));
            emptyView.setVisibility(View.VISIBLE);
        }
        // Also turns the activity's layout behind the list white.
        activity.findViewById(R.id.my_filter_layout).setBackgroundColor(getResources().getColor(R.color.white));
    }

    private void confirmDelete(final BackgroundCategoryBean category) {
        new CustomAlertDialog.AlertDialogBuilder(activity)
                .setTitle(R.string.filter_store_delete_dialog_tip)
                .setMessage(R.string.filter_store_delete_sticker_dialog_background)
                .setPositiveButton(R.string.filter_store_delete_dialog_ok, new DialogInterface.OnClickListener() {

                    @Instrumented
                    @Override
                    public void onClick(DialogInterface di, int index) {
                        VdsAgent.onClick(this,di, index);
                        di.dismiss();
                        // The category is deleted from storage and announced first, then dropped
                        // from the local list and the adapter; refreshList shows the empty view
                        // once nothing is left.
                        ResourceDataManager.getInstance().deleteBackgroundCategory(category.getId());
                        BackgroundCategoryEvent event = new BackgroundCategoryEvent();
                        // This event carries the deleted id, while the one posted by saveOrder
                        // carries none.
                        event.categoryId = category.getId();
                        EventBus.getInstance().post(event);
                        deletedCategories.add(category);
                        categories.remove(category);
                        adapter.remove(category);
                        refreshList();
                    }
                })
                .setNegativeButton(R.string.filter_store_delete_dialog_cancel, new DialogInterface.OnClickListener() {

                    @Instrumented
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this,dialog,which);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void refreshList() {
        if (categories == null || categories.size() < 1) {
            showEmptyView();
        }
    }

    /**
     * Gives each remaining category its adapter position as localIndex, so three rows get 0, 1 and
     * 2, then puts Color in front of the list that is written; Color's own index is not set here.
     */
    public void saveOrder() {
        int count = adapter.getCount();
        final ArrayList items = new ArrayList(adapter.getCount());
        for (int i = 0; i < count; i++) {
            BackgroundCategoryBean category = adapter.getItem(i);
            if (category != null) {
                category.setLocalIndex(i);
                items.add(category);
            }
        }
        items.add(0, colorCategory);
        // The write and the refresh event run off the UI thread; the list built above is not
        // changed after this point.
        ThreadPool.runOnNonUIThread(new Runnable() {

            @Override
            public void run() {
                ResourceDataManager.getInstance().replaceBackgroundCategories(items);
                EventBus.getInstance().post(new BackgroundCategoryEvent());
            }
        });
    }

    public void putDeletedExtra(Intent intent) {
        // The extra is added only when something was deleted, so a reader must treat a missing
        // extra as no deletions.
        if (deletedCategories != null && deletedCategories.size() > 0) {
            intent.putExtra("extra_delete_filter_list", deletedCategories);
        }
    }

}
