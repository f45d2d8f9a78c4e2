package defaultpackage;

public interface PositionHolder {
}
