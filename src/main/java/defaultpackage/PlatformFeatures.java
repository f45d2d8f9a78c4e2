package defaultpackage;

public class PlatformFeatures {
}
