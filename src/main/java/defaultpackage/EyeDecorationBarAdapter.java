/*
 * Adapter for a horizontal bar of store items in which exactly one position is marked selected.
 * Binding passes each item its selected flag. When scaleSelected is on, binding also scales the
 * selected item to 1.1. It keeps only a weak reference to the selected view. selectPosition
 * changes the selection in one of two ways: a full refresh when no view is given, or toggling the
 * new and previous views directly.
 */
package defaultpackage;

import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.melbera.camera.R;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.ui.beauty.eyedecoration.EyeDecorationBarItemView;

import java.lang.ref.WeakReference;

public class EyeDecorationBarAdapter extends BaseItemAdapter<StoreOnlineBean> {
    private boolean scaleSelected;
    private WeakReference<View> selectedView;
    /**
     * Starts at 0, so the first item shows as selected before any call to selectPosition.
     */
    private int selectedPosition = 0;

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View inflate = View.inflate(parent.getContext(), R.layout.eye_decoration_bar_item, null);
        return new EyeDecorationViewHolder(inflate);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) throws PackageManager.NameNotFoundException {
        EyeDecorationViewHolder eyeDecorationViewHolder = (EyeDecorationViewHolder) holder;
        StoreOnlineBean itemData = getItems().get(position);
        ((EyeDecorationBarItemView) eyeDecorationViewHolder.itemView).bind(itemData, position == this.selectedPosition);
        if (position == this.selectedPosition) {
            this.selectedView = new WeakReference<>(eyeDecorationViewHolder.itemView);
            if (this.scaleSelected) {
                eyeDecorationViewHolder.itemView.setScaleX(1.1f);
                eyeDecorationViewHolder.itemView.setScaleY(1.1f);
            }
        } else if (this.scaleSelected) {
            eyeDecorationViewHolder.itemView.setScaleX(1.0f);
            eyeDecorationViewHolder.itemView.setScaleY(1.0f);
        }
    }

    /**
     * Selecting the current position does nothing. With a view, only the old and new views are
     * updated, and the new view is not scaled here. The previous view is cleared only if it is
     * still alive and differs from the new one.
     */
    public void selectPosition(int position, View view) {
        if (position != this.selectedPosition) {
            this.selectedPosition = position;
            if (view == null) {
                refresh();
            } else {
                ((EyeDecorationBarItemView) view).setSel(true);
                if (this.selectedView != null && this.selectedView.get() != null && this.selectedView.get() != view) {
                    ((EyeDecorationBarItemView) this.selectedView.get()).setSel(false);
                    this.selectedView.get().setScaleX(1.0f);
                    this.selectedView.get().setScaleY(1.0f);
                }
                this.selectedView = new WeakReference<>(view);
            }
        }
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    /**
     * Ids equal positions, so an item's id changes whenever items move.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    class EyeDecorationViewHolder extends RecyclerView.ViewHolder {
        public EyeDecorationViewHolder(View view) {
            super(view);
        }
    }
}
