package defaultpackage;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Reports taps on the rows of a RecyclerView: each row view that attaches gets this helper as its
 * click listener, and a tap is passed on with the row's adapter position and item id.
 */
public class RecyclerItemClickHelper implements View.OnClickListener {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position, long id);
    }

    private final RecyclerView recyclerView;
    private final RecyclerView.Adapter adapter;
    private OnItemClickListener listener;

    public RecyclerItemClickHelper(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        this(recyclerView, adapter, null);
    }

    public RecyclerItemClickHelper(RecyclerView recyclerView, RecyclerView.Adapter adapter, OnItemClickListener listener) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        this.listener = listener;
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(RecyclerItemClickHelper.this);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Acts as if the given row was tapped; a null view does nothing. */
    public void selectView(View view) {
        if (view != null) {
            onClick(view);
        }
    }

    @Override
    public void onClick(View view) {
        if (listener == null) {
            return;
        }
        int position = recyclerView.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        listener.onItemClick(recyclerView, view, position, adapter.getItemId(position));
    }
}
