/*
 * RecyclerView adapter that lists magazines in MagazineListItem views with at most one selected
 * row, where -1 means none. loadMagazines replaces the data with the magazines of one type from
 * ResourceDataManager. setSelectedPosition stores the choice and rebinds every row, and binding
 * tells each view whether it is the selected one.
 */
package defaultpackage;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melbera.camera.db.MagazineBean;
import com.melbera.camera.ui.collage.MagazineListItem;

import java.util.List;

public class MagazineAdapter extends BaseItemAdapter<MagazineBean> {
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * -1 matches no index, so no row is drawn as selected.
     */
    private int selectedPosition = -1;

    public class MagazineViewHolder extends RecyclerView.ViewHolder {
        public MagazineViewHolder(View itemView) {
            super(itemView);
        }
    }

    public MagazineAdapter(Context context) {
        // The context must be an Activity, or this cast throws ClassCastException.
        this.inflater = ((Activity) context).getLayoutInflater();
        this.context = context;
    }

    public void setSelectedPosition(int position) {
        // With a single item, selection is always cleared to -1, whatever position is passed. The
        // size checked is the current data, so this should be called after the data is loaded.
        if (getData().size() == 1) {
            this.selectedPosition = -1;
        } else {
            this.selectedPosition = position;
        }
        // A full rebind redraws both the old and the new selected rows.
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    /**
     * Replaces the data with the installed magazines of this type (their photo count).
     */
    public void loadMagazines(int type) {
        List<MagazineBean> list = ResourceDataManager.getInstance().getMagazinesByType(type, false);
        // selectedPosition is not reset here, so an old index may now point at a different row or
        // at none.
        setData(list);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int viewType) {
        return new MagazineViewHolder(new MagazineListItem(viewGroup.getContext()));
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int i) throws PackageManager.NameNotFoundException {
        MagazineViewHolder cvh = (MagazineViewHolder) viewHolder;
        MagazineBean bean = getData().get(i);
        // Only the exact index is selected; -1 selects none.
        if (i == this.selectedPosition) {
            ((MagazineListItem) cvh.itemView).bind(bean, true);
        } else {
            ((MagazineListItem) cvh.itemView).bind(bean, false);
        }
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }
}
