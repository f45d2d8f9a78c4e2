package defaultpackage;

import android.graphics.PointF;

public class EllipseShape {
    private final String name;
    private final AnimatableValue<PointF, PointF> position;
    private final AnimatableValue<PointF, PointF> size;

    public EllipseShape(String name, AnimatableValue<PointF, PointF> position, AnimatableValue<PointF, PointF> size) {
        this.name = name;
        this.position = position;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public AnimatableValue<PointF, PointF> getPosition() {
        return position;
    }

    public AnimatableValue<PointF, PointF> getSize() {
        return size;
    }
}
