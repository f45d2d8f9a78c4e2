package defaultpackage;

/**
 * Listener an editor screen hands to its list adapters; the editor implements none of its
 * callbacks yet, so it declares none.
 */
public interface AdapterListener {
}
