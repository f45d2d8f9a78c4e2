package defaultpackage;

/**
 * Posted when stickers change: type 1 a package was downloaded, 2 the package (and, for GIFs, the
 * item at position titled gifTitle) is to be used, 3 a package was deleted.
 */
public class StickerEvent {

    public int type;
    public String packageName;
    public String gifTitle;
    public int position;

    public StickerEvent(int type, String packageName) {
        this.type = type;
        this.packageName = packageName;
    }

    public StickerEvent(int type, String packageName, int position) {
        this(type, packageName);
        this.position = position;
    }

    public StickerEvent(int type, String packageName, String gifTitle, int position) {
        this(type, packageName, position);
        this.gifTitle = gifTitle;
    }
}
