package defaultpackage;

public class ReviewTask {
}
