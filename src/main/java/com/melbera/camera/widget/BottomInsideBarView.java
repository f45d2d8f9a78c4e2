/*
 * A bar that, once inflated, finds its cancel and confirm buttons, its edit buttons, a name label,
 * a seek bar and a type button, and shows one of three lower rows. Most setters check
 * `initialized`, which becomes true only at the end of onFinishInflate, so calls made before
 * inflation finishes are dropped. The four methods showSeekBar, showTextLayout,
 * setConfirmImageResource and setDoneIconOn skip that check and must only run after inflation. One
 * click listener is shared by all buttons and the label, so the caller has to tell them apart by
 * view id. setActivity must come before either show method, because both ask the activity for
 * their animation.
 */
package com.melbera.camera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbera.camera.R;
import com.melbera.camera.ui.image.ImageEditActivity;

import defaultpackage.AppContext;
import defaultpackage.DensityUtils;
import defaultpackage.SeekBarChangeListener;
import defaultpackage.TextStyler;

/**
 * title: Upper bottom tab bar
 */
public class BottomInsideBarView extends LinearLayout {

    //type=1 Cancel, ok, text bar bottom without slider
    //type=2 Cancel, ok, slider bottom without text bar
    //type=3 Cancel, ok, type button bottom
    private int type = 1;
    /**
     * Starts true to match the done-on icon set at the end of onFinishInflate, and
     * setConfirmEnable changes the button only when the requested value differs from this flag.
     */
    private boolean confirmEnabled = true;
    /**
     * Becomes true only after every child lookup in onFinishInflate, so the guarded methods never
     * touch a child field that is still null.
     */
    private boolean initialized = false;
    private TextView nameText;
    private CustomNumSeekBar seekBar;
    private ImageView cancelButton, confirmButton;
    private ImageView flipHorizontalButton, flipVerticalButton, rotateRightButton;
    private ImageView layerUpButton, layerDownButton;
    //Add an internal ImageEditActivity parameter to facilitate callback processing animation
    private ImageEditActivity activity;
    /**
     * Two of the three rows that setType switches between, the third being the seek bar.
     */
    private View textLayout,typeButton;

    public BottomInsideBarView(Context context ) {
        this(context, null);
    }

    public BottomInsideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        cancelButton = (ImageView) findViewById(R.id.cancel);
        confirmButton = (ImageView) findViewById(R.id.confirm);
        seekBar = (CustomNumSeekBar) findViewById(R.id.seekbar);
        nameText = (TextView) findViewById(R.id.type_text);

        textLayout = findViewById(R.id.rl_text);
        typeButton = findViewById(R.id.type_button);

        TextStyler.apply(nameText);
        flipHorizontalButton = (ImageView) findViewById(R.id.flip_horizontal);
        flipVerticalButton = (ImageView) findViewById(R.id.flip_vertical);
        rotateRightButton = (ImageView) findViewById(R.id.rotate_right);
        layerUpButton = (ImageView) findViewById(R.id.layer_up);
        layerDownButton = (ImageView) findViewById(R.id.layer_down);
        Bitmap src = BitmapFactory.decodeResource(getResources(), R.drawable.tool_icon_rotate_mirror); // The vertical flip button uses the mirror icon rotated by 90 degrees
        Matrix matrix = new Matrix();
        matrix.setRotate(90);
        // Rotating the whole source by 90 degrees swaps its sides, so a 40x30 icon gives a 30x40
        // bitmap; the last argument turns on filtering while it is resampled.
        Bitmap nbr = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        flipVerticalButton.setImageBitmap(nbr);
        initialized = true;
        // setDoneIconOn ignores both colour arguments, so this call only puts the done-on icon on
        // the confirm button.
        setDoneIconOn(getResources().getColor(R.color.windowBackgroundColor), getResources().getColor(R.color.accent_color));
    }

    /**
     * type=1 Cancel, ok, text bar bottom without slider
     * type=2 Cancel, ok, slider bottom without text bar
     * type=3 Cancel, ok, type button bottom
     */
    public void setType(int type) {
        // Before inflation the call is dropped, including the assignment, so getType still returns
        // the default 1.
        if (!initialized) return;
        this.type = type;

        // Each branch leaves exactly one row visible; a value other than 1, 2 or 3 is stored but
        // changes no visibility.
        if (type == 1) {
            seekBar.setVisibility(View.GONE);
            textLayout.setVisibility(View.VISIBLE);
            typeButton.setVisibility(View.GONE);
        } else if (type == 2) {
            seekBar.setVisibility(View.VISIBLE);
            textLayout.setVisibility(View.GONE);
            typeButton.setVisibility(View.GONE);
        } else if(type == 3) {
            typeButton.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.GONE);
            textLayout.setVisibility(View.GONE);
        }
    }

    public int getType() {
        return type;
    }

    public void setProgress(int progress) {
        if (initialized) seekBar.setProgress(progress);
    }

    public int getProgress() {
        // Returns 0 before inflation instead of reading the seek bar while it is still null.
        return initialized ? seekBar.getProgress() : 0;
    }

    public void setActivity(ImageEditActivity activity) {
        this.activity = activity;
    }

    public void setNameText(String name) {
        if (initialized) {
            nameText.setText(name);
            // Clears any right-hand icon that setNameTextWithIcon may have added earlier.
            nameText.setCompoundDrawables(null, null, null, null);
        }
    }

    public void setNameText(int nameId) {
        if (initialized) {
            nameText.setText(nameId);
            nameText.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Set the icon to the right of the text
     */
    public void setNameTextWithIcon(int nameId,int drawableId) {
        if (initialized) {
            nameText.setText(nameId);
            // A drawableId of -1 means no icon, and that branch clears the compound drawables the
            // same way setNameText does.
            if (drawableId != -1) {
                Drawable drawable = getResources().getDrawable(drawableId);
                // setCompoundDrawables draws nothing unless the drawable has bounds, so they are
                // set here to its minimum size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                nameText.setCompoundDrawables(null, null, drawable, null);
                // Leaves a 5 dp gap, converted to pixels, between the text and the icon.
                nameText.setCompoundDrawablePadding(DensityUtils.dipToPx(AppContext.getContext(), 5));
            } else {
                nameText.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    @Override
    public void setOnClickListener(OnClickListener clickListener) {
        if (initialized) {
            cancelButton.setOnClickListener(clickListener);
            confirmButton.setOnClickListener(clickListener);
            flipHorizontalButton.setOnClickListener(clickListener);
            flipVerticalButton.setOnClickListener(clickListener);
            rotateRightButton.setOnClickListener(clickListener);
            layerUpButton.setOnClickListener(clickListener);
            layerDownButton.setOnClickListener(clickListener);
            nameText.setOnClickListener(clickListener);
        }

    }

    public void setOnProgressChangeListener(SeekBarChangeListener onProgressChangeListener) {
        if (initialized) seekBar.setOnSeekBarChangeListener(onProgressChangeListener);
    }

    public void setSeekBarColor(int color) {
        if (initialized) {
            seekBar.setColorStyle(color);
        }
    }

    /**
     * Unlike setType, this does not update `type`, so getType can report a row that is no longer
     * shown.
     */
    public void showSeekBar() {
        textLayout.setVisibility(GONE);
        typeButton.setVisibility(GONE);
        seekBar.setVisibility(View.VISIBLE);
        // Dereferences `activity`, so setActivity must already have been called.
        seekBar.startAnimation(activity.getBottomInUpToDownAnimation());
    }

    public void showTextLayout() {
        seekBar.setVisibility(GONE);
        typeButton.setVisibility(GONE);
        textLayout.setVisibility(View.VISIBLE);
        // Uses the same activity animation as showSeekBar, so setActivity must already have been
        // called here too.
        textLayout.startAnimation(activity.getBottomInUpToDownAnimation());
    }

    /**
     * 是否确认完成按钮
     */
    public void setConfirmEnable(boolean enabled) {

        // Only in type 3: enabling swaps the text row for the type button and disabling swaps them
        // back. This part runs on every call, even when the confirm state is unchanged.
        if (initialized && type == 3) {
            if(enabled){
                textLayout.setVisibility(View.GONE);
                typeButton.setVisibility(View.VISIBLE);
            }else{
                textLayout.setVisibility(View.VISIBLE);
                typeButton.setVisibility(View.GONE);
            }
        }
        // The icon and enabled state change only on a real transition, so repeated calls with the
        // same value leave the button alone.
        if (initialized && confirmEnabled != enabled) {
            if (enabled) {
                confirmEnabled = true;
                confirmButton.setImageResource(R.drawable.edit_icon_done_on);
                confirmButton.setEnabled(true);
                flipHorizontalButton.setEnabled(true);
            } else {
                confirmEnabled = false;
                confirmButton.setImageResource(R.drawable.edit_icon_done_off);
                confirmButton.setEnabled(false);
            }

        }
    }

    /**
     * Set the icon of the confirm button
     */
    public void setConfirmImageResource(int resId) {
        // Has no initialization check and does not touch confirmEnabled, so the next transition in
        // setConfirmEnable replaces this icon.
        confirmButton.setImageResource(resId);
    }


    public void setDoneIconOn(int defaultColor, int iconColor) {
        confirmButton.setImageResource(R.drawable.edit_icon_done_on);
    }
}
