package defaultpackage;

public class StickerSize {
}
