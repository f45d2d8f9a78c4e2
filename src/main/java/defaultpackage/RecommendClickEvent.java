package defaultpackage;

/**
 * Posted when a report starts a recommended feature.
 */
public class RecommendClickEvent {
}
