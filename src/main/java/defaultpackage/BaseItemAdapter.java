package defaultpackage;

import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items. Subclasses create and bind their rows; a
 * RecyclerItemClickHelper set on it reports taps on the rows.
 */
public abstract class BaseItemAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<T> items = new ArrayList<>();
    protected RecyclerItemClickHelper clickHelper;

    protected abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position)
            throws PackageManager.NameNotFoundException;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            onBindItemViewHolder(holder, position);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /** Rows in the list, including any footer the subclass adds. */
    public int getDataCount() {
        return getItemCount();
    }

    public List<T> getItems() {
        return items;
    }

    public List<T> getData() {
        return items;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public void setItems(List<T> items) {
        this.items = items == null ? new ArrayList<T>() : items;
    }

    public void setData(List<T> items) {
        setItems(items);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public void refreshItems() {
        notifyDataSetChanged();
    }

    public RecyclerItemClickHelper getClickHelper() {
        return clickHelper;
    }

    public void setClickHelper(RecyclerItemClickHelper helper) {
        this.clickHelper = helper;
    }

    public void setItemClickHelper(RecyclerItemClickHelper helper) {
        setClickHelper(helper);
    }

    public void setOnItemClickListener(RecyclerItemClickHelper helper) {
        setClickHelper(helper);
    }
}
