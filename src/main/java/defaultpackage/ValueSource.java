package defaultpackage;

/**
 * Where message field values come from; ValueKind is the kind of value a field holds.
 */
public interface ValueSource {
    enum ValueKind {
        INT, LONG, FLOAT, DOUBLE, BOOLEAN, STRING, BYTES, ENUM, MESSAGE
    }
}
