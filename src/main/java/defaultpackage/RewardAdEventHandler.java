package defaultpackage;

public class RewardAdEventHandler {
}
