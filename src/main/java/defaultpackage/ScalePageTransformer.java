package defaultpackage;

public class ScalePageTransformer {
}
