/*
 * Fixed table holding a URL provider and a path provider.
 */
package defaultpackage;

public final class ProviderRegistry {
    public static final Provider[] providers = new Provider[] {
        new UrlProvider(Provider.of("")),
        new PathProvider(Provider.of(""))
    };
}
