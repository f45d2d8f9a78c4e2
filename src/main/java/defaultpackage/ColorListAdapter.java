package defaultpackage;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Round colour swatches for a HorizontalListView; the selected one has a white ring.
 */
public class ColorListAdapter extends BaseAdapter {

    private final Context context;
    private final List<ListItem> items;
    private int selectedPosition;

    public ColorListAdapter(Context context, List<ListItem> items) {
        this.context = context;
        this.items = items;
    }

    public ListItem getListItem(int position) {
        return items.get(position);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void selectItem(int position, View view) {
        setSelectedPosition(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = (ImageView) convertView;
        if (view == null) {
            int size = (int) (40 * context.getResources().getDisplayMetrics().density);
            view = new ImageView(context);
            view.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        }
        GradientDrawable swatch = new GradientDrawable();
        swatch.setShape(GradientDrawable.OVAL);
        swatch.setColor(items.get(position).getColor());
        if (position == selectedPosition) {
            swatch.setStroke((int) (3 * context.getResources().getDisplayMetrics().density), 0xFFFFFFFF);
        }
        view.setImageDrawable(swatch);
        return view;
    }
}
