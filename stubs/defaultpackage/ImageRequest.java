// Stand-in for a piece of the Sketch image library (not served): only what the bundled code calls.
package defaultpackage;

import android.widget.ImageView;

public interface ImageRequest {
    ImageView.ScaleType getScaleType();

    boolean isEnabled();
}
