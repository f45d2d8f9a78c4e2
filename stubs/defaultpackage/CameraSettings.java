// Stand-in for the recording library's camera settings handed to the encoder: the encoder
// stand-in records no frames from a device, so it holds nothing.
package defaultpackage;

public class CameraSettings {
}
