package defaultpackage;

public abstract class SourceOperator<T, R> extends Flowable<R> {
    protected final Flowable<T> source;

    protected SourceOperator(Flowable<T> flowable) {
        // Every operator wraps exactly one upstream Flowable, checked at construction.
        this.source = NullChecker.requireNonNull(flowable, "source is null");
    }
}
