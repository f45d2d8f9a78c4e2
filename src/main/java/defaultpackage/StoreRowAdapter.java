package defaultpackage;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.melbera.camera.store.view.item.StoreItemContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a store "more" list: StoreDataPage rows of tiles and StoreListItem spacers, each in
 * a StoreItemContainer.
 */
public class StoreRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity activity;
    private final int columnCount;
    private final IDownClickListener listener;
    private List<GifItem> items;

    public StoreRowAdapter(Activity activity, List<GifItem> items, int columnCount, IDownClickListener listener) {
        this.activity = activity;
        this.items = items == null ? new ArrayList<GifItem>() : items;
        this.columnCount = columnCount;
        this.listener = listener;
    }

    public void setItems(List<GifItem> items) {
        this.items = items == null ? new ArrayList<GifItem>() : items;
        notifyDataSetChanged();
    }

    public List<GifItem> getItems() {
        return items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        StoreItemContainer container = new StoreItemContainer(activity, columnCount, listener);
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(container) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GifItem item = items.get(position);
        int columns = item instanceof StoreDataPage ? ((StoreDataPage) item).getColumnCount() : columnCount;
        ((StoreItemContainer) holder.itemView).bind(item, columns);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
