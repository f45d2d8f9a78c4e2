/*
 * Supplies collage templates (PolygonGroup) to an ArrayAdapter host, drawing each type-1 template
 * as a mirror layout over one shared thumbnail. loadBackgroundAsync stores the BitmapBean at once.
 * When the background thumbnail is ready, it sets sourceBitmap and calls notifyDataSetChanged, so
 * getView rebinds the items with the new image. selectedPosition is the shared selection state:
 * getView draws the accent highlight from it, setSelectedPosition changes it and rebinds, and
 * highlightItem changes it while updating the visible child views directly.
 */
package defaultpackage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.melbera.camera.R;
import com.melbera.camera.image.collage.templet.Ratio;
import com.melbera.camera.model.BitmapBean;
import com.melbera.camera.ui.collage.CollageBackgroundView;
import com.melbera.camera.ui.collage.CollageRelativeLayout;
import com.melbera.camera.util.AsyncTask;

import java.util.ArrayList;

public class CollageTemplateAdapter extends ArrayAdapter {
    private BitmapBean bitmapBean;
    /**
     * Pixel size of R.dimen.crop_height; itemHeight is assigned the same value, so both arguments
     * of setLayoutSize are equal.
     */
    private final int cropHeight;
    private LayoutInflater inflater;
    private final int itemHeight;
    /**
     * Right padding for the final item only, 13dp against 7dp for the others, converted to pixels
     * once in the constructor.
     */
    private final int lastPaddingRight;
    private final int paddingLeft;
    private final int paddingRight;
    private Ratio.RATIO ratio;
    private Bitmap sourceBitmap;
    /**
     * Starts at 0, so the first template is highlighted before any selection call.
     */
    private int selectedPosition = 0;
    private ArrayList<PolygonGroup> templates;

    public class ViewHolder {
        CollageBackgroundView backgroundView;
        CollageRelativeLayout layout;
    }

    @Override
    public Object getItem(int i) {
        return getTemplate(i);
    }

    public CollageTemplateAdapter(Context context, ArrayList<PolygonGroup> arrayList, Ratio.RATIO ratio) {
        super(context, 0, arrayList);
        this.templates = arrayList;
        this.ratio = ratio;
        // The context must be an Activity; any other Context fails this cast with
        // ClassCastException.
        this.inflater = ((Activity) context).getLayoutInflater();
        this.paddingLeft = DensityUtils.dpToPx(getContext(), 6.0f);
        this.paddingRight = DensityUtils.dpToPx(getContext(), 7.0f);
        this.lastPaddingRight = DensityUtils.dpToPx(getContext(), 13.0f);
        this.cropHeight = getContext().getResources().getDimensionPixelSize(R.dimen.crop_height);
        this.itemHeight = this.cropHeight;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        PolygonGroup polygonGroup = this.templates.get(i);
        // Only type-1 templates bind the mirror layout; for other types the incoming convertView
        // is returned as is, or an unbound mirror item when none is supplied.
        if (polygonGroup.hasType(1)) {
            ViewHolder viewHolder;
            if (view == null) {
                view = this.inflater.inflate(R.layout.collage_mirror_item, null);
                CollageRelativeLayout collageRelativeLayout = (CollageRelativeLayout) view.findViewById(R.id.collage_mirror);
                CollageBackgroundView collageBackgroundView = (CollageBackgroundView) view.findViewById(R.id.collage_select_layout);
                viewHolder = new ViewHolder();
                viewHolder.layout = collageRelativeLayout;
                viewHolder.backgroundView = collageBackgroundView;
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // sourceBitmap stays null until the thumbnail task finishes, and bitmapBean stays null
            // until loadBackgroundAsync is called, so early binds pass nulls; the later
            // notifyDataSetChanged rebinds with the real values.
            viewHolder.layout.setSourceBitmaps(this.sourceBitmap);
            ArrayList<BitmapBean> arrayList = new ArrayList<>(1);
            arrayList.add(this.bitmapBean);
            viewHolder.layout.setSourceBitmapBeans(arrayList);
            viewHolder.layout.setMode(1);
            viewHolder.layout.setShareOperation(true);
            viewHolder.layout.setList(true);
            viewHolder.layout.setType(this.ratio);
            viewHolder.layout.setTemplet(polygonGroup);
            // The size is applied only the first time a layout is bound; a recycled convertView
            // keeps the size it already has.
            if (!viewHolder.layout.isSizeSet()) {
                viewHolder.layout.setLayoutSize(this.cropHeight, this.itemHeight);
            }
            // The highlight is redrawn on every bind, so a recycled view that carried it has it
            // hidden when its new position is not the selected one.
            if (this.selectedPosition == i) {
                viewHolder.backgroundView.setShow(true);
                viewHolder.backgroundView.setColor(getContext().getResources().getColor(R.color.accent_color));
            } else {
                viewHolder.backgroundView.setShow(false);
            }
        } else {
            polygonGroup.hasType(2);
            if (view == null) {
                view = this.inflater.inflate(R.layout.collage_mirror_item, null);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.layout = (CollageRelativeLayout) view.findViewById(R.id.collage_mirror);
                viewHolder.backgroundView = (CollageBackgroundView) view.findViewById(R.id.collage_select_layout);
                view.setTag(viewHolder);
            }
        }
        // Padding is reset on each bind, so a recycled view moved away from the last slot loses
        // the wider right padding; with 5 templates, only position 4 gets it.
        if (i == getCount() - 1) {
            view.setPadding(this.paddingLeft, 0, this.lastPaddingRight, 0);
        } else {
            view.setPadding(this.paddingLeft, 0, this.paddingRight, 0);
        }
        return view;
    }

    /**
     * Returns null only when the list is null; an index outside 0..size-1 throws from
     * ArrayList.get.
     */
    public PolygonGroup getTemplate(int i) {
        return this.templates != null ? this.templates.get(i) : null;
    }

    /**
     * Updates the selection without notifyDataSetChanged: view gets the accent highlight and every
     * other child of view's parent has its highlight hidden. view must sit in a ViewGroup, and
     * each sibling must contain collage_select_layout, or the cast or call fails.
     */
    public void highlightItem(int i, View view) {
        this.selectedPosition = i;
        CollageBackgroundView collageBackgroundView = (CollageBackgroundView) view.findViewById(R.id.collage_select_layout);
        collageBackgroundView.setShow(true);
        collageBackgroundView.setColor(getContext().getResources().getColor(R.color.accent_color));
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        int childCount = viewGroup.getChildCount();
        for (int childIndex = 0; childIndex < childCount; childIndex++) {
            View childAt = viewGroup.getChildAt(childIndex);
            if (childAt != view) {
                ((CollageBackgroundView) childAt.findViewById(R.id.collage_select_layout)).setShow(false);
            }
        }
    }

    /**
     * Rebinds all items, so getView redraws the highlight from the new selectedPosition.
     */
    public void setSelectedPosition(int i) {
        this.selectedPosition = i;
        notifyDataSetChanged();
    }

    /**
     * bitmapBean takes effect at once, but sourceBitmap changes only when the task posts its
     * result; a null thumbnail still overwrites sourceBitmap but triggers no refresh.
     */
    public void loadBackgroundAsync(final Bitmap bitmap, BitmapBean bitmapBean) {
        this.bitmapBean = bitmapBean;
        new AsyncTask<Void, Integer, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                // Builds the thumbnail on the dual-thread executor, with
                // ImageUtils.getColumnWidth() used for both size arguments.
                return BitmapUtils.createThumbnail(bitmap, 0, ImageUtils.getColumnWidth(), ImageUtils.getColumnWidth(), false);
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                super.onPostExecute(result);
                CollageTemplateAdapter.this.sourceBitmap = result;
                if (CollageTemplateAdapter.this.sourceBitmap != null) {
                    CollageTemplateAdapter.this.notifyDataSetChanged();
                }
            }
        }.executeOnExecutor(AsyncTask.DUAL_THREAD_EXECUTOR, new Void[0]);
    }
}
