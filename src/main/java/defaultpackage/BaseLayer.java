package defaultpackage;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.layer.Layer;

import java.util.ArrayList;
import java.util.List;

/**
 * A layer of a composition: holds the animations of its contents, which its progress drives.
 */
public abstract class BaseLayer {
    final LottieDrawable lottieDrawable;
    final Layer layerModel;
    private final List<BaseKeyframeAnimation<?, ?>> animations = new ArrayList<>();

    BaseLayer(LottieDrawable lottieDrawable, Layer layerModel) {
        this.lottieDrawable = lottieDrawable;
        this.layerModel = layerModel;
    }

    public void addAnimation(BaseKeyframeAnimation<?, ?> animation) {
        animations.add(animation);
    }

    void setProgress(float progress) {
        for (int i = 0; i < animations.size(); i++) {
            animations.get(i).setProgress(progress);
        }
    }

    public void getBounds(RectF outBounds, Matrix parentMatrix) {
        outBounds.set(0, 0, 0, 0);
    }

    abstract void renderLayer(Canvas canvas, Matrix parentMatrix, int parentAlpha);
}
