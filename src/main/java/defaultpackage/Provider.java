package defaultpackage;

/**
 * Supplies one string value (an address prefix); UrlProvider and PathProvider wrap another.
 */
public class Provider {
    private final String value;

    protected Provider(String value) {
        this.value = value;
    }

    public static Provider of(String value) {
        return new Provider(value);
    }

    public String get() {
        return value;
    }
}
