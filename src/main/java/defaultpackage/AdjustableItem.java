package defaultpackage;

public interface AdjustableItem {
}
