package defaultpackage;

/**
 * Holds one string; setValueWithFlag passes an extra int along with the value.
 */
public interface ValueHolder2 {
    String getValue();

    void setValueWithFlag(String value, int flag);

    void setValue(String value);
}
