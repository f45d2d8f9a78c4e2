package defaultpackage;

public interface CameraEventListener {
}
