package defaultpackage;

/**
 * Reference size of stickers on the editing canvas: the screen width.
 */
public class StickerSize {
    public static final float baseSize = DensityUtils.getScreenWidth();
}
