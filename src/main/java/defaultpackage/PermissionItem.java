package defaultpackage;

/**
 * A row of the store list that asks for a permission: its text and which permission (2 float
 * window, else storage).
 */
public class PermissionItem implements GifItem<String> {

    private final String content;
    private final int permissionType;

    public PermissionItem(String content, int permissionType) {
        this.content = content;
        this.permissionType = permissionType;
    }

    public String getContent() {
        return content;
    }

    public int getPermissionType() {
        return permissionType;
    }

    @Override
    public String get() {
        return content;
    }

    @Override
    public int getType() {
        return 9999;
    }
}
