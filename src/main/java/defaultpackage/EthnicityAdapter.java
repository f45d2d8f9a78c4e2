package defaultpackage;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melbera.camera.R;
import com.melbera.camera.ui.face.bean.EthnicityBean;

/**
 * Rows of the ethnicity dialog: groups in bold with an arrow when they open, ethnicities indented.
 */
public class EthnicityAdapter extends RecyclerAdapter<EthnicityBean, EthnicityAdapter.Holder> {

    public static final String OTHER_ETHNICITY = "Other";

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ethnicity, parent, false));
    }

    @Override
    protected void bind(Holder holder, EthnicityBean item) {
        holder.name.setText(item.getItemName());
        boolean child = item.getItemType() == EthnicityBean.TYPE_CHILD;
        holder.name.setPadding(child ? DensityUtils.dpToPx(32) : DensityUtils.dpToPx(16), 0, 0, 0);
        holder.name.setTypeface(null, child ? android.graphics.Typeface.NORMAL : android.graphics.Typeface.BOLD);
        holder.arrow.setVisibility(item.isHasChild() ? View.VISIBLE : View.GONE);
        holder.arrow.setText(item.isExpand() ? "\u25B2" : "\u25BC");
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView arrow;

        Holder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_ethnicity_name);
            arrow = (TextView) itemView.findViewById(R.id.tv_ethnicity_arrow);
        }
    }
}
