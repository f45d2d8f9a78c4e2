package defaultpackage;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A modal spinner. refresh() restarts the spinner, whose animation stops while the screen is
 * paused.
 */
public class SpinnerDialog extends Dialog {
    private final ProgressBar progressBar;

    public SpinnerDialog(Context context) {
        super(context);
        setCancelable(false);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        setContentView(progressBar);
    }

    public void refresh() {
        progressBar.setIndeterminate(false);
        progressBar.setIndeterminate(true);
    }
}
