/*
 * Parses a JSON float property into either a list of keyframes or a single initial value. The
 * parsing goes through LottieCompositionParser with a converter that scales each number.
 * getKeyframes then returns a static animation when there are no keyframes, and an interpolating
 * one otherwise.
 */
package defaultpackage;

import com.airbnb.lottie.value.Keyframe;
import java.util.List;

import org.json.JSONObject;

public class FloatAnimatableValue
  extends ParsedValue
{
  
  public static final class FloatAnimatableFactory
  {
    static FloatAnimatableValue createDefault() {
      return new FloatAnimatableValue();
    }
    
    public static FloatAnimatableValue parse(JSONObject json, ParserContext context) {
      return parse(json, context, true);
    }
    
    /**
     * With applyScale false the factor is 1.0, so numbers are kept unscaled. An "x" key only adds
     * a warning and parsing continues.
     */
    public static FloatAnimatableValue parse(JSONObject json, ParserContext context, boolean applyScale) {
      float f;
      if (applyScale) {
        f = context.getScale();
      } else {
        f = 1.0F;
      } 
      if (json != null && json.has("x"))
        context.addWarning("Lottie doesn't support expressions."); 
      LottieCompositionParser.ValueBuilder valueBuilder = LottieCompositionParser.parseValue(json, f, context, FloatValueConverter.INSTANCE).build();
      return new FloatAnimatableValue(valueBuilder.values, (Float)valueBuilder.initialValue);
    }
  }
  
  static class FloatValueConverter implements AnimatableValue.ValueConverter {
    static final FloatValueConverter INSTANCE = new FloatValueConverter();
    
    private FloatValueConverter() {
    }
    
    /**
     * Multiplies each raw number by the factor; for example, 12 with a scale of 2.0 gives 24.0.
     */
    public Float convert(Object value, float scale) {
      return NumberValueReader.readNumber(value) * scale;
    }
  }
  
  private FloatAnimatableValue() {
    // A default value of 0.0 with no keyframes, so getKeyframes returns a static animation.
    super(Float.valueOf(0.0F));
  }
  
  private FloatAnimatableValue(List<Keyframe<Float>> keyframes, Float initialValue) {
    super(keyframes, initialValue);
  }
  
  public Object getInitialValue() {
    return getFloatValue();
  }
  
  /**
   * Chooses a StaticKeyframes holding the initial value when hasValues is false; otherwise it
   * chooses a FloatKeyframeAnimation over the parsed keyframes.
   */
  public BaseKeyframeAnimation<Float, Float> getKeyframes() {
    if (!hasValues())
      return new StaticKeyframes(this.initialValue); 
    return new FloatKeyframeAnimation(this.values);
  }
  
  public Float getFloatValue() {
    return (Float)this.initialValue;
  }
}
