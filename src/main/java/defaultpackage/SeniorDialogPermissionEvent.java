package defaultpackage;

/**
 * Posted when the senior feature dialog is closed, so the scan screen checks the camera permission.
 */
public class SeniorDialogPermissionEvent {
}
