package defaultpackage;

import com.bumptech.glide.request.transition.Transition;

/**
 * The transition that Glide hands a target with a loaded resource.
 */
public interface ImageTarget2<R> extends Transition<R> {
}
