package defaultpackage;

public class ZipStickerPanel {
}
