// Stand-in for the Sketch image library's image view: loads its picture (GIFs included) through
// Glide, as the app's RoundSketchImageView does, and reports to its display listener.
package me.xiaopan.sketch;

import android.content.Context;
import android.util.AttributeSet;

import com.melbera.camera.ui.RoundSketchImageView;

public class SketchImageView extends RoundSketchImageView {
    public SketchImageView(Context context) {
        super(context);
    }

    public SketchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
