/*
 * Pairs a text label with a boolean flag, both publicly writable.
 */
package defaultpackage;

public class FlaggedText {
    public String label;
    public boolean enabled;

    public FlaggedText(boolean enabled, String label) {
        this.enabled = enabled;
        this.label = label;
    }
}
