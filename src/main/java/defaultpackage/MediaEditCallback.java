package defaultpackage;

public interface MediaEditCallback {
}
