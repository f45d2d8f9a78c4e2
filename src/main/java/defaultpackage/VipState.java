package defaultpackage;

public class VipState {
}
