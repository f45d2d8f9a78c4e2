package defaultpackage;

import com.melbera.camera.model.ThumbnailBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SelectionHelper {

    /** A new list of the items, newest first; the given list is left as it is. */
    public static ArrayList<ThumbnailBean> sortThumbnails(ArrayList<ThumbnailBean> items) {
        ArrayList<ThumbnailBean> sorted = new ArrayList<ThumbnailBean>(items);
        Collections.sort(sorted, new Comparator<ThumbnailBean>() {
            @Override
            public int compare(ThumbnailBean a, ThumbnailBean b) {
                return Long.compare(b.getDateAdded(), a.getDateAdded());
            }
        });
        return sorted;
    }
}
