/*
 * Holds one private boolean, false by default, readable through getEnabled.
 */
package defaultpackage;

public class FlagHolder {
    private boolean enabled;

    public boolean getEnabled() {
        return this.enabled;
    }
}
