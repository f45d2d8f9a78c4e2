package defaultpackage;

/**
 * How one contour of a PolygonGroup is drawn; PolygonGroup keeps one per contour and shares them
 * between copies.
 */
public class ContourStyle {
}
