/*
 * Base for Flowable operators that wrap one upstream Flowable. A null source is rejected with
 * NullPointerException.
 */
package defaultpackage;

import io.reactivex.internal.functions.ObjectHelper;

public abstract class SourceOperator<T, R> extends Flowable<R> {
    protected final Flowable<T> source;

    protected SourceOperator(Flowable<T> flowable) {
        this.source = ObjectHelper.requireNonNull(flowable, "source is null");
    }
}
