package defaultpackage;

/**
 * Preference keys shared by several settings.
 */
public class PrefKey {
    public static final String STORED_FLAG = "STORED_FLAG";
    public static final String STORED_TIME = "STORED_TIME";
}
