package defaultpackage;

public class DragPreviewHelper {
}
