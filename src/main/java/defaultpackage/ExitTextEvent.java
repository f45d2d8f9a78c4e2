package defaultpackage;

/**
 * Posted when the last text item is removed in text mode, so the screen leaves its text tool.
 */
public class ExitTextEvent {
}
