package defaultpackage;

public class StickerRenderFilter {
}
