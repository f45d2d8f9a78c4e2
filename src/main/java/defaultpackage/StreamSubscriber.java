package defaultpackage;

/**
 * Only redeclares onSubscribe from StreamObserver; it adds nothing else.
 */
public interface StreamSubscriber<T> extends StreamObserver<T> {

    @Override
    void onSubscribe(Disposable2 d);
}
