package com.melbera.camera.store.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melbera.camera.R;
import com.melbera.camera.db.ExtraBean;
import com.melbera.camera.store.view.draglistview.DragSortListView;
import com.ox.component.utils.thread.ThreadPool;

import defaultpackage.CustomAlertDialog;
import defaultpackage.DensityUtils;
import defaultpackage.EventBusHelper;
import defaultpackage.ImageViewLoader;
import defaultpackage.ResourceDataManager;
import defaultpackage.StickerEvent;
import defaultpackage.StoreDataManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * "My stickers": the downloaded sticker packs, reordered by dragging (saved when the page pauses)
 * and deleted, with their zip, after a confirmation.
 */
public class MyStickerPage extends RelativeLayout {

    private DragSortListView listView;
    private ArrayAdapter<ExtraBean> adapter;
    private boolean orderChanged;

    public MyStickerPage(Context context) {
        this(context, null);
    }

    public MyStickerPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A row of a "my" list: icon, name and a delete button. */
    public static View row(Context context, View convertView, String name, String iconUrl, View.OnClickListener onDelete) {
        LinearLayout row;
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
        } else {
            int pad = DensityUtils.dpToPx(context, 8);
            row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            int size = DensityUtils.dpToPx(context, 48);
            row.addView(new ImageView(context), new LinearLayout.LayoutParams(size, size));
            TextView nameView = new TextView(context);
            nameView.setTextColor(Color.parseColor("#222222"));
            nameView.setPadding(pad, 0, pad, 0);
            row.addView(nameView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            TextView delete = new TextView(context);
            delete.setText(R.string.filter_store_delete_dialog_ok);
            delete.setTextColor(Color.parseColor("#E53935"));
            delete.setPadding(pad, pad, pad, pad);
            row.addView(delete);
        }
        ImageViewLoader.display(context, iconUrl, (ImageView) row.getChildAt(0));
        ((TextView) row.getChildAt(1)).setText(name);
        row.getChildAt(2).setOnClickListener(onDelete);
        return row;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        listView = (DragSortListView) findViewById(R.id.sticker_my_list_view);
        adapter = new ArrayAdapter<ExtraBean>(getContext(), 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final ExtraBean extra = getItem(position);
                com.melbera.camera.store.module.StoreOnlineBean bean = StoreDataManager.getInstance().getStickerBean(extra.getPkgName());
                return row(getContext(), convertView, extra.getName(), bean == null ? null : bean.getIcon(),
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDelete(extra);
                            }
                        });
            }
        };
        listView.setAdapter(adapter);
        listView.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                ExtraBean item = adapter.getItem(from);
                adapter.setNotifyOnChange(false);
                adapter.remove(item);
                adapter.insert(item, to);
                adapter.notifyDataSetChanged();
                orderChanged = true;
            }
        });
        ((TextView) findViewById(R.id.filter_store_loading_tip)).setText(R.string.store_my_sticker);
        onResume();
    }

    public void onResume() {
        List<ExtraBean> extras = ResourceDataManager.getInstance().getAllExtras();
        adapter.setNotifyOnChange(false);
        adapter.clear();
        if (extras != null) {
            adapter.addAll(extras);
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
        final ArrayList<ExtraBean> ordered = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            ExtraBean extra = adapter.getItem(i);
            extra.setLocalIndex(i);
            ordered.add(extra);
        }
        ThreadPool.runOnNonUIThread(new Runnable() {
            @Override
            public void run() {
                ResourceDataManager.getInstance().replaceExtras(ordered);
            }
        });
    }

    private void confirmDelete(final ExtraBean extra) {
        new CustomAlertDialog.AlertDialogBuilder(getContext())
                .setTitle(R.string.filter_store_delete_dialog_tip)
                .setMessage(R.string.filter_store_delete_dialog_ok)
                .setPositiveButton(R.string.filter_store_delete_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ResourceDataManager.getInstance().deleteExtra(extra.getPkgName());
                        if (extra.getZipPath() != null) {
                            new File(extra.getZipPath()).delete();
                        }
                        EventBusHelper.getInstance().post(new StickerEvent(3, extra.getPkgName()));
                        if (orderChanged && adapter.getCount() > 1) {
                            adapter.remove(extra);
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
}
