package defaultpackage;

/**
 * One entry of a mixed list (store rows, banners, GIF results, share targets): its view type and
 * the object it carries.
 */
public interface GifItem<T> {

    T get();

    int getType();
}
