package com.melbera.camera.ui.image.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.melbera.camera.R;

/**
 * The bar above a sticker or eraser edit: undo (the one-step button) and redo (the two-step button), shown
 * while there is something to take back or redo, and a button that shows the original while it
 * is held.
 */
public class StickerSettingTopView extends LinearLayout {

    public interface StickerTopTabListener {
        void undoStep();

        void redoStep();

        void setShowSource(boolean show);
    }

    private final Button oneStepButton;
    private final Button twoStepButton;
    private StickerTopTabListener listener;

    public StickerSettingTopView(Context context) {
        this(context, null);
    }

    public StickerSettingTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        oneStepButton = addButton(context, R.string.sticker_setting_undo);
        twoStepButton = addButton(context, R.string.sticker_setting_redo);
        Button compare = addButton(context, R.string.sticker_setting_compare);
        oneStepButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.undoStep();
                }
            }
        });
        twoStepButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.redoStep();
                }
            }
        });
        compare.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                if (listener != null && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP
                        || action == MotionEvent.ACTION_CANCEL)) {
                    listener.setShowSource(action == MotionEvent.ACTION_DOWN);
                }
                return false;
            }
        });
        setOneStepBtnShow(false);
        setTwoStepBtnShow(false);
    }

    private Button addButton(Context context, int text) {
        Button button = new Button(context);
        button.setText(text);
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    public void setStickerTopTabListener(StickerTopTabListener listener) {
        this.listener = listener;
    }

    public void setOneStepBtnShow(boolean show) {
        oneStepButton.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    public void setTwoStepBtnShow(boolean show) {
        twoStepButton.setVisibility(show ? VISIBLE : INVISIBLE);
    }
}
