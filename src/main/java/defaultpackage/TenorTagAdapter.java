package defaultpackage;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melbera.camera.gif.bean.TenorTag;

import java.util.List;

/**
 * The GIF search tags above the GIF row; the selected tag is highlighted, -1 selects none.
 */
public class TenorTagAdapter extends BaseAdapter {

    private final List<TenorTag> tags;
    private final Context context;
    private int selectedPosition = -1;

    public TenorTagAdapter(List<TenorTag> tags, Context context) {
        this.tags = tags;
        this.context = context;
    }

    public List<TenorTag> getTags() {
        return tags;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView label = (TextView) convertView;
        if (label == null) {
            label = new TextView(context);
            int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
            label.setPadding(pad, 0, pad, 0);
            label.setGravity(Gravity.CENTER);
            label.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        label.setText(tags.get(position).getName());
        label.setTextColor(position == selectedPosition ? 0xFFFF4081 : 0xFFFFFFFF);
        return label;
    }
}
