/*
 * Full-screen dialog for editing watermark text in a bundled Amatic Bold font. The caller sets a
 * listener and, optionally, initial text. show() then pins the window to the bottom at full size,
 * removes the decor padding and opens the keyboard. Tapping the finish button passes the current
 * text to the listener, and dismissing the dialog hides the keyboard.
 */
package defaultpackage;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ox.component.ui.widget.ripple.RippleImageView;
import com.melbera.camera.R;

public class WatermarkEditDialog extends Dialog implements View.OnClickListener {
    private EditText textInput;
    private RippleImageView finishButton;

    private OnTextConfirmListener listener;

    public WatermarkEditDialog(Context context) {
        super(context, R.style.dialog_fullscreen);
        setContentView(R.layout.dialog_watermark_edit_text);

        textInput = (EditText) findViewById(R.id.et_text);
        // The font is loaded from assets again each time a dialog is constructed.
        textInput.setTypeface(Typeface.createFromAsset(context.getAssets(),
                "fonts/Amatic-Bold.ttf"));
        textInput.requestFocus();
        textInput.setFocusable(true);
        textInput.setFocusableInTouchMode(true);
        finishButton = (RippleImageView) findViewById(R.id.riv_text_finish);
        finishButton.setOnClickListener(this);

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Hides the keyboard on every dismissal, whatever the cause, using the application
                // context.
                KeyboardUtils.hideKeyboard(AppContext.getContext(), textInput);
            }
        });
    }

    public void setInputText(String text) {
        // Null is ignored and any existing text is kept.
        if (text == null) {
            return;
        }
        textInput.setText(text);

        //将光标移动到字符串的末尾
        if (textInput.getText() != null) {
            textInput.setSelection(textInput.getText()
                    .length());
        }
    }

    @Override
    public void show() {
        super.show();
        VdsAgent.showDialog((Dialog) this);
        // The layout attributes are changed after super.show() and then applied to the window that
        // is already showing.
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;

        this.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        Window window = this.getWindow();

        window.setAttributes(params);
        KeyboardUtils.showKeyboard(AppContext.getContext(), textInput);
        textInput.requestFocus();
        textInput.setFocusable(true);
        textInput.setFocusableInTouchMode(true);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Clicks on any other view, or clicks made while no listener is set, do nothing. The
        // dialog is not dismissed here.
        if (view == finishButton && listener != null) {
            String text = textInput.getText().toString();
            listener.onConfirm(TextUtils.isEmpty(text) ? "" : text);
        }
    }

    public void setListener(OnTextConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnTextConfirmListener {
        void onConfirm(String text);
    }

}
