package defaultpackage;

public class StickerGridAdapter {
}
