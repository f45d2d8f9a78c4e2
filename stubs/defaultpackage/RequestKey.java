// Stand-in for a piece of the Sketch image library (not served): only what the bundled code calls.
package defaultpackage;

public class RequestKey {
    private final String key;

    public RequestKey(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return key;
    }
}
