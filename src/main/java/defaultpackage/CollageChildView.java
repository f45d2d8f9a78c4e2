package defaultpackage;

public interface CollageChildView {
}
