package defaultpackage;

import android.graphics.PointF;

public class RectangleModel {
    private final String name;
    private final AnimatableValue<PointF, PointF> position;
    private final AnimatableValue<PointF, PointF> size;
    private final AnimatableValue<Float, Float> cornerRadius;

    public RectangleModel(String name, AnimatableValue<PointF, PointF> position,
                          AnimatableValue<PointF, PointF> size, AnimatableValue<Float, Float> cornerRadius) {
        this.name = name;
        this.position = position;
        this.size = size;
        this.cornerRadius = cornerRadius;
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

    public AnimatableValue<Float, Float> getCornerRadius() {
        return cornerRadius;
    }
}
