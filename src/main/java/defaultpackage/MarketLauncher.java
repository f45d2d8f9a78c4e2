package defaultpackage;

public class MarketLauncher {
}
