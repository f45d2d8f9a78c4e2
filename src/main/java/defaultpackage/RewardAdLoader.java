package defaultpackage;

public class RewardAdLoader {
}
