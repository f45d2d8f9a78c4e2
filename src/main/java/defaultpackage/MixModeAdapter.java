package defaultpackage;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The mixer's blend mode list: one label per mode, the selected one highlighted.
 */
public class MixModeAdapter extends BaseItemAdapter<MixMode> {

    private int selectedPosition;

    public int indexOf(MixMode mode) {
        return items.indexOf(mode);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void selectItem(int position, View view) {
        setSelectedPosition(position);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        TextView label = new TextView(parent.getContext());
        int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
        label.setPadding(pad, pad, pad, pad);
        label.setGravity(Gravity.CENTER);
        return new RecyclerView.ViewHolder(label) {
        };
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView label = (TextView) holder.itemView;
        label.setText(items.get(position).getName());
        label.setTextColor(position == selectedPosition ? 0xFFFF4081 : 0xFFFFFFFF);
    }
}
