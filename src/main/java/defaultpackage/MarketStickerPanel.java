package defaultpackage;

import android.content.Context;

/**
 * An installed sticker pack that is offered on the market (marketUrl) when it is missing.
 */
public class MarketStickerPanel extends ResourceStickerPanel {

    private final String marketUrl;

    public MarketStickerPanel(Context context, String packageName, String marketUrl) {
        super(context, packageName, true);
        this.marketUrl = marketUrl;
        downloadOnGP = true;
    }
}
