package defaultpackage;

public class RewardAdSwitch {
}
