package defaultpackage;

public class StickerPanelBase {
}
