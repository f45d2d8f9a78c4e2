/*
 * Marker interface that adds nothing beyond Closeable's close method.
 */
package defaultpackage;

import java.io.Closeable;

public interface Releasable extends Closeable {
}
