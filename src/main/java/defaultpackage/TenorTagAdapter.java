package defaultpackage;

public class TenorTagAdapter {
}
