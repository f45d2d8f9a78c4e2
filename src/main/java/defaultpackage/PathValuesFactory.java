/*
 * Builds a PropertyValuesHolder that moves a PointF property along the given Path.
 */
package defaultpackage;

import android.animation.PropertyValuesHolder;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.Property;

interface PathValuesFactory {
    PropertyValuesHolder createValues(Property<?, PointF> property, Path path);
}
