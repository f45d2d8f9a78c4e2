package defaultpackage;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.melbera.camera.ui.share.ShareImageItem;
import com.melbera.camera.ui.share.ShareImageLittleItem;

/**
 * The horizontal row of share targets on the share screen: small cells (ShareImageLittleItem) of
 * the same items a ShareAdapter holds.
 */
public class ShareListAdapter extends ShareAdapter {

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        ShareImageLittleItem view = new ShareImageLittleItem(parent.getContext(), null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        GifItem item = items.get(position);
        ShareImageItem.ItemData data = item instanceof Item ? ((Item) item).getData() : null;
        ShareImageLittleItem view = (ShareImageLittleItem) holder.itemView;
        view.setItemData(data);
        view.getmIcon().setImageDrawable(data == null ? null : data.getIcon());
        view.getmLabel().setText(data == null ? null : data.getLabel());
    }
}
