/*
 * A vertical LinearLayout that shows a block of text, can clamp it to a maximum line count, and
 * sizes a shader view over the clamped text. setText hands the text to a visible TextView and a
 * hidden copy, then flags a pending measure; it also hides the whole view when the text is empty.
 * The next onMeasure pass measures the text with no line limit. If the text overflows maxLines,
 * that pass records the full text height. When collapsed it also clamps the lines and measures
 * again to record the collapsed height. A posted task then sizes the shader from that height once
 * layout has run.
 */
package com.melbera.camera.ui.face.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbera.camera.R;

import defaultpackage.TextStyler;
import defaultpackage.DensityUtils;

public class ExpandableTextView extends LinearLayout {
    /**
     * Set by setText and cleared by the first onMeasure that runs while visible, so the line
     * counting runs once per text change.
     */
    private boolean needMeasure;
    private boolean animate;
    private boolean collapsed = false;
    private boolean showShader;

    private int maxLines;
    private int collapsedHeight;
    /**
     * Number of collapsed lines the shader spans; with the defaults of 5 and maxLines 5 it covers
     * the whole collapsed text area.
     */
    private int shaderRatio = 5;

    private float textSize;

    protected TextView invisibleTextView;
    protected TextView textView;

    private View shaderView;
    private OnExpandStateChangeListener listener;

    private SparseBooleanArray expandStates;
    /**
     * Height of this layout minus the text view, which is the space the other children and padding
     * take; it can only be read after layout, so it is set inside the posted task.
     */
    private int heightDiff;
    private boolean interceptTouch;
    /**
     * Unclamped text height including compound padding; it is recorded only when the text
     * overflows maxLines.
     */
    private int fullHeight;
    private int animDuration;
    public static final String TAG = "ExpandableTextView";

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    @Override
    public void setOrientation(int orientation) {
        if (LinearLayout.HORIZONTAL == orientation)
            throw new IllegalArgumentException("ExpandableTextView only supports Vertical Orientation.");

        super.setOrientation(orientation);
    }

    private int textColor;

    private void initAttributes(AttributeSet attrs) {

        expandStates = new SparseBooleanArray();

        TypedArray attributes = getContext().obtainStyledAttributes(
                attrs, R.styleable.ExpandableTextView);
        // Attributes are read by position in R.styleable.ExpandableTextView, so each index must
        // match that array; defaults are 5 lines, 200, a white colour, 14sp via DensityUtils, not
        // collapsed and not animated.
        maxLines = attributes.getInt(5, 5);
        animDuration = attributes.getInt(0, 200);
        textColor = attributes.getColor(1, ContextCompat.getColor(getContext(), R.color.expandaable_text_white));
        textSize = attributes.getDimension(2, DensityUtils.spToPx(14));
        collapsed = attributes.getBoolean(3, false);
        animate = attributes.getBoolean(4, false);
        attributes.recycle();

        setOrientation(LinearLayout.VERTICAL);
        // Starts hidden; setText shows it only for non-empty text, and onMeasure skips the
        // clamping logic while it is GONE.
        setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initViews();
    }

    private void initViews() {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_expand_collapse, this);

        textView = (TextView) findViewById(R.id.expandable_text);
        invisibleTextView = (TextView) findViewById(R.id.expandable_text_invisible);
        shaderView = findViewById(R.id.iv_shader);

        textView.setTextColor(textColor);
        // The size is given in pixels straight to the paint, as getDimension returned pixels.
        textView.getPaint().setTextSize(textSize);
        TextStyler.applyStyle(textView);
        invisibleTextView.setTextColor(textColor);
        // The hidden copy gets the same colour and size so that it wraps the same way; setText
        // limits it to maxLines.
        invisibleTextView.getPaint().setTextSize(textSize);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return interceptTouch;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!needMeasure || getVisibility() == View.GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        needMeasure = false;
        // Check if this textView needs to be collapsed

        textView.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Text that fits, for example 3 lines with maxLines 5, keeps this unlimited measurement
        // and leaves collapsedHeight and the shader untouched.
        if (textView.getLineCount() <= maxLines) {
            return;
        }

        fullHeight = getTextHeight(textView);


        // If the text is longer than maxLines, limit it while collapsed
        if (collapsed) {
            textView.setMaxLines(maxLines);
        }

        // A second measure is needed so that the measured height reflects the clamped text when
        // collapsed.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (collapsed) {
            collapsedHeight = getMeasuredHeight();
        }
        // Worked example: collapsedHeight 220, heightDiff 20, maxLines 5 and shaderRatio 5 give 5
        // * 200 / 5 = 200 px, using integer division.
        textView.post(new Runnable() {
            @Override
            public void run() {
                heightDiff = getHeight() - textView.getHeight();
                // collapsedHeight stays 0 until overflowing text has been measured while
                // collapsed, so the shader keeps its layout height until then.
                if (collapsedHeight > 0) {
                    ViewGroup.LayoutParams layoutParams = shaderView.getLayoutParams();
                    layoutParams.height = shaderRatio * (collapsedHeight - heightDiff) / maxLines;
                    shaderView.setLayoutParams(layoutParams);
                }
            }
        });
    }

    private static int getTextHeight(TextView textview) {
        Layout layout = textview.getLayout();

        // The top of the line just past the last one is the total height of all lines; for
        // example, 8 lines of 40 px give 320.
        int desired = layout.getLineTop(textview.getLineCount());

        int padding = textview.getCompoundPaddingTop() + textview.getCompoundPaddingBottom();
        return desired + padding;
    }

    public void setOnExpandStateChangeListener(OnExpandStateChangeListener listener) {
        this.listener = listener;
    }

    public void setText(CharSequence text) {
        needMeasure = true;

        textView.setText(text);
        invisibleTextView.setText(text);
        invisibleTextView.setMaxLines(maxLines);
        // Empty or null text hides the view, which makes onMeasure skip the collapse logic.
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public CharSequence getText() {
        if (textView == null) {
            return "";
        }
        return textView.getText();
    }

    /**
     * Only the flag is stored; line clamping follows it on the next onMeasure after a setText, so
     * call this before setText.
     */
    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
        postInvalidate();
    }

    public void setShowShaderView(boolean show) {
        this.showShader = show;
        // The shader is shown only when both flags are true, using the collapsed value current at
        // this call.
        if (collapsed && showShader) {
            shaderView.setVisibility(View.VISIBLE);
        } else {
            shaderView.setVisibility(View.GONE);
        }
        postInvalidate();
    }

    public interface OnExpandStateChangeListener {
    }
}
