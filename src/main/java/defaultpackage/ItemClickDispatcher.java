/*
 * Turns a click on a RecyclerView child view into an ItemClickCallback call carrying the view's
 * adapter position and the adapter's item id at that position.
 */
package defaultpackage;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemClickDispatcher {

    public interface ItemClickCallback {
        void onItemClick(RecyclerView recyclerView, View child, int position, long id);
    }

    private RecyclerView.Adapter idProvider;

    private RecyclerView recyclerView;

    private ItemClickCallback listener;

    public ItemClickDispatcher(RecyclerView recyclerView, RecyclerView.Adapter idProvider, ItemClickCallback listener) {
        this.recyclerView = recyclerView;
        this.idProvider = idProvider;
        this.listener = listener;
    }

    public void dispatchItemClick(View itemView) {
        // Does nothing when any of the three collaborators is null or when getChildAdapterPosition
        // reports NO_POSITION for the view, so the callback only ever sees a real position.
        if (recyclerView == null || idProvider == null || listener == null) {
            return;
        }
        try {
            int position = recyclerView.getChildAdapterPosition(itemView);
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            long id = idProvider.getItemId(position);
            listener.onItemClick(recyclerView, itemView, position, id);
        } catch (Exception e) {
            throw e;
        }
    }

}
