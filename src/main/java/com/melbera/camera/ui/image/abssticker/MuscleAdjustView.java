/*
 * A bottom panel with two tabs, reshape and stretch, and a close button. Taps restyle the chosen
 * tab and are forwarded to an optional OnAdjustListener. The text and icon views and both colours
 * are looked up in onFinishInflate, so the view must be inflated from a layout with those IDs
 * before any tab can be restyled. Inflation ends with the reshape tab selected. The close button
 * asks the listener to reset and then close.
 */
package com.melbera.camera.ui.image.abssticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.melbera.camera.R;

public class MuscleAdjustView extends LinearLayout implements View.OnClickListener {
    private OnAdjustListener listener;

    private TextView reshapeText;
    private TextView stretchText;
    private ImageView reshapeIcon;
    private ImageView stretchIcon;

    /**
     * Both colours stay 0 until onFinishInflate reads them from resources.
     */
    private int normalColor;
    private int selectedColor;

    public MuscleAdjustView(Context context) {
        super(context);
    }

    public MuscleAdjustView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MuscleAdjustView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only after inflation, so this is the earliest point they can be found;
        // selectTab would hit null fields if it ran before these lookups.
        normalColor = getResources().getColor(R.color.muscle_tv_normal);
        selectedColor = getResources().getColor(R.color.muscle_tv_selected);

        reshapeText = findViewById(R.id.tv_reshape);
        stretchText = findViewById(R.id.tv_stretch);

        reshapeIcon = findViewById(R.id.iv_reshape);
        stretchIcon = findViewById(R.id.iv_stretch);

        findViewById(R.id.rl_beauty_reshape).setOnClickListener(this);
        findViewById(R.id.rl_beauty_stretch).setOnClickListener(this);
        findViewById(R.id.iv_muscle_down).setOnClickListener(this);

        // The panel always opens with reshape highlighted, whatever tab was last chosen before.
        selectTab(true);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Tab taps restyle before the listener is told, so the new highlight is already applied;
        // with no listener a tap only restyles.
        switch (v.getId()) {
            case R.id.rl_beauty_reshape:
                selectTab(true);
                if (listener != null) {
                    listener.onReshape();
                }
                break;
            case R.id.rl_beauty_stretch:
                selectTab(false);
                if (listener != null) {
                    listener.onStretch();
                }
                break;
            // Close triggers onReset and then onClose, in that order, and leaves the tab highlight
            // unchanged; with no listener nothing happens.
            case R.id.iv_muscle_down:
                if (listener != null) {
                    if (listener != null) {
                        listener.onReset();
                    }
                    listener.onClose();
                }
                break;
            default:
                break;
        }
    }

    /**
     * true highlights reshape and dims stretch, false does the reverse; both tabs are set on every
     * call, so exactly one looks selected.
     */
    private void selectTab(boolean isFirst){
        if(isFirst){
            reshapeText.setTextColor(selectedColor);
            reshapeIcon.setImageResource(R.drawable.icon_reshape_slelected);

            stretchText.setTextColor(normalColor);
            stretchIcon.setImageResource(R.drawable.icon_stretch);
        }else{
            stretchText.setTextColor(selectedColor);
            stretchIcon.setImageResource(R.drawable.icon_stretch_selected);

            reshapeText.setTextColor(normalColor);
            reshapeIcon.setImageResource(R.drawable.icon_reshape);
        }
    }

    /**
     * Callbacks fired from onClick: onReshape and onStretch for tab taps, onReset then onClose for
     * the close button.
     */
    public interface OnAdjustListener {
        void onReset();

        void onClose();

        void onReshape();

        void onStretch();
    }

    /**
     * Replaces any earlier listener; passing null turns taps into restyling only.
     */
    public void setListener(OnAdjustListener l) {
        listener = l;
    }

    public OnAdjustListener getListener() {
        return listener;
    }

}
