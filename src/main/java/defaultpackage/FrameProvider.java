package defaultpackage;

public interface FrameProvider {
}
