package defaultpackage;

/**
 * Posted when background categories change: an id for a category that was added or removed, or a
 * category name (and optionally a background in it) to show.
 */
public class BackgroundCategoryEvent {

    public Long categoryId;
    public String categoryName;
    public String backgroundName;

    public BackgroundCategoryEvent() {
    }

    public BackgroundCategoryEvent(Long categoryId, String backgroundName) {
        this.categoryId = categoryId;
        this.backgroundName = backgroundName;
    }
}
