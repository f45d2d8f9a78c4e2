package defaultpackage;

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
import com.melbera.camera.db.FilterCategoryBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The filter category row of the camera and the editor: one icon with its name beside it per
 * category (the row is 36dp tall), the selected one in bold.
 */
public class CategoryAdapter extends BaseItemAdapter<FilterCategoryBean> {

    private int selectedPosition;
    private boolean enabled = true;
    /** Dark names for a light background; the light style (the camera over its preview) has light names. */
    private boolean darkNames;
    private int sourceType;
    private int textColor = Color.WHITE;
    private final Map<String, Integer> states = new HashMap<>();

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        LinearLayout layout = new LinearLayout(parent.getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setGravity(Gravity.CENTER);
        int padding = DensityUtils.dpToPx(parent.getContext(), 6);
        layout.setPadding(padding, padding, padding, padding);
        ImageView icon = new ImageView(parent.getContext());
        int size = DensityUtils.dpToPx(parent.getContext(), 24);
        layout.addView(icon, new LinearLayout.LayoutParams(size, size));
        TextView name = new TextView(parent.getContext());
        name.setGravity(Gravity.CENTER);
        name.setTextSize(11);
        layout.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RowHolder(layout, icon, name);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        RowHolder row = (RowHolder) holder;
        FilterCategoryBean bean = items.get(position);
        row.name.setText(bean.getName());
        row.name.setTextColor(darkNames ? Color.DKGRAY : textColor);
        row.name.setTypeface(null, position == selectedPosition ? Typeface.BOLD : Typeface.NORMAL);
        row.icon.setVisibility(TextUtils.isEmpty(bean.getIconUrl()) && bean.getIconResId() == 0 ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(bean.getIconUrl())) {
            Glide.with(row.icon).load(ServerAddress.resolve(bean.getIconUrl())).into(row.icon);
        } else if (bean.getIconResId() != 0) {
            row.icon.setImageResource(bean.getIconResId());
        } else {
            row.icon.setImageDrawable(null);
        }
        Integer state = states.get(bean.getCategoryId());
        row.itemView.setEnabled(enabled);
        row.itemView.setAlpha(!enabled || (state != null && state == 1) ? 0.5f : 1f);
        row.itemView.setSelected(position == selectedPosition);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelected(int position, View view) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void select(int position, View view) {
        setSelected(position, view);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLightStyle(boolean lightStyle) {
        this.darkNames = !lightStyle;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setTextColor(String color) {
        textColor = Color.parseColor(color);
    }

    /** State 1: the category's download has started. */
    public void updateState(String categoryId, int state) {
        states.put(categoryId, state);
        notifyDataSetChanged();
    }

    public int findPosition(String categoryId) {
        List<FilterCategoryBean> data = getData();
        for (int i = 0; data != null && i < data.size(); i++) {
            if (TextUtils.equals(categoryId, data.get(i).getCategoryId())) {
                return i;
            }
        }
        return -1;
    }

    public int indexOf(String categoryId) {
        return findPosition(categoryId);
    }

    public FilterCategoryBean findCategory(String categoryId) {
        int position = findPosition(categoryId);
        return position < 0 ? null : items.get(position);
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        RowHolder(View itemView, ImageView icon, TextView name) {
            super(itemView);
            this.icon = icon;
            this.name = name;
        }
    }
}
