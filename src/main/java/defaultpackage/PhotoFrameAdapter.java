/*
 * List adapter that shows one frame thumbnail for each entry of frameIds, with the selected
 * position drawn over an accent-coloured background. Thumbnails and drawables come from
 * frameProvider, keyed by frame id, so getItem builds a drawable instead of returning a stored
 * object. Rows are recycled through a ViewHolder kept in each row view's tag.
 */
package defaultpackage;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.melbera.camera.R;
import com.melbera.camera.ui.image.frame.PhotoFrameBaseBgView;

public class PhotoFrameAdapter extends ArrayAdapter {

    private FrameProvider frameProvider;

    private int selectedPosition;
    private int padding;

    int[] frameIds;
    /**
     * Shared field, so it only refers to the holder of the row bound most recently.
     */
    ViewHolder holder;

    protected PhotoFrameAdapter() {
        super(null,0);
    }

    private LayoutInflater inflater;

    public class ViewHolder{
        ImageView imageView;
        PhotoFrameBaseBgView bgView;
    }

    public Object getItem(int i) {
        return getDrawable(i);
    }

    public View getView(final int i, View view, ViewGroup viewGroup) {
        if(view==null){
            view = inflater.inflate(R.layout.photoframe_list_item, null);
            ImageView imageView=  (ImageView)view.findViewById(R.id.photoframe);
            PhotoFrameBaseBgView bgView = (PhotoFrameBaseBgView) view.findViewById(R.id.item_base_bg);
            holder = new ViewHolder();
            holder.imageView = imageView;
            holder.bgView = bgView;
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }

        // The image view is tagged with its position, and the same position is also passed to
        // loadFrameInto.
        holder.imageView.setTag(i);
        int frameId = getFrameId(i);
        frameProvider.loadFrameInto(holder.imageView,frameId,i);

        if(selectedPosition==i){
            holder.bgView.setShow(true);

            holder.bgView.setColor(getContext().getResources().getColor(R.color.accent_color));

        }else{
            holder.bgView.setShow(false);

        }

        // Only the last row gets right padding, so the gaps fall before every item and after the
        // final one. With padding 8 and three items, every row gets left 8 and only the third also
        // gets right 8.
        if(i==getCount()-1){
            view.setPadding(padding,0,padding,0);
        }else{
            view.setPadding(padding,0,0,0);
        }

        holder.imageView.requestLayout();
        return view;
    }

    public int getFrameId( int position){
        // An empty frameIds gives 0. Otherwise position must be inside the array, or the index
        // throws.
        if(frameIds.length!=0){
            return frameIds[position];
        }
        return 0;
    }

    public int getCount() {
        return frameIds.length;
    }



    /**
     * Returns null when there is no provider. Otherwise position follows the same bounds rule as
     * getFrameId.
     */
    public Drawable getDrawable( int position){
        if(frameProvider!=null){
            return frameProvider.getFrameDrawable(getContext().getResources(),frameIds[position]);
        }
        return null;
    }

    public void setPreviewEnabled(boolean isPreviewEnabled )
    {
        if(frameProvider!=null){
            frameProvider.setPreviewEnabled(isPreviewEnabled);
        }
    }
}
