// Stand-in for a piece of the Sketch image library (not served): only what the bundled code calls.
package defaultpackage;

import android.graphics.Bitmap;

import me.xiaopan.sketch.Sketch;

public interface BitmapProcessor {
    Bitmap process(Sketch sketch, Bitmap bitmap, Object resize, boolean lowQualityImage);
}
