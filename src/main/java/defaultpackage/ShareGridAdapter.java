package defaultpackage;

public class ShareGridAdapter {
}
