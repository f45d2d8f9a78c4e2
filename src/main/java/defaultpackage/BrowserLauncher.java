package defaultpackage;

public class BrowserLauncher {
}
