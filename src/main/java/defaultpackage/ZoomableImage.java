package defaultpackage;

public interface ZoomableImage {
}
