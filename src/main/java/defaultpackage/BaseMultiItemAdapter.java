package defaultpackage;

import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * Adapter whose rows take their layout from their item type (registered with addItemType).
 */
public abstract class BaseMultiItemAdapter<T extends AdapterItem, VH extends ItemViewHolder> extends RecyclerView.Adapter<VH> {
    private final SparseIntArray layouts = new SparseIntArray();
    private List<T> data;

    public BaseMultiItemAdapter(List<T> data) {
        this.data = data;
    }

    protected void addItemType(int type, int layoutRes) {
        layouts.put(type, layoutRes);
    }

    protected abstract void bindItem(VH helper, T item);

    public List<T> getData() {
        return data;
    }

    @SuppressWarnings("unchecked")
    public void setData(List<? extends AdapterItem> data) {
        this.data = (List<T>) data;
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getItemType();
    }

    @Override
    @SuppressWarnings("unchecked")
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return (VH) new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(layouts.get(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        bindItem(holder, getItem(position));
    }
}
