package defaultpackage;

/**
 * Posted when templates change: type 1 the list was reordered, 2 the template of packageName is
 * to be used, 3 it was deleted.
 */
public class ModuleEvent {

    public int type;
    public String packageName;

    public ModuleEvent(int type) {
        this.type = type;
    }

    public ModuleEvent(int type, String packageName) {
        this.type = type;
        this.packageName = packageName;
    }
}
