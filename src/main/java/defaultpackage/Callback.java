package defaultpackage;

public interface Callback<T> {
}
