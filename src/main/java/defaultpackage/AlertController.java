package defaultpackage;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.appcompat.R;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The content of a CustomAlertDialog: title with icon, message, a custom view or a list, and the
 * positive and negative buttons, in AppCompat's alert dialog layout. The support library's own
 * AlertController does the same but is not visible outside its package.
 */
public class AlertController {
    private final Context context;
    private final AppCompatDialog dialog;
    private final Window window;

    private CharSequence title;
    private CharSequence message;
    private Drawable icon;
    private View view;
    private ListAdapter adapter;
    private DialogInterface.OnClickListener itemListener;
    private CharSequence positiveText;
    private DialogInterface.OnClickListener positiveListener;
    private CharSequence negativeText;
    private DialogInterface.OnClickListener negativeListener;

    private TextView titleView;
    private TextView messageView;
    private NestedScrollView scrollView;

    public AlertController(Context context, AppCompatDialog dialog, Window window) {
        this.context = context;
        this.dialog = dialog;
        this.window = window;
        // The layout carries its own title.
        dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** Sets the title. */
    public void setTitle(CharSequence title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /** Sets the message. */
    public void setMessage(CharSequence message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    /** Installs the dialog's content; called from the dialog's onCreate. */
    public void installContent() {
        dialog.setContentView(R.layout.abc_alert_dialog_material);

        titleView = (TextView) window.findViewById(R.id.alertTitle);
        ImageView iconView = (ImageView) window.findViewById(android.R.id.icon);
        if (TextUtils.isEmpty(title)) {
            window.findViewById(R.id.title_template).setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            if (icon != null) {
                iconView.setImageDrawable(icon);
            } else {
                iconView.setVisibility(View.GONE);
            }
        }

        scrollView = (NestedScrollView) window.findViewById(R.id.scrollView);
        messageView = (TextView) window.findViewById(android.R.id.message);
        if (message != null) {
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.GONE);
            scrollView.removeView(messageView);
            if (adapter != null) {
                ViewGroup contentPanel = (ViewGroup) window.findViewById(R.id.contentPanel);
                contentPanel.removeView(scrollView);
                scrollView = null;
                ListView listView = new ListView(context);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        if (itemListener != null) {
                            itemListener.onClick(dialog, position);
                        }
                        dialog.dismiss();
                    }
                });
                contentPanel.addView(listView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                window.findViewById(R.id.contentPanel).setVisibility(View.GONE);
            }
        }

        if (view != null) {
            ((FrameLayout) window.findViewById(R.id.custom)).addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            window.findViewById(R.id.customPanel).setVisibility(View.GONE);
        }

        boolean positive = setupButton(android.R.id.button1, positiveText, positiveListener,
                DialogInterface.BUTTON_POSITIVE);
        boolean negative = setupButton(android.R.id.button2, negativeText, negativeListener,
                DialogInterface.BUTTON_NEGATIVE);
        window.findViewById(android.R.id.button3).setVisibility(View.GONE);
        if (!positive && !negative) {
            window.findViewById(R.id.buttonPanel).setVisibility(View.GONE);
        }
    }

    /** A button with text calls its listener, then dismisses the dialog. */
    private boolean setupButton(int id, CharSequence text, final DialogInterface.OnClickListener listener,
                                final int which) {
        Button button = (Button) window.findViewById(id);
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
            return false;
        }
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
                dialog.dismiss();
            }
        });
        return true;
    }

    /** Key down: scrolls the message. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return scrollView != null && scrollView.executeKeyEvent(event);
    }

    /** Key up: scrolls the message. */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return scrollView != null && scrollView.executeKeyEvent(event);
    }

    /**
     * What a CustomAlertDialog.AlertDialogBuilder collects: the themed context, the title, the
     * message, the icon, a custom view, a list and its click listener, the positive and negative
     * buttons, whether the dialog is cancelable, and the key, cancel and dismiss listeners.
     */
    public static class AlertParams {
        public final Context context;
        public CharSequence title;
        public CharSequence message;
        public Drawable icon;
        public View view;
        public ListAdapter adapter;
        public DialogInterface.OnClickListener itemListener;
        public CharSequence positiveText;
        public DialogInterface.OnClickListener positiveListener;
        public CharSequence negativeText;
        public DialogInterface.OnClickListener negativeListener;
        public boolean cancelable = true;
        public DialogInterface.OnKeyListener onKeyListener;
        public DialogInterface.OnCancelListener onCancelListener;
        public DialogInterface.OnDismissListener onDismissListener;

        public AlertParams(Context context) {
            this.context = context;
        }

        /** Hands the collected parts to the dialog's controller. */
        public void apply(AlertController controller) {
            if (title != null) {
                controller.setTitle(title);
            }
            if (message != null) {
                controller.setMessage(message);
            }
            controller.icon = icon;
            controller.view = view;
            controller.adapter = adapter;
            controller.itemListener = itemListener;
            controller.positiveText = positiveText;
            controller.positiveListener = positiveListener;
            controller.negativeText = negativeText;
            controller.negativeListener = negativeListener;
        }
    }
}
