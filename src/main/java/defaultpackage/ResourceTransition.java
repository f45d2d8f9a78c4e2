package defaultpackage;

import com.bumptech.glide.request.transition.Transition;

/**
 * The transition that Glide hands a target with a loaded resource.
 */
public interface ResourceTransition<R> extends Transition<R> {
}
