/*
 * Holds a private String-to-Integer HashMap, exposes no members, and is restricted to its library
 * group.
 */
package defaultpackage;

import android.support.annotation.RestrictTo;

import java.util.HashMap;
import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class StringIntMap {

    private Map<String,Integer> values = new HashMap<>();

}
