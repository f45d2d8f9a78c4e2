/*
 * Panel configuration that holds a fixed array of emoji strings and takes every layout setting
 * from app resources: column and page counts, spacing, emoji, item and page sizes, edit-emoji size
 * and background color. The constructor copies the list and then applies those defaults.
 */
package defaultpackage;

import android.content.Context;

import com.melbera.camera.R;

import java.util.List;

public class EmojiPanelConfig extends StickerPanelBase {

    private String[] emojis;

    public EmojiPanelConfig(Context context, String title, List<String> emojis) {
        super(title, context.getResources());
        // Copying into a new array means later changes to the caller's list do not reach this
        // panel; an empty list gives a zero-length array.
        this.emojis = new String[emojis.size()];
        emojis.toArray(this.emojis);

        // Defaults are applied once at construction, after the base class has received the title
        // and resources.
        applyDefaults();
    }

    @Override
    public void applyDefaults() {
        // Base defaults run first so the resource values set below take precedence over any the
        // base class sets.
        super.applyDefaults();
        setColumnCount(resources.getInteger(R.integer.emoji_col_num));
        setPageCount(resources.getInteger(R.integer.emoji_page_num));
        setVerticalSpacing(resources.getDimensionPixelSize(R.dimen.vertical_spacing));
        setHorizontalSpacing(resources.getDimensionPixelSize(R.dimen.horizontal_spacing));
        setEmojiWidth(resources.getDimensionPixelSize(R.dimen.emoji_width));
        setEmojiHeight(resources.getDimensionPixelSize(R.dimen.emoji_Height));
        setItemWidth(resources.getDimensionPixelSize(R.dimen.item_width));
        setItemHeight(resources.getDimensionPixelSize(R.dimen.item_height));
        setPageHeight(resources.getDimensionPixelSize(R.dimen.page_height));
        setEditEmojiWidth(resources.getDimensionPixelSize(R.dimen.edit_emoji_width));
        setEditEmojiHeight(resources.getDimensionPixelSize(R.dimen.edit_emoji_height));
        setBackgroundColor(resources.getColor(R.color.bg_color));

        setFeatureEnabled(false);    //always false for this type of panel
    }

    public String[] getEmojis() {
        return emojis;
    }
}
