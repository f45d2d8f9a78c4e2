/*
 * Contract that maps a given name to a list of strings.
 */
package defaultpackage;

import java.util.List;

/**
 * 根据指定的标识来获取一个String列表。
 *
 */
public interface StringListLookup {
    public List<String> lookupNames(String name);
}
