package defaultpackage;

public class PreviewPageTransformer {
}
