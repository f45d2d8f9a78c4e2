package defaultpackage;

public class AppSessionState {
}
