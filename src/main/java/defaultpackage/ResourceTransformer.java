package defaultpackage;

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
    Resource2<R> transform(Resource2<Z> resource, Options options);
}
