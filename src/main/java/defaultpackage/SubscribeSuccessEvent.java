package defaultpackage;

/**
 * Posted when a subscription has been bought; type tells which page it came from.
 */
public class SubscribeSuccessEvent {

    public int type;

    public SubscribeSuccessEvent(int type) {
        this.type = type;
    }
}
