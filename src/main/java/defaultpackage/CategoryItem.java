package defaultpackage;

/**
 * A home function tile: title, image and the id that the click handler switches on (type 101).
 */
public class CategoryItem implements AdapterItem {
    private String title;
    private int imageRes;
    private int categoryId;

    public CategoryItem(String title, int imageRes, int categoryId) {
        this.title = title;
        this.imageRes = imageRes;
        this.categoryId = categoryId;
    }

    public String getTitle() {
        return title;
    }

    public int getImageRes() {
        return imageRes;
    }

    public int getCategoryId() {
        return categoryId;
    }

    @Override
    public int getItemType() {
        return 101;
    }
}
