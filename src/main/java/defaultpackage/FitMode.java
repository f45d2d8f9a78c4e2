package defaultpackage;

/**
 * How a shape is fitted into its bounds.
 */
public enum FitMode {
    FIT, FILL
}
