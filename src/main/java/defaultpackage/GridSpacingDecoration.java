package defaultpackage;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Even spacing between the items of a grid, staggered grid or linear list: the given space between
 * neighbours and half of it at the outer edges.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final RecyclerView.LayoutManager layoutManager;

    public GridSpacingDecoration(int spacing, RecyclerView.LayoutManager layoutManager) {
        this.spacing = spacing;
        this.layoutManager = layoutManager;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int half = spacing / 2;
        if (layoutManager instanceof GridLayoutManager || layoutManager instanceof StaggeredGridLayoutManager) {
            outRect.set(half, half, half, half);
        } else if (layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL) {
            int position = parent.getChildAdapterPosition(view);
            outRect.set(position == 0 ? spacing : half, 0, half, 0);
        } else {
            int position = parent.getChildAdapterPosition(view);
            outRect.set(0, position == 0 ? spacing : half, 0, half);
        }
    }
}
