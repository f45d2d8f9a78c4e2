package defaultpackage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melbera.camera.db.FilterBean;

import java.util.List;

/**
 * The filter row of the camera and the editor: one preview and name per filter, the selected one
 * in bold. Without an icon of its own a filter shows the picture being edited.
 */
public class FilterAdapter extends BaseItemAdapter<FilterBean> {

    private final Context context;
    private final int mode;
    private Bitmap bitmap;
    private int selectedPosition;
    private boolean enabled = true;
    /** Dark names for a light background; the light style (the camera over its preview) has light names. */
    private boolean darkNames;
    private boolean previewMode;
    private boolean autoScroll = true;
    private boolean needsRefresh;
    private int sourceType;
    private boolean subscribed = FeatureFlags.isVip();

    public FilterAdapter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        LinearLayout layout = new LinearLayout(parent.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = DensityUtils.dpToPx(parent.getContext(), 4);
        layout.setPadding(padding, padding, padding, padding);
        ImageView icon = new ImageView(parent.getContext());
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int size = DensityUtils.dpToPx(parent.getContext(), 56);
        layout.addView(icon, new LinearLayout.LayoutParams(size, size));
        TextView name = new TextView(parent.getContext());
        name.setGravity(Gravity.CENTER);
        name.setTextSize(11);
        layout.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CategoryAdapter.RowHolder(layout, icon, name);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryAdapter.RowHolder row = (CategoryAdapter.RowHolder) holder;
        FilterBean bean = items.get(position);
        row.name.setText(bean.isBuy() && !subscribed ? bean.getName() + " (VIP)" : bean.getName());
        row.name.setTextColor(darkNames ? Color.DKGRAY : Color.WHITE);
        row.name.setTypeface(null, position == selectedPosition ? Typeface.BOLD : Typeface.NORMAL);
        if (previewMode && bitmap != null) {
            row.icon.setImageBitmap(bitmap);
        } else if (!TextUtils.isEmpty(bean.getIcon())) {
            Glide.with(row.icon).load(ServerAddress.resolve(bean.getIcon())).into(row.icon);
        } else if (bitmap != null) {
            row.icon.setImageBitmap(bitmap);
        } else {
            row.icon.setImageDrawable(null);
            row.icon.setBackgroundColor(bean.getColor());
        }
        row.itemView.setEnabled(enabled);
        row.itemView.setAlpha(enabled ? 1f : 0.5f);
        row.itemView.setSelected(position == selectedPosition);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void setSelected(int position, View view) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void select(int position, View view) {
        setSelected(position, view);
    }

    public void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLightStyle(boolean lightStyle) {
        this.darkNames = !lightStyle;
    }

    public void setPreviewMode(boolean previewMode) {
        this.previewMode = previewMode;
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    public void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

    /** A subscriber's list shows no lock on the paid filters. */
    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public void refreshAll() {
        notifyDataSetChanged();
    }

    public void refreshData() {
        notifyDataSetChanged();
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int findPositionByPackage(String packageName) {
        List<FilterBean> data = getData();
        for (int i = 0; data != null && i < data.size(); i++) {
            if (TextUtils.equals(packageName, data.get(i).getPackageName())) {
                return i;
            }
        }
        return -1;
    }

    public int getPositionByPackage(String packageName) {
        return findPositionByPackage(packageName);
    }

    public int indexOf(String packageName) {
        return findPositionByPackage(packageName);
    }
}
