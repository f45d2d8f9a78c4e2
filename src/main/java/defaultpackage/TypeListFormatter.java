package defaultpackage;

/**
 * Owner of the formatters that name the parameter types of a call signature, one element at a
 * time.
 */
class TypeListFormatter {

    abstract class ElementFormatter {
        final Object[] parameterTypes;

        ElementFormatter(Object[] parameterTypes) {
            this.parameterTypes = parameterTypes;
        }

        abstract String typeName(Object type);
    }
}
