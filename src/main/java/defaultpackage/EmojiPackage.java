package defaultpackage;

import com.melbera.camera.model.EmojiBean;

import java.util.ArrayList;

/**
 * One page of the sticker panel: the page kind (type), its index within its pack, the pack's
 * layout values, and the emojis of the page once EmojiManager has built them. The grid's columns
 * follow from the screen width and the icon size; its height from the rows one page fills.
 */
public class EmojiPackage {

    private final int type;
    private final int page;
    private final String packageName;
    private final String title;
    private final int pageSize;
    private final int iconWidth;
    private final int iconHeight;
    private final int horizontalSpacing;
    private final int verticalSpacing;
    private final int borderWidth;
    private final int backgroundColor;
    private final int textColor;
    private final int flags;
    private String moreUrl;
    private ArrayList<EmojiBean> emojiBeans;
    private boolean dirty = true;

    public EmojiPackage(int type, int page, String packageName, String title, int pageSize, int iconWidth,
                        int iconHeight, int horizontalSpacing, int verticalSpacing, int borderWidth,
                        int backgroundColor, int textColor, int flags) {
        this.type = type;
        this.page = page;
        this.packageName = packageName;
        this.title = title;
        this.pageSize = pageSize;
        this.iconWidth = iconWidth;
        this.iconHeight = iconHeight;
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        this.borderWidth = borderWidth;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.flags = flags;
    }

    public boolean isType(int type) {
        return this.type == type;
    }

    public int getType() {
        return type;
    }

    public int getPage() {
        return page;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTitle() {
        return title;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getIconWidth() {
        return iconWidth;
    }

    public int getIconHeight() {
        return iconHeight;
    }

    public int getHorizontalSpacing() {
        return horizontalSpacing;
    }

    public int getVerticalSpacing() {
        return verticalSpacing;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getFlags() {
        return flags;
    }

    /** Icons per row: as many as fit across the screen inside the border. */
    public int getColumnCount() {
        int width = AppContext.getContext().getResources().getDisplayMetrics().widthPixels - 2 * borderWidth;
        return Math.max(1, (width + horizontalSpacing) / Math.max(1, iconWidth + horizontalSpacing));
    }

    public int getSpanCount() {
        return getColumnCount();
    }

    /** Height of the page's grid: the rows one page fills, with their spacing and border. */
    public int getRowHeight() {
        int columns = getColumnCount();
        int rows = Math.max(1, (pageSize + columns - 1) / columns);
        return rows * iconHeight + (rows - 1) * verticalSpacing + 2 * borderWidth;
    }

    public int getIconPadding() {
        return borderWidth;
    }

    public int getItemPadding() {
        return horizontalSpacing / 2;
    }

    /** The key a download view of this pack listens on. */
    public String getDownloadKey() {
        return packageName;
    }

    public String getMoreUrl() {
        return moreUrl;
    }

    public void setMoreUrl(String moreUrl) {
        this.moreUrl = moreUrl;
    }

    public ArrayList<EmojiBean> getEmojiBeans() {
        return emojiBeans;
    }

    public void setEmojiBeans(ArrayList<EmojiBean> emojiBeans) {
        this.emojiBeans = emojiBeans;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
