package defaultpackage;

import java.util.Enumeration;

/**
 * java.util.Enumeration
 */
final class EnumerationIteratorFactory implements AdapterFactory {

    /**
     * Throws ClassCastException unless object is an Enumeration and environment is a
     * ClassIntrospectorUtils.
     */
    @Override
    public Adapter create(Object object, Environment2 environment) {
        return new EnumerationIterator(
                (Enumeration) object,
                (ClassIntrospectorUtils) environment);
    }

}
