package defaultpackage;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.melbera.camera.R;

/**
 * A sticker pack installed as its own app: its stickers are drawables of that app, named by its
 * string array "emoji_names". Not loaded when the app isn't installed.
 */
public class ResourceStickerPanel extends StickerPanelBase {

    public ResourceStickerPanel(Context context, String packageName, boolean enabled) {
        super(packageName, packResources(context, packageName));
        applyDefaults();
        Resources own = context.getResources();
        setColumnCount(own.getInteger(R.integer.emoji_col_num));
        setPageCount(own.getInteger(R.integer.emoji_page_num));
        setVerticalSpacing(own.getDimensionPixelSize(R.dimen.vertical_spacing));
        setHorizontalSpacing(own.getDimensionPixelSize(R.dimen.horizontal_spacing));
        setEmojiWidth(own.getDimensionPixelSize(R.dimen.emoji_width));
        setEmojiHeight(own.getDimensionPixelSize(R.dimen.emoji_Height));
        setItemWidth(own.getDimensionPixelSize(R.dimen.item_width));
        setItemHeight(own.getDimensionPixelSize(R.dimen.item_height));
        setBackgroundColor(own.getColor(R.color.bg_color));
        if (resources != null) {
            int id = resources.getIdentifier("emoji_names", "array", packageName);
            if (id != 0) {
                stickerNames = resources.getStringArray(id);
            }
        }
        setAvailable(enabled && stickerNames != null);
    }

    private static Resources packResources(Context context, String packageName) {
        try {
            return context.getPackageManager().getResourcesForApplication(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
