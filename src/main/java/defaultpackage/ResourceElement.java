package defaultpackage;

public class ResourceElement {
}
