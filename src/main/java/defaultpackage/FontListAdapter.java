/*
 * RecyclerView adapter that shows store font items in FontListItem views and tracks one selected
 * position. Binding marks the row at selectedPosition and keeps a weak reference to its view.
 * selectPosition changes the old and new views directly when the new view is given, and rebinds
 * every row when it is not. With scaleSelected on, binding draws the selected row at 1.1 scale and
 * the other rows at 1.0.
 */
package defaultpackage;

import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.ui.font.FontListItem;

import java.lang.ref.WeakReference;

public class FontListAdapter extends BaseItemAdapter<StoreOnlineBean> {
    private boolean scaleSelected;
    /**
     * The weak reference doesn't keep a detached row alive; it may be null or cleared, which
     * selectPosition checks.
     */
    private WeakReference<View> selectedView;
    /**
     * Starts at 0, so the first item shows as selected until something else is chosen.
     */
    private int selectedPosition = 0;

    class FontViewHolder extends RecyclerView.ViewHolder {
        public FontViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int viewType) {
        return new FontViewHolder(new FontListItem(viewGroup.getContext()));
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int i) throws PackageManager.NameNotFoundException {
        FontViewHolder cvh = (FontViewHolder) viewHolder;
        ((FontListItem) cvh.itemView).bind(getData().get(i), i == this.selectedPosition);
        if (i == this.selectedPosition) {
            // Each bind of the selected row replaces the reference, so it follows the view now
            // showing that position.
            this.selectedView = new WeakReference<>(cvh.itemView);
            if (this.scaleSelected) {
                cvh.itemView.setScaleX(1.1f);
                cvh.itemView.setScaleY(1.1f);
            }
        } else if (this.scaleSelected) {
            cvh.itemView.setScaleX(1.0f);
            cvh.itemView.setScaleY(1.0f);
        }
    }

    public void selectPosition(int position, View view) {
        // Choosing the current position again does nothing.
        if (position != this.selectedPosition) {
            this.selectedPosition = position;
            if (view == null) {
                notifyDataSetChanged();
                return;
            }
            // The old view is reset first: when recycling has handed it the new row, it is the
            // same view and must end selected.
            if (!(this.selectedView == null || this.selectedView.get() == null)) {
                ((FontListItem) this.selectedView.get()).setSel(false);
                // Only the old view's scale is reset here; the new view gets 1.1 on its next bind.
                this.selectedView.get().setScaleX(1.0f);
                this.selectedView.get().setScaleY(1.0f);
            }
            ((FontListItem) view).setSel(true);
            this.selectedView = new WeakReference<>(view);
        }
    }

    public void setScaleSelected(boolean scaleSelected) {
        this.scaleSelected = scaleSelected;
    }

    @Override
    public long getItemId(int position) {
        // Item ids are positions, so an id follows the row's index, not its data.
        return (long) position;
    }
}
