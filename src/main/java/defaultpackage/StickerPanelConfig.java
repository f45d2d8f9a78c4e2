package defaultpackage;

public class StickerPanelConfig {
}
