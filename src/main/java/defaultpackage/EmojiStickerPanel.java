/*
 * Sets up a built-in sticker panel labelled "Emoji" from resources: a name list, a 3-row by
 * 6-column grid, item, button and grid dimensions, and hidden edit and add buttons.
 */
package defaultpackage;

import android.content.Context;

import com.melbera.camera.R;

public class EmojiStickerPanel extends StickerPanelBase {

    /**
     * Starts as five entries of -1. The getter returns this same array, so changes made by callers
     * change the panel's state.
     */
    private int[] selectedIndexes;

    public EmojiStickerPanel(Context context, int filter) {
        // The package name and Resources go to the superclass first because initPanel reads the
        // inherited resources field.
        super(context.getPackageName(), context.getResources());
        initPanel(context, filter);
    }

    @Override
    public void initPanel(Context context, int filter) {
        builtIn = true;
        stickerNames = resources.getStringArray(R.array.sticker_ar_name);
        selectedIndexes = new int[]{-1, -1, -1, -1, -1};
        setAvailable(true);
        setFolderName("Emoji");
        rowCount = 3;
        columnCount = 6;
        itemMargin = resources.getDimensionPixelSize(R.dimen.sticker_ar_item_margin);
        defaultSize = resources.getDimensionPixelSize(R.dimen.sticker_ar_default_size);
        // Item and button sizes start at their defaults, and defaultSize and defaultButtonSize are
        // kept separately.
        itemSize = defaultSize;
        defaultButtonSize = resources.getDimensionPixelSize(R.dimen.sticker_ar_default_button_size);
        buttonSize = defaultButtonSize;
        gridHeight = resources.getDimensionPixelSize(R.dimen.sticker_ar_grid_height);
        editItemWidth = resources.getDimensionPixelSize(R.dimen.sticker_ar_edit_default_size);
        editItemHeight = resources.getDimensionPixelSize(R.dimen.sticker_ar_edit_default_size);
        showEditButton = false;
        showAddButton = false;
        this.filter = filter;

        // The background color comes from the application context, not from the context passed in.
        setBackgroundColor(AppContext.getContext().getResources().getColor(R.color.emoji_pannel_default_background_color));
    }

    public int[] getSelectedIndexes() {
        return selectedIndexes;
    }
}
