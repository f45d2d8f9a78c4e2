package defaultpackage;

import android.widget.ImageView;

/**
 * A preview page that shows its picture in an ImageView.
 */
public interface DisplayHolder {
    ImageView getDisplayView();

    /** The page's position in the preview. */
    int getPosition();
}
