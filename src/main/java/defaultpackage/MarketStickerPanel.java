package defaultpackage;

import android.content.Context;

/**
 * An installed sticker pack that is offered on the market (marketUrl) when it is missing; its
 * stickers count as coming from Google Play.
 */
public class MarketStickerPanel extends ResourceStickerPanel {

    public MarketStickerPanel(Context context, String packageName, String marketUrl) {
        super(context, packageName, true);
        downloadOnGP = true;
    }
}
