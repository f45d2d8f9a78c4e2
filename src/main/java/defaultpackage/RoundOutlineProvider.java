package defaultpackage;

public class RoundOutlineProvider {
}
