package defaultpackage;

/**
 * Where one sticker package's pages start in the emoji pager, and how many it has.
 */
public class PackagePageRange {
    private int startIndex;
    private int count;

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getCount() {
        return count;
    }

    public int getPageCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
