package defaultpackage;

public class FileElement {
}
