/*
 * Wraps an AlertController in an AppCompat dialog: the dialog passes its title, message, content
 * setup and key events to the controller. The nested builder only records settings in an
 * AlertParams object. create() builds the dialog, copies those params into its controller and then
 * sets the cancel, dismiss and key listeners. The controller's content is installed later, in
 * onCreate, which runs when the dialog is first shown. show() also reports the shown dialog to
 * VdsAgent.
 */
package defaultpackage;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.appcompat.R;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;

import com.growingio.android.sdk.autoburry.VdsAgent;

public class CustomAlertDialog extends AppCompatDialog implements DialogInterface {
    final AlertController alertController;

    protected CustomAlertDialog(Context context, int themeResId) {
        // resolveThemeId is static because it must run before the superclass constructor. It turns
        // 0 into the theme's alertDialogTheme resource.
        super(context, resolveThemeId(context, themeResId));
        // The controller gets getContext(), which is already wrapped in the resolved theme, so its
        // views use the dialog theme.
        this.alertController = new AlertController(this.getContext(), this, this.getWindow());
    }

    // Resource ids have a non-zero package byte; anything else falls back to the theme's alertDialogTheme.
    static int resolveThemeId(Context context, int defaultThemeId) {
        // For example, 0 gives (0 >>> 24) & 255 = 0, so the attribute lookup runs, while
        // 0x01000000 gives 1 and is returned unchanged.
        if ((defaultThemeId >>> 24 & 255) >= 1) {
            return defaultThemeId;
        } else {
            TypedValue outValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.alertDialogTheme, outValue, true);
            // If the attribute does not resolve, resourceId stays 0.
            return outValue.resourceId;
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // super.setTitle updates the window title, and the controller updates the title that the
        // dialog itself draws.
        this.alertController.setTitle(title);
    }

    public void setMessage(CharSequence message) {
        this.alertController.setMessage(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // By the time this runs, create() has usually already copied the params into the
        // controller, so the installed content reflects them.
        this.alertController.installContent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The controller handles the key first, and only an unconsumed key reaches the default
        // Dialog handling.
        return this.alertController.onKeyDown(keyCode, event) ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return this.alertController.onKeyUp(keyCode, event) ? true : super.onKeyUp(keyCode, event);
    }

    public static class AlertDialogBuilder {
        private final AlertController.AlertParams params;
        private final int theme;

        public AlertDialogBuilder(Context context) {
            // The theme is resolved here and resolved again in the other constructor, but a
            // resolved non-zero id passes through the second resolve unchanged.
            this(context, resolveThemeId(context, 0));
        }

        public AlertDialogBuilder(Context context, int theme) {
            // Text resources are read from this themed wrapper. The unresolved theme is kept
            // separately and is resolved again when create() builds the dialog.
            this.params = new AlertController.AlertParams(new ContextThemeWrapper(context, resolveThemeId(context, theme)));
            this.theme = theme;
        }

        public Context getContext() {
            return this.params.context;
        }

        public CustomAlertDialog.AlertDialogBuilder setTitle(int titleId) {
            this.params.title = this.params.context.getText(titleId);
            return this;
        }

        /**
         * Same effect as setTitle(int).
         */
        public CustomAlertDialog.AlertDialogBuilder setTitle2(int titleId) {
            return setTitle(titleId);
        }

        public CustomAlertDialog.AlertDialogBuilder setTitle(CharSequence title) {
            this.params.title = title;
            return this;
        }

        public CustomAlertDialog.AlertDialogBuilder setCustomView(View view) {
            this.params.view = view;
            return this;
        }

        public CustomAlertDialog.AlertDialogBuilder setMessage(int messageId) {
            this.params.message = this.params.context.getText(messageId);
            return this;
        }

        public CustomAlertDialog.AlertDialogBuilder setMessage(CharSequence message) {
            this.params.message = message;
            return this;
        }

        public CustomAlertDialog.AlertDialogBuilder setIcon(Drawable icon) {
            this.params.icon = icon;
            return this;
        }

        public AlertDialogBuilder setPositiveButton(int textId, OnClickListener listener) {
            // The text is read at once from the themed context, so the resource must exist when
            // this is called, not only at show time.
            this.params.positiveText = this.params.context.getText(textId);
            this.params.positiveListener = listener;
            return this;
        }

        public CustomAlertDialog.AlertDialogBuilder setNegativeButton(int textId, OnClickListener listener) {
            this.params.negativeText = this.params.context.getText(textId);
            this.params.negativeListener = listener;
            return this;
        }

        public CustomAlertDialog.AlertDialogBuilder setCancelable(boolean cancelable) {
            this.params.cancelable = cancelable;
            return this;
        }

        public CustomAlertDialog.AlertDialogBuilder setOnKeyListener(OnKeyListener onKeyListener) {
            this.params.onKeyListener = onKeyListener;
            return this;
        }

        public CustomAlertDialog.AlertDialogBuilder setAdapter(ListAdapter adapter, OnClickListener listener) {
            this.params.adapter = adapter;
            this.params.itemListener = listener;
            return this;
        }

        public CustomAlertDialog create() {
            CustomAlertDialog dialog = new CustomAlertDialog(this.params.context, this.theme);
            // The params are applied before the listeners and flags below, so those calls act on a
            // controller that is already configured.
            this.params.apply(dialog.alertController);
            dialog.setCancelable(this.params.cancelable);
            // A cancelable dialog also cancels on a touch outside. When cancelable is false,
            // outside touches are left as setCancelable set them.
            if (this.params.cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }

            dialog.setOnCancelListener(this.params.onCancelListener);
            dialog.setOnDismissListener(this.params.onDismissListener);
            // The key listener is replaced only when one was supplied.
            if (this.params.onKeyListener != null) {
                dialog.setOnKeyListener(this.params.onKeyListener);
            }

            return dialog;
        }

        public CustomAlertDialog show() {
            CustomAlertDialog dialog = this.create();
            dialog.show();
            // The analytics call comes after show(), so it sees a dialog that is already visible.
            VdsAgent.showDialog((Dialog) dialog);
            return dialog;
        }
    }
}
