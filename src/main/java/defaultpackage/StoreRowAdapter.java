package defaultpackage;

public class StoreRowAdapter {
}
