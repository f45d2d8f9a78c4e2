package defaultpackage;

public class StickerManager {
}
