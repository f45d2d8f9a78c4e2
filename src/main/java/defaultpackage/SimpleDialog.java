package defaultpackage;

import android.content.Context;
import android.view.View;

/**
 * BaseDialog with a root view that subclasses set in onCreate(Context).
 */
public class SimpleDialog extends BaseDialog {
    protected View rootView;

    public SimpleDialog(Context context) {
        super(context);
    }
}
