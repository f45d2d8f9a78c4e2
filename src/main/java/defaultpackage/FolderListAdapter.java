package defaultpackage;

public class FolderListAdapter {
}
