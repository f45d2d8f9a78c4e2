package com.melbera.camera.ui.image.compose;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * The text tool's input field: the back key while the keyboard is up only gives up the focus, so
 * the editor stays open.
 */
public class CustomizedEditText extends AppCompatEditText {

    public CustomizedEditText(Context context) {
        super(context);
    }

    public CustomizedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            clearFocus();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
