package defaultpackage;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melbera.camera.db.BackgroundCategoryBean;
import com.melbera.camera.store.module.StoreOnlineBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The background categories of the background bar: position 0 is the built-in category (shown
 * with its name), the others are the store's background modules. One is selected.
 */
public class BackgroundCategoryAdapter extends RecyclerView.Adapter<BackgroundCategoryAdapter.Holder> {

    private final BackgroundCategoryBean defaultCategory;
    private List<StoreOnlineBean> items = new ArrayList<>();
    private int selectedPosition = 0;
    private RecyclerItemClickHelper itemClickHelper;

    public BackgroundCategoryAdapter(BackgroundCategoryBean defaultCategory) {
        this.defaultCategory = defaultCategory;
    }

    public void setItems(List<StoreOnlineBean> items) {
        this.items = items == null ? new ArrayList<StoreOnlineBean>() : items;
        notifyDataSetChanged();
    }

    public List<StoreOnlineBean> getItems() {
        return items;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void selectItem(int position, View view) {
        selectedPosition = position;
    }

    public void setItemClickHelper(RecyclerItemClickHelper itemClickHelper) {
        this.itemClickHelper = itemClickHelper;
    }

    /** The position of the module with this category id, or 0 (the built-in category). */
    public int findPosition(Long categoryId) {
        if (categoryId == null) {
            return 0;
        }
        for (int i = 1; i < items.size(); i++) {
            if (TextUtils.equals(items.get(i).getId(), String.valueOf(categoryId))) {
                return i;
            }
        }
        return 0;
    }

    /** The position of the module with this name, or 0 (the built-in category). */
    public int findPosition(String categoryName) {
        for (int i = 1; i < items.size(); i++) {
            if (TextUtils.equals(items.get(i).getName(), categoryName)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        textView.setGravity(Gravity.CENTER);
        int pad = DensityUtils.dpToPx(parent.getContext(), 8.0F);
        textView.setPadding(pad, pad, pad, pad);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new Holder(textView);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        String name = position == 0 && defaultCategory != null ? defaultCategory.getName() : items.get(position).getName();
        holder.textView.setText(name);
        holder.textView.setTextColor(position == selectedPosition ? 0xffff6f61 : Color.DKGRAY);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView textView;

        Holder(TextView itemView) {
            super(itemView);
            textView = itemView;
        }
    }
}
