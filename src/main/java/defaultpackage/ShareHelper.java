package defaultpackage;

public class ShareHelper {
}
