package defaultpackage;

public class TempletAdapter {
}
