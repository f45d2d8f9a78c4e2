package defaultpackage;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.melbera.camera.ui.image.emoji.EmojiCheckableItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab row of the sticker panel: one checkable button per sticker package (TypedText whose text
 * is the package name), the selected one checked.
 */
public class EmojiButtonAdapter extends RecyclerView.Adapter<EmojiButtonAdapter.Holder> {

    static class Holder extends RecyclerView.ViewHolder {
        Holder(EmojiCheckableItem item) {
            super(item);
        }
    }

    private List<TypedText> items = new ArrayList<>();
    private Drawable normalDrawable;
    private Drawable checkedDrawable;
    private int selectedPosition = -1;

    /** The selection stays on the same package when it is still among the new items. */
    public void setItems(List<TypedText> items) {
        String selected = getSelectedTag();
        this.items = items == null ? new ArrayList<TypedText>() : items;
        selectedPosition = selected == null ? -1 : indexOfPackage(selected);
        notifyDataSetChanged();
    }

    public List<TypedText> getItems() {
        return items;
    }

    public void setDrawables(Drawable normal, Drawable checked) {
        normalDrawable = normal;
        checkedDrawable = checked;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /** The selected package's name, or null. */
    public String getSelectedTag() {
        if (selectedPosition < 0 || selectedPosition >= items.size()) {
            return null;
        }
        return items.get(selectedPosition).getText();
    }

    public int indexOfPackage(String packageName) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getText().equals(packageName)) {
                return i;
            }
        }
        return -1;
    }

    public boolean containsPackage(String packageName) {
        return indexOfPackage(packageName) != -1;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        EmojiCheckableItem item = new EmojiCheckableItem(parent.getContext());
        int size = parent.getResources().getDimensionPixelSize(com.melbera.camera.R.dimen.default_button_size);
        item.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new Holder(item);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        EmojiCheckableItem item = (EmojiCheckableItem) holder.itemView;
        item.setDrawables(normalDrawable, checkedDrawable);
        item.setPackageName(items.get(position));
        item.setChecked(position == selectedPosition);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
