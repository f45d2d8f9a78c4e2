package defaultpackage;

/**
 * Posted when filter categories change or a filter is to be shown: categoryId names a category
 * that changed, packageName (or filterId) a filter to select, categoryName and filterName name them.
 */
public class FilterCategoryEvent {

    public String categoryId;
    public String packageName;
    public String categoryName;
    public String filterName;
    public String filterId;
}
