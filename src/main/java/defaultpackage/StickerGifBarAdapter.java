package defaultpackage;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melbera.camera.gif.bean.IGifBean;

/**
 * The GIF sticker row: each GIF at the bar's height, as wide as its own proportions ask.
 */
public class StickerGifBarAdapter extends BaseItemAdapter<IGifBean> {

    private final int itemHeight;

    public StickerGifBarAdapter(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(parent.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setLayoutParams(new RecyclerView.LayoutParams(itemHeight, itemHeight));
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        IGifBean gif = items.get(position);
        ImageView image = (ImageView) holder.itemView;
        int[] dims = gif.getDims();
        ViewGroup.LayoutParams params = image.getLayoutParams();
        params.height = itemHeight;
        params.width = dims != null && dims.length > 1 && dims[1] > 0 ? itemHeight * dims[0] / dims[1] : itemHeight;
        image.setLayoutParams(params);
        Glide.with(image).load(gif.getGifUrl()).into(image);
    }
}
