package defaultpackage;

public interface Callback {
}
