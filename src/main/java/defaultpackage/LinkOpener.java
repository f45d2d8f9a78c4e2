package defaultpackage;

public class LinkOpener {
}
