package defaultpackage;

/**
 * Posted when a face report is left.
 */
public class ReportExitEvent {
}
