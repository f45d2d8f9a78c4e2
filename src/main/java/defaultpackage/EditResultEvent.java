package defaultpackage;

public class EditResultEvent {
}
