package defaultpackage;

public class MarketStickerPanel {
}
