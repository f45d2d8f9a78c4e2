package defaultpackage;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melbera.camera.gif.bean.TenorTag;

import java.util.ArrayList;
import java.util.List;

/**
 * The featured GIF tags, one cell per tag showing its name.
 */
public class TagAdapter extends RecyclerView.Adapter<TagAdapter.Holder> {

    private List<TenorTag> data = new ArrayList<>();
    private RecyclerItemClickHelper itemClickHelper;

    public void setData(List<TenorTag> data) {
        this.data = data == null ? new ArrayList<TenorTag>() : data;
        notifyDataSetChanged();
    }

    public List<TenorTag> getData() {
        return data;
    }

    public void setItemClickHelper(RecyclerItemClickHelper itemClickHelper) {
        this.itemClickHelper = itemClickHelper;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(parent.getContext(), 80.0F)));
        return new Holder(textView);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        TenorTag tag = data.get(position);
        holder.textView.setText(tag.getName());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView textView;

        Holder(TextView itemView) {
            super(itemView);
            textView = itemView;
        }
    }
}
