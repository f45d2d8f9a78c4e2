package defaultpackage;

public class UrlNormalizer {
}
