package defaultpackage;

public class MixMode {
}
