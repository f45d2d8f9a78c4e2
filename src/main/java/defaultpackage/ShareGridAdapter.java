package defaultpackage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melbera.camera.ui.share.ShareImageItem;

import java.util.List;

/**
 * The share targets of the gallery's share layer, one ShareImageItem per installed app.
 */
public class ShareGridAdapter extends BaseAdapter {
    private final Context context;
    private List<ShareImageItem.ItemData> items;

    public ShareGridAdapter(Context context, List<ShareImageItem.ItemData> items) {
        this.context = context;
        this.items = items;
    }

    public void setData(List<ShareImageItem.ItemData> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public ShareImageItem.ItemData getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShareImageItem view = convertView instanceof ShareImageItem ? (ShareImageItem) convertView : new ShareImageItem(context);
        view.setItemData(getItem(position));
        return view;
    }
}
