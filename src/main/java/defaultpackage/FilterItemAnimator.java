package defaultpackage;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;

/** Item animations of the camera's filter list. */
public class FilterItemAnimator extends DefaultItemAnimator {

    public FilterItemAnimator(RecyclerView recyclerView) {
    }
}
