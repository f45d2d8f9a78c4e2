package defaultpackage;

public interface DrawableSwapCallback {
}
