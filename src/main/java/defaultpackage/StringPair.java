/*
 * Mutable pair of public String fields, restricted to library-group use.
 */
package defaultpackage;

import android.support.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class StringPair {
    public String first;
    public String second;
}
