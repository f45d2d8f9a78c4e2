package defaultpackage;

public class MixModeAdapter {
}
