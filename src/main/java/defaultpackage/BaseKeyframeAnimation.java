/*
 * Holds a list of keyframes and a progress value, and turns that progress into a typed value.
 * setProgress maps the input into range, stores it and notifies every registered listener when it
 * changes. getValue finds the keyframe holding the progress, eases the fraction through that
 * keyframe's interpolator and hands both to the subclass's computeValue. The last keyframe found
 * is cached between calls, and after setFinished the eased fraction is 0.
 */
package defaultpackage;

import com.airbnb.lottie.value.Keyframe;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseKeyframeAnimation<K, A> {
  public interface AnimationListener {
    void onChanged();
  }

  final List<AnimationListener> listeners = new ArrayList<>();

  private final List<? extends Keyframe<K>> keyframes;
  private boolean            finished = false;
  private       float                   progress        = 0f;
  private Keyframe<K> currentKeyframe;

  BaseKeyframeAnimation(List<? extends Keyframe<K>> keyframes) {
    this.keyframes = keyframes;
  }

  public void setFinished() {
    finished = true;
  }

  public void addListener(AnimationListener listener) {
    listeners.add(listener);
  }

  public void setProgress(float progress) {
    // Out-of-range input snaps to 0 or 1, not to the keyframe bounds; with keyframes spanning 0.2
    // to 0.8, an input of 0.1 becomes 0 and 0.9 becomes 1.
    if (progress < getStartProgress()) {
      progress = 0f;
    } else if (progress > getEndProgress()) {
      progress = 1f;
    }

    // An unchanged value returns early, so listeners fire only on a real change.
    if (progress == this.progress) {
      return;
    }

    this.progress = progress;
    for (int i = 0; i < listeners.size(); i++) {
      listeners.get(i).onChanged();
    }
  }

  /**
   * Returns the keyframe that contains the current progress. Returns the first keyframe
   * if the progress is before it, or the last keyframe if no keyframe contains it.
   */
  private Keyframe<K> findKeyframe() {
    if (this.keyframes.isEmpty())
      throw new IllegalStateException("There are no keyframes");

    // The cached keyframe is reused while it still contains the progress, which skips the scan
    // below.
    if (currentKeyframe != null && currentKeyframe.containsProgress(progress)) {
      return currentKeyframe;
    }


    Keyframe<K> keyframe = keyframes.get(0);

    // The progress is before the first keyframe.
    if (progress < keyframe.getStartProgress()) {
      currentKeyframe = keyframe;
      return keyframe;
    }

    // Walks forward from the first keyframe until one contains the progress; if none does, the
    // loop ends on the last keyframe.
    for (int i = 0; !keyframe.containsProgress(progress) && i < this.keyframes.size(); i++) {
      keyframe = this.keyframes.get(i);
    }

    currentKeyframe = keyframe;
    return keyframe;
  }

  private float getInterpolatedProgress() {

    // Once finished, the eased fraction stays 0 whatever the progress, as it also does for static
    // keyframes.
    if (finished) {
      return 0f;
    }

    Keyframe<K> keyframe = findKeyframe();
    if (keyframe.isStatic()) {
      return 0f;
    }

    // For a keyframe from 0.2 to 0.6 and progress 0.3, the raw fraction is 0.1 / 0.4 = 0.25, which
    // the interpolator then eases.
    float progressIntoFrame = progress - keyframe.getStartProgress();
    float keyframeProgress =
        keyframe.getEndProgress() - keyframe.getStartProgress();

    return keyframe.interpolator.getInterpolation(progressIntoFrame / keyframeProgress);
  }

  private float getStartProgress() {
    if (this.keyframes.isEmpty())
      return 0f;

    return this.keyframes.get(0).getStartProgress();
  }

  private float getEndProgress() {
    if (this.keyframes.isEmpty()) {
      return 1f;
    }
    return this.keyframes.get(this.keyframes.size() - 1).getEndProgress();
  }

  public A getValue() {
    // Throws IllegalStateException through findKeyframe when there are no keyframes.
    return computeValue(findKeyframe(), getInterpolatedProgress());
  }

  public float getProgress() {
    return progress;
  }

  abstract A computeValue(Keyframe<K> keyframe, float keyframeProgress);
}
