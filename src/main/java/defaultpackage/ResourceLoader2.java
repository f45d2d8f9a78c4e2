package defaultpackage;

public class ResourceLoader2 {
}
