package defaultpackage;

public class CameraController {
}
