package defaultpackage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.melbera.camera.R;

/**
 * Lets the user type a search keyword: an input dialog holding the current keyword; confirming it
 * (the dialog's button or the keyboard's search key) hands the text back through SearchCallback.
 */
public class SearchExecutor {

    public interface SearchCallback {
        void onSearch(String keyword);
    }

    private final Activity activity;
    private final SearchCallback callback;
    private AlertDialog dialog;

    public SearchExecutor(Activity activity, SearchCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void search(String keyword) {
        final EditText input = new EditText(activity);
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.setText(keyword);
        input.setSelection(input.getText().length());
        dialog = new AlertDialog.Builder(activity)
                .setView(input)
                .setPositiveButton(R.string.search, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callback.onSearch(input.getText().toString());
                    }
                })
                .create();
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    dialog.dismiss();
                    callback.onSearch(input.getText().toString());
                    return true;
                }
                return false;
            }
        });
        dialog.show();
    }
}
