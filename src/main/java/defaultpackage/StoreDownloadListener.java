package defaultpackage;

/**
 * Listens to one package's store download: getValue names the package, setValueWithFlag gets its
 * progress and setValue its failure.
 */
public interface StoreDownloadListener {
    String getValue();

    void setValueWithFlag(String value, int flag);

    void setValue(String value);
}
