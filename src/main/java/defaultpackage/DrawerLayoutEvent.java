package defaultpackage;

/**
 * Posted when the home's drawer opens or closes.
 */
public class DrawerLayoutEvent {
}
