package defaultpackage;

import android.content.Context;

import com.melbera.camera.R;

/**
 * The emoji pack built into the app: its names and drawables are app resources. The pack also
 * owns the page of special stickers (clock and date) that comes before its emoji pages.
 */
public class StickerPanelConfig extends StickerPanelBase {

    private final Context context;
    private EmojiStickerPanel stickerIcon;

    public StickerPanelConfig(Context context, String packageName, String title) {
        super(packageName, context.getResources());
        this.context = context;
        applyDefaults();
        builtIn = true;
        setFolderName(title);
        stickerNames = resources.getStringArray(R.array.emoji_inside_names);
        // The drawables are the app's own, whatever package name the pack goes by.
        drawableIds = new int[stickerNames.length];
        for (int i = 0; i < stickerNames.length; i++) {
            drawableIds[i] = resources.getIdentifier(stickerNames[i], "drawable", context.getPackageName());
        }
        setColumnCount(resources.getInteger(R.integer.emoji_col_num));
        setPageCount(resources.getInteger(R.integer.emoji_page_num));
        setVerticalSpacing(resources.getDimensionPixelSize(R.dimen.vertical_spacing));
        setHorizontalSpacing(resources.getDimensionPixelSize(R.dimen.horizontal_spacing));
        setEmojiWidth(resources.getDimensionPixelSize(R.dimen.emoji_width));
        setEmojiHeight(resources.getDimensionPixelSize(R.dimen.emoji_Height));
        setItemWidth(resources.getDimensionPixelSize(R.dimen.item_width));
        setItemHeight(resources.getDimensionPixelSize(R.dimen.item_height));
        setBackgroundColor(resources.getColor(R.color.bg_color));
        setAvailable(true);
    }

    @Override
    public int getIconRes() {
        return R.drawable.emoji_icon;
    }

    /** The page of clock and date stickers, made on first use. */
    public EmojiStickerPanel getStickerIcon() {
        if (stickerIcon == null) {
            stickerIcon = new EmojiStickerPanel(context, filter);
        }
        return stickerIcon;
    }
}
