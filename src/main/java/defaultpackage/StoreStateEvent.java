package defaultpackage;

public class StoreStateEvent {
}
