package defaultpackage;

import android.content.Context;
import android.view.ViewGroup;

import com.melbera.camera.ui.image.TiledBitmapView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Keeps the preview's tiled pages for reuse: a page that has left the pager is handed out again
 * instead of inflating a new one. At most MAX_SPARE pages wait outside the pager.
 */
public class ViewRecycler {

    private static final int MAX_SPARE = 2;

    private final ArrayList<TiledBitmapView> tiledViews = new ArrayList<>();

    public ViewRecycler(Context context) {
    }

    public TiledBitmapView obtainTiledBitmapView(Context context) {
        for (TiledBitmapView view : tiledViews) {
            if (view.getParent() == null) {
                return view;
            }
        }
        TiledBitmapView view = new TiledBitmapView(context);
        tiledViews.add(view);
        return view;
    }

    /** Lets go of the spare pages beyond MAX_SPARE that are no longer in the container. */
    public void recycle(ViewGroup container, int currentItem) {
        int spare = 0;
        for (Iterator<TiledBitmapView> it = tiledViews.iterator(); it.hasNext(); ) {
            if (it.next().getParent() != container && ++spare > MAX_SPARE) {
                it.remove();
            }
        }
    }
}
