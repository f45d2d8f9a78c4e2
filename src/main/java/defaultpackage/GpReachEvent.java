package defaultpackage;

public class GpReachEvent {
}
