/*
 * Abstract factory that builds a MessageAccessor from an object and reports which classes it
 * supports.
 */
package defaultpackage;

import com.google.android.gms.internal.zzffs;

abstract class MessageAccessorFactory<T extends zzffs<T>> {
    abstract MessageAccessor<T> create(Object obj);

    abstract boolean supports(Class<?> cls);
}
