/*
 * Opens the filter store screen for a result, passing the first page and the entry point as intent
 * extras; a nested validator tells whether an entrance code is the store one.
 */
package defaultpackage;

import android.app.Activity;
import android.content.Intent;

import com.melbera.camera.store.activity.MyFilterActivity;

public class FilterLauncher {
    public static void startFilterStore(Activity activity, int page, int from, int requestCode) {
        Intent intent = new Intent(activity, MyFilterActivity.class);
        intent.putExtra("extra_first_page", page);
        intent.putExtra("extra_store_entrance", from);
        activity.startActivityForResult(intent, requestCode);
    }

    public static final class Extras {
        public static final class Validator {
            public static boolean isStoreEntrance(int entrance) {
                // Only 17 counts as the store entrance.
                return entrance == 17;
            }
        }
    }
}
