package defaultpackage;

public class RecyclerAdapter {
}
