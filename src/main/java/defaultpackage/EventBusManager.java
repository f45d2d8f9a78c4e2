package defaultpackage;

/**
 * Another name of the app's event hub; see EventBusHelper.
 */
public class EventBusManager extends EventBusHelper {
}
