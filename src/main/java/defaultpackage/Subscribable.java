package defaultpackage;

import org.reactivestreams.Subscriber;

/**
 * Source of T values. Observers of any supertype of T may subscribe.
 */
public interface Subscribable<T> {

  /**
   * 注册观察者
   */
  void subscribe(Subscriber<? super T> observer);
}
