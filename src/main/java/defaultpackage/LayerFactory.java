/*
 * Single-method factory that builds an AnimLayer from a drawable and a BaseLayer.
 */
package defaultpackage;

import com.airbnb.lottie.LottieDrawable;

public interface LayerFactory {
    AnimLayer createLayer(LottieDrawable drawable, BaseLayer layer);
}
