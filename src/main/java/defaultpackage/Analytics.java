package defaultpackage;

public class Analytics {
}
