package defaultpackage;

import android.app.Dialog;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Text styles of the crop screen: a bold title; dialogs keep their theme.
 */
public class StyleUtils {

    public static void styleTitle(TextView title) {
        if (title != null) {
            title.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    public static void styleDialog(Dialog dialog) {
    }
}
