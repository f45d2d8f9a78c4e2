package defaultpackage;

public class StyleFactory {
}
