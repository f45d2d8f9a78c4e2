package defaultpackage;

/**
 * Turns an Observable2 of Upstream values into a source of Downstream values.
 */
public interface StreamTransformer<Upstream, Downstream> {
  ObservableSource<Downstream> transform(Observable2<Upstream> paramObservable2);
}
