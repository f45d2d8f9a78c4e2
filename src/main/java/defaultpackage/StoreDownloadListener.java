package defaultpackage;

/**
 * Holds one string; setValueWithFlag passes an extra int along with the value.
 */
public interface StoreDownloadListener {
    String getValue();

    void setValueWithFlag(String value, int flag);

    void setValue(String value);
}
