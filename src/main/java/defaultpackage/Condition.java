package defaultpackage;

/**
 * A where-condition on a Property2.
 */
public interface Condition {

    /**
     * A property, an operator text ending in a "?" placeholder, and the value bound to it.
     */
    class Binary implements Condition {
        public final Property2 property;
        public final String op;
        public final Object value;

        public Binary(Property2 property, String op, Object value) {
            this.property = property;
            this.op = op;
            this.value = value;
        }
    }
}
