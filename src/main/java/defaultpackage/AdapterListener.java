package defaultpackage;

public interface AdapterListener {
}
