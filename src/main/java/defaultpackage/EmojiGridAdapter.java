package defaultpackage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.melbera.camera.model.EmojiBean;
import com.melbera.camera.ui.image.emoji.EmojiItem;

import java.util.List;

/**
 * One grid page of a sticker package: an EmojiItem per sticker, the icon inset by iconPadding in a
 * cell of (grid width - spacing) / spanCount, square.
 */
public class EmojiGridAdapter extends BaseAdapter {

    private final Context context;
    private final List<EmojiBean> emojis;
    private final int iconPadding;
    private final int horizontalSpacing;
    private final int itemPadding;
    private final int spanCount;

    public EmojiGridAdapter(Context context, List<EmojiBean> emojis, int iconPadding,
                            int horizontalSpacing, int itemPadding, int spanCount) {
        this.context = context;
        this.emojis = emojis;
        this.iconPadding = iconPadding;
        this.horizontalSpacing = horizontalSpacing;
        this.itemPadding = itemPadding;
        this.spanCount = Math.max(1, spanCount);
    }

    @Override
    public int getCount() {
        return emojis == null ? 0 : emojis.size();
    }

    @Override
    public EmojiBean getItem(int position) {
        return emojis.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmojiItem item;
        if (convertView instanceof EmojiItem) {
            item = (EmojiItem) convertView;
        } else {
            int width = parent.getWidth() > 0 ? parent.getWidth()
                    : context.getResources().getDisplayMetrics().widthPixels;
            int cell = (width - horizontalSpacing * (spanCount + 1)) / spanCount;
            int icon = Math.max(1, cell - iconPadding * 2);
            item = new EmojiItem(context, icon, icon);
            item.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
            item.setLayoutParams(new AbsListView.LayoutParams(cell, cell));
        }
        item.setItemData(getItem(position));
        return item;
    }
}
