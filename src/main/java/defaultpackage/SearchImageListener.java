package defaultpackage;

public interface SearchImageListener {
}
