package defaultpackage;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over items of type T that reports item clicks.
 */
public abstract class RecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface ItemClickListener {
        void onItemClick(RecyclerAdapter adapter, View view, int position);
    }

    protected List<T> data = new ArrayList<>();
    private ItemClickListener itemClickListener;

    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public void updateData(List<T> data) {
        setData(data);
    }

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        bind(holder, getItem(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (itemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(RecyclerAdapter.this, v, pos);
                }
            }
        });
    }

    protected abstract void bind(VH holder, T item);
}
