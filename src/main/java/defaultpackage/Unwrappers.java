package defaultpackage;

import org.python.core.PyInstance;

/**
 * Tells Python instances from other objects and turns them into the Java objects they hold.
 */
final class Unwrappers {
    static final Unwrappers instance = new Unwrappers();

    boolean canUnwrap(Object obj) {
        return obj instanceof PyInstance;
    }

    Object unwrap(Object obj) {
        return ((PyInstance) obj).__tojava__(Object.class);
    }
}
