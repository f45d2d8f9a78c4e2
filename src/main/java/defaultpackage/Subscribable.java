package defaultpackage;

/**
 * Source of T values. Observers of any supertype of T may subscribe.
 */
public interface Subscribable<T> {

  /**
   * 注册观察者
   */
  void subscribe(Observer3<? super T> observer);
}
