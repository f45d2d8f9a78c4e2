package defaultpackage;

/**
 * Posted when the rate guide's feedback has been submitted.
 */
public class FeedbackSubmitEvent {
}
