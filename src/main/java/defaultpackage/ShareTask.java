package defaultpackage;

public class ShareTask {
}
