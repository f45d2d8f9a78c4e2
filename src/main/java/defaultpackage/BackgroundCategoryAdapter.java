package defaultpackage;

public class BackgroundCategoryAdapter {
}
