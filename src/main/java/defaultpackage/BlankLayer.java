/*
 * A layer that draws nothing and always reports empty bounds, while construction still goes
 * through BaseLayer.
 */
package defaultpackage;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.layer.Layer;

public class BlankLayer extends BaseLayer {
    BlankLayer(LottieDrawable lottieDrawable, Layer layerModel) {
        super(lottieDrawable, layerModel);
    }

    @Override
    void renderLayer(Canvas canvas, Matrix parentMatrix, int parentAlpha) {

    }

    @Override public void getBounds(RectF outBounds, Matrix parentMatrix) {
        super.getBounds(outBounds, parentMatrix);
        // The base call runs first and its result is then overwritten, so callers always see an
        // all-zero rectangle.
        outBounds.set(0, 0, 0, 0);
    }
}
