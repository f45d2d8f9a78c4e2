package defaultpackage;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melbera.camera.R;

/**
 * Asks whether to leave a running scan: one button keeps scanning (BUTTON_CONFIRM, also named
 * CANCEL_BUTTON), the other quits (BUTTON_QUIT). The listener hears which was pressed.
 */
public class ExitDialog extends Dialog implements View.OnClickListener {

    public static final int BUTTON_CONFIRM = 1;
    public static final int CANCEL_BUTTON = BUTTON_CONFIRM;
    public static final int BUTTON_QUIT = 2;

    private WaitDialogListener listener;

    public interface WaitDialogListener {
        default void onAction(int button) {
        }

        default void onChoice(int which) {
        }
    }

    public ExitDialog(Context context, int messageRes) {
        super(context);
        setContentView(R.layout.dialog_exit_scan);
        ((TextView) findViewById(R.id.tv_exit_message)).setText(messageRes);
        findViewById(R.id.btn_exit_continue).setOnClickListener(this);
        findViewById(R.id.btn_exit_quit).setOnClickListener(this);
    }

    public void setListener(WaitDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int button = v.getId() == R.id.btn_exit_continue ? BUTTON_CONFIRM : BUTTON_QUIT;
        if (listener == null) {
            dismiss();
            return;
        }
        listener.onAction(button);
        listener.onChoice(button);
    }
}
