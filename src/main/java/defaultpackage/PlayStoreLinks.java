/*
 * Builds the store details address for this app's package name once, when the class is loaded.
 */
package defaultpackage;

public class PlayStoreLinks {
    public static final String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id="
            + AppContext.getPackageName2();

}
