package defaultpackage;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * A Glide target that receives the loaded resource itself rather than showing it in a view.
 */
public abstract class BitmapTarget<T> extends SimpleTarget<T> {

    public abstract void onResourceReady(T resource, ResourceTransition<? super T> transition);

    @Override
    public void onResourceReady(T resource, final Transition<? super T> transition) {
        onResourceReady(resource, transition == null ? null : new ResourceTransition<T>() {
            @Override
            @SuppressWarnings("unchecked")
            public boolean transition(T current, ViewAdapter adapter) {
                return ((Transition<T>) transition).transition(current, adapter);
            }
        });
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
    }
}
