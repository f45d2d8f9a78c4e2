package com.melbera.camera.ui.gallery;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbera.camera.R;
import com.melbera.camera.model.ThumbnailBean;

import defaultpackage.ImageViewLoader;
import defaultpackage.ItemClickListener;
import defaultpackage.ModeChangeListener;
import defaultpackage.PhotoFolder;

import java.util.ArrayList;

/**
 * The folder grid of the "Other albums" page: each folder's cover, name and item count. A tap
 * opens the folder (mode 1); a long press starts selecting folders, which taps then toggle.
 */
public class FolderListAdapter extends BaseAdapter {
    private final Context activity;
    private final int columns;
    private ArrayList<PhotoFolder> folders;
    private final ArrayList<PhotoFolder> selected = new ArrayList<PhotoFolder>();
    private boolean selectionMode;
    private ItemClickListener itemClickListener;
    private ModeChangeListener modeChangeListener;

    public FolderListAdapter(Context activity, ArrayList<PhotoFolder> folders, int columns) {
        this.activity = activity;
        this.folders = folders;
        this.columns = columns > 0 ? columns : 3;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setModeChangeListener(ModeChangeListener listener) {
        this.modeChangeListener = listener;
    }

    public void setData(ArrayList<PhotoFolder> folders) {
        this.folders = folders;
        selected.retainAll(folders);
        notifyDataSetChanged();
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /** Leaving selection mode drops the selection. */
    public void setSelectionMode(boolean mode) {
        if (mode == selectionMode) {
            return;
        }
        selectionMode = mode;
        if (!mode) {
            selected.clear();
            notifySelection();
        }
        if (itemClickListener != null) {
            itemClickListener.onSelectionModeChanged(mode);
        }
        notifyDataSetChanged();
    }

    public void setAllSelected(boolean all) {
        selected.clear();
        if (all && folders != null) {
            selected.addAll(folders);
        }
        notifySelection();
        notifyDataSetChanged();
    }

    /** A copy of the selected folders. */
    public ArrayList<PhotoFolder> getSelectedFolders() {
        return new ArrayList<PhotoFolder>(selected);
    }

    public void clearSelection() {
        selected.clear();
        notifySelection();
        notifyDataSetChanged();
    }

    private void notifySelection() {
        if (itemClickListener != null) {
            itemClickListener.onSelectedBeansChanged(!selected.isEmpty(), selected.size());
            itemClickListener.onAllSelectedChanged(folders != null && !folders.isEmpty() && selected.size() == folders.size());
        }
    }

    private void toggle(PhotoFolder folder) {
        if (!selected.remove(folder)) {
            selected.add(folder);
        }
        notifySelection();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return folders == null ? 0 : folders.size();
    }

    @Override
    public PhotoFolder getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class Holder {
        ImageView cover;
        ImageView check;
        TextView name;
        TextView count;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            int size = parent.getWidth() > 0 ? parent.getWidth() / columns : activity.getResources().getDisplayMetrics().widthPixels / columns;
            LinearLayout cell = new LinearLayout(activity);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            FrameLayout frame = new FrameLayout(activity);
            holder = new Holder();
            holder.cover = new ImageView(activity);
            holder.cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            frame.addView(holder.cover, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            holder.check = new ImageView(activity);
            holder.check.setImageResource(R.drawable.gallery_cell_check);
            frame.addView(holder.check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
            cell.addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            holder.name = new TextView(activity);
            holder.name.setSingleLine(true);
            cell.addView(holder.name);
            holder.count = new TextView(activity);
            cell.addView(holder.count);
            cell.setTag(holder);
            convertView = cell;
        } else {
            holder = (Holder) convertView.getTag();
        }
        final PhotoFolder folder = getItem(position);
        holder.name.setText(folder.getName());
        holder.count.setText(String.valueOf(folder.getCount()));
        holder.check.setVisibility(selectionMode && selected.contains(folder) ? View.VISIBLE : View.GONE);
        ThumbnailBean cover = folder.getCover();
        if (cover != null && (cover.getUri() != null || cover.getPath() != null)) {
            String source = cover.getUri() != null ? cover.getUri().toString() : cover.getPath();
            ImageViewLoader.display(activity, source, R.drawable.default_image, holder.cover);
        } else {
            holder.cover.setImageResource(R.drawable.default_image);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionMode) {
                    toggle(folder);
                } else if (modeChangeListener != null) {
                    modeChangeListener.onModeChange(1, position);
                }
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!selectionMode) {
                    setSelectionMode(true);
                }
                toggle(folder);
                return true;
            }
        });
        return convertView;
    }
}
