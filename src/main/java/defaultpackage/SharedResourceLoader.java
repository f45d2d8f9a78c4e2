package defaultpackage;

/**
 * Resource loader that treats all resources as if they are the same resource.
 *
 */
public class SharedResourceLoader implements ResourceLoader {
  private static final Resource defaultResource = new EmptyResource();

  SharedResourceLoader() {}

  @Override public Resource load(String itemName) {
    return defaultResource;
  }
}
