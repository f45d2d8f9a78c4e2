package defaultpackage;

/**
 * An ElementSource that also answers requestFusion with an int for the given request id.
 */
public interface FusionProvider<T>
        extends ElementSource<T> {
	int requestFusion(int requestId);
}
