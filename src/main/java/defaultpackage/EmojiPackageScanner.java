package defaultpackage;

import android.content.Context;

/**
 * Looks for sticker packages beyond the built-in emoji: the downloaded ones the store keeps.
 */
public class EmojiPackageScanner {

    public static boolean hasExternalPackages(Context context) {
        return !ResourceDataManager.getInstance().getVisibleExtras().isEmpty();
    }
}
