package defaultpackage;

public class VipPayment {
}
