package defaultpackage;

public class ShareListAdapter {
}
