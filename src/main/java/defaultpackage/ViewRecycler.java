package defaultpackage;

public class ViewRecycler {
}
