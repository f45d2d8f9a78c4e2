package defaultpackage;

/**
 * A named, indexed key.
 */
interface Key {
    String getName();

    int getIndex();
}
