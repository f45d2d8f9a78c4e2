package defaultpackage;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;

/**
 * The bottom sheet that holds a grid of share targets.
 */
public class ShareDialog extends BottomSheetDialog {

    public ShareDialog(Context context) {
        super(context);
    }
}
