package defaultpackage;

import android.content.Context;
import android.content.res.Resources;

/**
 * A source of stickers for the sticker panel: the pack's package name, its resources, the names
 * of its stickers and how its pages are laid out (rows and columns per page, icon size, spacing,
 * colours). Subclasses fill the values from where their stickers live.
 */
public class StickerPanelBase {

    protected final String packageName;
    protected Resources resources;
    /** Part of the app itself rather than a downloaded or installed pack. */
    protected boolean builtIn;
    protected String[] stickerNames;
    protected int[] drawableIds;
    /** The value beans of this pack carry as their position. */
    protected int filter;
    protected int rowCount = 3;
    protected int columnCount = 5;
    /** Horizontal gap between icons. */
    protected int itemMargin;
    protected int verticalSpacing;
    protected int defaultSize;
    /** Icon width; icons are square unless a height is set. */
    protected int itemSize;
    protected int iconHeight;
    protected int defaultButtonSize;
    /** Width of one cell of the grid. */
    protected int buttonSize;
    protected int buttonHeight;
    protected int gridHeight;
    protected int editItemWidth;
    protected int editItemHeight;
    protected boolean showEditButton;
    protected boolean showAddButton;
    protected boolean downloadOnGP;
    protected int version;
    private boolean available;
    private String folderName;
    private int backgroundColor;
    private int textColor = 0xFFFFFFFF;

    public StickerPanelBase(String packageName, Resources resources) {
        this.packageName = packageName;
        this.resources = resources;
        this.folderName = packageName;
    }

    /** Sets the pack's values from its source; called by subclasses once resources are set. */
    public void initPanel(Context context, int filter) {
    }

    /** The layout values every pack starts from. */
    public void applyDefaults() {
        rowCount = 3;
        columnCount = 5;
        showEditButton = true;
        showAddButton = true;
    }

    public boolean isLoaded() {
        return available && stickerNames != null;
    }

    /** Loaded and holding at least one sticker. */
    public boolean isReady() {
        return isLoaded() && stickerNames.length > 0;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTitle() {
        return folderName;
    }

    public Resources getResources() {
        return resources;
    }

    public String[] getNames() {
        return stickerNames;
    }

    /** The drawables of the names, looked up in the pack's resources by name (0 when absent). */
    public int[] getDrawableIds() {
        if (drawableIds == null && stickerNames != null) {
            drawableIds = new int[stickerNames.length];
            for (int i = 0; i < stickerNames.length; i++) {
                drawableIds[i] = resources.getIdentifier(stickerNames[i], "drawable", packageName);
            }
        }
        return drawableIds;
    }

    /** The tab icon: the first sticker's drawable. */
    public int getIconRes() {
        int[] ids = getDrawableIds();
        return ids == null || ids.length == 0 ? 0 : ids[0];
    }

    public int getPageSize() {
        return rowCount * columnCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    /** Rows of icons on one page. */
    public void setPageCount(int rows) {
        this.rowCount = rows;
    }

    public int getIconWidth() {
        return itemSize;
    }

    public int getIconHeight() {
        return iconHeight != 0 ? iconHeight : itemSize;
    }

    public void setEmojiWidth(int width) {
        this.itemSize = width;
        this.defaultSize = width;
    }

    public void setEmojiHeight(int height) {
        this.iconHeight = height;
    }

    public void setItemWidth(int width) {
        this.buttonSize = width;
        this.defaultButtonSize = width;
    }

    public void setItemHeight(int height) {
        this.buttonHeight = height;
    }

    public void setPageHeight(int height) {
        this.gridHeight = height;
    }

    public void setEditEmojiWidth(int width) {
        this.editItemWidth = width;
    }

    public void setEditEmojiHeight(int height) {
        this.editItemHeight = height;
    }

    public int getHorizontalSpacing() {
        return itemMargin;
    }

    public void setHorizontalSpacing(int spacing) {
        this.itemMargin = spacing;
    }

    public int getVerticalSpacing() {
        return verticalSpacing;
    }

    public void setVerticalSpacing(int spacing) {
        this.verticalSpacing = spacing;
    }

    /** Space around the grid: what is left of a cell around its icon. */
    public int getBorderWidth() {
        return Math.max(0, (buttonSize - itemSize) / 2);
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    /** Edit and add buttons of the panel, both on or both off. */
    public void setFeatureEnabled(boolean enabled) {
        showEditButton = enabled;
        showAddButton = enabled;
    }

    /** 1: the panel shows an edit button, 2: an add button. */
    public int getFlags() {
        return (showEditButton ? 1 : 0) | (showAddButton ? 2 : 0);
    }

    /** The pack's version, which its beans carry as priority. */
    public int getPadding() {
        return version;
    }

    /** What beans of this pack carry as their position. */
    public int getScaleType() {
        return filter;
    }

    /** Whether the pack comes from Google Play; beans carry it as enabled. */
    public boolean getAlignment() {
        return downloadOnGP;
    }

    /** The pack's name, which beans carry as tag. */
    public String getTintColor() {
        return folderName;
    }
}
