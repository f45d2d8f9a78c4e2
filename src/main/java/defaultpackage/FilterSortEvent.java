package defaultpackage;

/**
 * Posted when the order of the filter categories has changed.
 */
public class FilterSortEvent {
}
