package defaultpackage;

public class UrlProvider extends Provider {
    public UrlProvider(Provider source) {
        super(source.get());
    }
}
