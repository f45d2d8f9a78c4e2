/*
 * Supplies a list of strings derived from a given Input.
 */
package defaultpackage;

import java.util.List;

public interface StringListSource {
    List<String> getStrings(Input input);
}
