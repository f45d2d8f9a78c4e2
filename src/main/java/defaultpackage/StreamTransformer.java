package defaultpackage;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

/**
 * Turns an Observable of Upstream values into a source of Downstream values.
 */
public interface StreamTransformer<Upstream, Downstream> {
  ObservableSource<Downstream> transform(Observable<Upstream> paramObservable2);
}
