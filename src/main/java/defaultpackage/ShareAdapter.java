package defaultpackage;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.melbera.camera.ui.share.ShareImageItem;

import java.util.List;

/**
 * The share targets of a share sheet, one ShareImageItem per target.
 */
public class ShareAdapter extends BaseItemAdapter<GifItem> {

    /** A share target in the list. */
    public static class Item implements AdapterItem, GifItem<ShareImageItem.ItemData> {
        private ShareImageItem.ItemData data;

        public ShareImageItem.ItemData getData() {
            return data;
        }

        public void setData(ShareImageItem.ItemData data) {
            this.data = data;
        }

        @Override
        public ShareImageItem.ItemData get() {
            return data;
        }

        @Override
        public int getType() {
            return 0;
        }

        @Override
        public int getItemType() {
            return 0;
        }
    }

    /** Takes lists typed as GifItem or as AdapterItem; both hold Items. */
    @Override
    @SuppressWarnings("unchecked")
    public void setItems(List items) {
        super.setItems(items);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        ShareImageItem view = new ShareImageItem(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        GifItem item = items.get(position);
        ((ShareImageItem) holder.itemView).setItemData(item instanceof Item ? ((Item) item).getData() : null);
    }
}
