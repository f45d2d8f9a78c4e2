package defaultpackage;

public class SecondaryRewardedVideoAd {
}
