package defaultpackage;

public interface StrokeChangeListener {
}
