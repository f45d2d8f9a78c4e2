package defaultpackage;

/**
 * Told when the sticker manager has loaded its sticker packs.
 */
public interface StickerLoadCallback {

    void onLoaded();
}
