package defaultpackage;

public interface StoreListEntry {
}
