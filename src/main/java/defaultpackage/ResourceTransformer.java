package defaultpackage;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Options;

/**
 * An interface for transforming one type of resource to another.
 *
 * @param <Z> The type of resource that will be transformed.
 * @param <R> The type of resource that is transformed to.
 */
public interface ResourceTransformer<Z, R> {


    /**
     * Receives the options with the resource and returns a resource of the target type.
     */
    Resource<R> transform(Resource<Z> resource, Options options);
}
