/*
 * Receives a point of two, three or four float coordinates, with the overload picked by the number
 * of arguments.
 */
package defaultpackage;

public interface PointConsumer {
    void accept(float x, float y);
    void accept(float x, float y, float z);
    void accept(float x, float y, float z, float w);
}
