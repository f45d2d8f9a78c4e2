package defaultpackage;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melbera.camera.store.module.StoreOnlineBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The stickers of a pack on its detail screen, as square cells: the pack's sticker pictures,
 * loaded from their addresses (or the installed pack's files when fromPackage).
 */
public class StickerGridAdapter extends BaseAdapter {

    private final Activity activity;
    private final int cellHeight;
    private final int cellWidth;
    private final boolean fromPackage;
    private List<String> urls;

    public StickerGridAdapter(Activity activity, StoreOnlineBean bean, int cellHeight, int cellWidth, boolean fromPackage) {
        this.activity = activity;
        this.cellHeight = cellHeight;
        this.cellWidth = cellWidth;
        this.fromPackage = fromPackage;
        this.urls = bean.getStickerUrls() == null ? new ArrayList<String>() : bean.getStickerUrls();
    }

    public boolean isFromPackage() {
        return fromPackage;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public String getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(activity);
        image.setLayoutParams(new AbsListView.LayoutParams(cellWidth, cellHeight));
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (!activity.isDestroyed()) {
            ImageViewLoader.display(activity, getItem(position), image);
        }
        return image;
    }

    /** Stops showing the pack: the cells are dropped. */
    public void release() {
        urls = new ArrayList<>();
        notifyDataSetChanged();
    }
}
