package defaultpackage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts a gap of the given size after each item of a horizontal list, painted in a colour.
 */
public class SpaceDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final Paint paint = new Paint();

    private SpaceDecoration(int space, int color) {
        this.space = space;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, space, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + space, child.getBottom(), paint);
        }
    }

    public static class SpaceDecorationBuilder {
        private final Context context;
        private int space;
        private int color;

        public SpaceDecorationBuilder(Context context) {
            this.context = context;
        }

        public SpaceDecorationBuilder setColor(int color) {
            this.color = color;
            return this;
        }

        /** A dimension resource. */
        public SpaceDecorationBuilder setSpace(int dimenRes) {
            this.space = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        public SpaceDecoration build() {
            return new SpaceDecoration(space, color);
        }
    }
}
