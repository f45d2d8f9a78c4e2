/*
 * Matcher built on the context's status source. A plain item matches when it is Boolean false, and
 * a non-Boolean item throws ClassCastException. A RequestState matches when its status reports
 * isValid.
 */
package defaultpackage;

import android.content.Context;

public class InverseBooleanMatcher extends Matcher{

    @Override
    boolean matches(Object item) {
        return negate((Boolean) item);
    }

    public InverseBooleanMatcher(Context context) {
        super(ComponentSource.get(context).getStatusSource());
    }

    @Override
    boolean matches(RequestState item) {
        return item.status.isValid();
    }

    boolean negate(Boolean value) {
        return !value;
    }
}
