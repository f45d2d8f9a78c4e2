package defaultpackage;

import android.content.Context;

/**
 * An installed sticker pack from the market; its stickers count as coming from Google Play.
 * When the pack is missing it is not loaded (marketUrl is not used).
 */
public class MarketStickerPanel extends ResourceStickerPanel {

    public MarketStickerPanel(Context context, String packageName, String marketUrl) {
        super(context, packageName, true);
        downloadOnGP = true;
    }
}
