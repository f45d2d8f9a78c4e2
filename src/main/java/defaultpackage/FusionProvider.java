package defaultpackage;

import io.reactivex.internal.fuseable.SimpleQueue;

/**
 * An SimpleQueue that also answers requestFusion with an int for the given request id.
 */
public interface FusionProvider<T>
        extends SimpleQueue<T> {
	int requestFusion(int requestId);
}
