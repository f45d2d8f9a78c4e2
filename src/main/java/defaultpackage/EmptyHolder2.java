package defaultpackage;

/**
 * Posted when a report starts a recommended feature.
 */
public class EmptyHolder2 {
}
