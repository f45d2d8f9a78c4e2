package defaultpackage;

/**
 * A layer that a LayerFactory builds.
 */
public interface AnimLayer {
}
