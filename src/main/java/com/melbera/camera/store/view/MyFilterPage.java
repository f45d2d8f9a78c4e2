package com.melbera.camera.store.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melbera.camera.R;
import com.melbera.camera.db.FilterCategoryBean;
import com.melbera.camera.store.view.draglistview.DragSortListView;
import com.ox.component.utils.thread.ThreadPool;

import defaultpackage.CustomAlertDialog;
import defaultpackage.EventBusHelper;
import defaultpackage.FilterCategoryEvent;
import defaultpackage.ImageViewLoader;
import defaultpackage.ResourceDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * "My filters": the downloaded filter packs, reordered by dragging (saved when the page pauses)
 * and deleted after a confirmation. The ids of deleted packs go back to the caller.
 */
public class MyFilterPage extends RelativeLayout {

    private DragSortListView listView;
    private ArrayAdapter<FilterCategoryBean> adapter;
    private final ArrayList<String> deletedCategories = new ArrayList<>();
    private boolean orderChanged;

    public MyFilterPage(Context context) {
        this(context, null);
    }

    public MyFilterPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        listView = (DragSortListView) findViewById(R.id.filter_my_list_view);
        adapter = new ArrayAdapter<FilterCategoryBean>(getContext(), 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final FilterCategoryBean category = getItem(position);
                View row = MyStickerPage.row(getContext(), convertView, category.getName(), category.getIconUrl(),
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDelete(category);
                            }
                        });
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                FilterCategoryBean item = adapter.getItem(from);
                adapter.setNotifyOnChange(false);
                adapter.remove(item);
                adapter.insert(item, to);
                adapter.notifyDataSetChanged();
                orderChanged = true;
            }
        });
        ((TextView) findViewById(R.id.filter_store_loading_tip)).setText(R.string.store_my_filter);
        onResume();
    }

    public void onResume() {
        List<FilterCategoryBean> categories = ResourceDataManager.getInstance().getFilterCategories();
        adapter.setNotifyOnChange(false);
        adapter.clear();
        if (categories != null) {
            adapter.addAll(categories);
        }
        adapter.notifyDataSetChanged();
        boolean empty = adapter.getCount() == 0;
        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
        findViewById(R.id.filter_store_loading_failure).setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /** Saves a changed order: each pack's place in the list becomes its local index. */
    public void onPause() {
        if (!orderChanged) {
            return;
        }
        orderChanged = false;
        final ArrayList<FilterCategoryBean> ordered = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            FilterCategoryBean category = adapter.getItem(i);
            category.setLocalIndex(i);
            ordered.add(category);
        }
        ThreadPool.runOnNonUIThread(new Runnable() {
            @Override
            public void run() {
                ResourceDataManager.getInstance().replaceFilterCategories(ordered);
                EventBusHelper.getInstance().post(new FilterCategoryEvent());
            }
        });
    }

    private void confirmDelete(final FilterCategoryBean category) {
        new CustomAlertDialog.AlertDialogBuilder(getContext())
                .setTitle(R.string.filter_store_delete_dialog_tip)
                .setMessage(R.string.filter_store_delete_dialog_ok)
                .setPositiveButton(R.string.filter_store_delete_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ResourceDataManager.getInstance().removeFilterCategory(category.getCategoryId());
                        deletedCategories.add(category.getCategoryId());
                        EventBusHelper.getInstance().post(new FilterCategoryEvent());
                        if (orderChanged && adapter.getCount() > 1) {
                            adapter.remove(category);
                            adapter.notifyDataSetChanged();
                        } else {
                            onResume();
                        }
                    }
                })
                .setNegativeButton(R.string.filter_store_delete_dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /** Adds the ids of the packs deleted here, when there are any. */
    public void putDeletedExtra(Intent intent) {
        if (!deletedCategories.isEmpty()) {
            intent.putStringArrayListExtra("extra_delete_filter_list", deletedCategories);
        }
    }
}
