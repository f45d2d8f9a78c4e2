package defaultpackage;

public interface CoverListener {
}
