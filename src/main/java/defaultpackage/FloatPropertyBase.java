package defaultpackage;

/**
 * A named float property of objects of type T, read and written by PhysicsAnimation each frame.
 */
public abstract class FloatPropertyBase<T> {
    final String propertyName;

    public FloatPropertyBase(String name) {
        propertyName = name;
    }

    public abstract float getValue(T object);

    public abstract void setValue(T object, float value);
}
