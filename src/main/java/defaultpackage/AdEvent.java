package defaultpackage;

/**
 * Asks the report screen to open the rewarded-video unlock.
 */
public class AdEvent {
}
