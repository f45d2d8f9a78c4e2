/*
 * Defines a parsed animatable value that can produce its keyframe animation, plus a converter that
 * turns raw values into typed ones.
 */
package defaultpackage;

public interface AnimatableValue<K, A> {
  public static interface ValueConverter<V> {
    V convert(Object value, float scale);
  }
  
  BaseKeyframeAnimation<K, A> getKeyframes();
}
