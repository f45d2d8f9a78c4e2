package defaultpackage;

public class PathProvider extends Provider {
    public PathProvider(Provider source) {
        super(source.get());
    }
}
