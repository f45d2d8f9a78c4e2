package defaultpackage;

public class UsagePreferences {
}
