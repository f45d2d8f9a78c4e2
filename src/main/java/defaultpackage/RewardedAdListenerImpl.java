package defaultpackage;

public class RewardedAdListenerImpl {
}
