package defaultpackage;

public class ResourceStickerPanel {
}
