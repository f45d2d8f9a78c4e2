package defaultpackage;

public class SearchExecutor {
}
