/*
 * Lists store items as MuscleBarItemView rows and tracks a single selected row.
 * onBindItemViewHolder marks the row at selectedPosition, optionally scales it and remembers its
 * view. selectPosition then uses that view to move the selection without rebinding.
 */
package defaultpackage;

import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.melbera.camera.R;
import com.melbera.camera.store.module.StoreOnlineBean;
import com.melbera.camera.ui.image.abssticker.MuscleBarItemView;

import java.lang.ref.WeakReference;

public class MuscleBarAdapter extends BaseItemAdapter<StoreOnlineBean> {

    /**
     * -1 means no row is selected.
     */
    private int selectedPosition = -1;

    /**
     * Held weakly so the adapter does not keep a detached row alive; get() may therefore return
     * null.
     */
    private WeakReference<View> selectedView;

    private boolean enlargeSelected;

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_muscle_bar, null);
        return new MuscleBarViewHolder(view);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) throws PackageManager.NameNotFoundException {
        MuscleBarViewHolder maskHolder = (MuscleBarViewHolder) holder;
        StoreOnlineBean data = getItems().get(position);
        ((MuscleBarItemView) maskHolder.itemView).bindSticker(data, (position == selectedPosition));

        // Rows are recycled, so when enlarging is on, every bind sets either the selected scale or
        // the plain one. Otherwise a reused row could keep the 1.1 scale.
        if (position == selectedPosition) {
            selectedView = new WeakReference<>(maskHolder.itemView);
            if (enlargeSelected) {
                maskHolder.itemView.setScaleX(1.1f);
                maskHolder.itemView.setScaleY(1.1f);
            }
        } else {
            if (enlargeSelected) {
                maskHolder.itemView.setScaleX(1);
                maskHolder.itemView.setScaleY(1);
            }
        }
    }

    // Marks the given position as selected and unmarks the previously selected view.
    public void selectPosition(int position, View view) {
        // Selecting the current position again changes nothing.
        if (position == selectedPosition) {
            return;
        }

        selectedPosition = position;
        // The position is stored even with no view; refresh then rebinds every row instead of the view swap.
        if (view == null) {
            refresh();
        } else {
            ((MuscleBarItemView) view).setSel(true);
            // The old row is cleared only while it is still alive and differs from the new one.
            // Its scale goes back to 1 whether or not enlarging is on.
            if (selectedView != null && selectedView.get() != null && selectedView.get() != view) {
                ((MuscleBarItemView) selectedView.get()).setSel(false);

                selectedView.get().setScaleX(1.0f);
                selectedView.get().setScaleY(1.0f);
            }
            selectedView = new WeakReference<>(view);
        }
    }

    /**
     * 获取选中的位置
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id shifts when items are inserted or removed before
        // it.
        return position;
    }

    class MuscleBarViewHolder extends RecyclerView.ViewHolder {

        public MuscleBarViewHolder(View itemView) {
            super(itemView);
        }
    }
}
