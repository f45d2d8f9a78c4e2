package defaultpackage;

public class BackgroundAdapter {
}
