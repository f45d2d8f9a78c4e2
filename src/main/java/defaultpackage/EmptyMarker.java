package defaultpackage;

/**
 * 默认空的
 */
public class EmptyMarker {
}
