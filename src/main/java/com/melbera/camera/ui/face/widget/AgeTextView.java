/*
 * Builds a selectable age tile. It inflates a layout with a number label and a description label,
 * fills them from XML attributes, and restyles both when the selected state changes. All three
 * constructors run initView, which binds the labels with ButterKnife before touching them.
 * setSelected repeats the same colours and sizes, so the two styling blocks must stay in step.
 */
package com.melbera.camera.ui.face.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.melbera.camera.R;

public class AgeTextView extends FrameLayout {

    @Bind(R.id.tv_age_number)
    TextView tvNumber;

    @Bind(R.id.tv_age_desc)
    TextView tvDesc;

    public AgeTextView(Context context) {
        super(context);
        initView(null);
    }

    public AgeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public AgeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        // Indices are positions in the R.styleable.AgeTextView array: 1 gives the number text, 0
        // the description, and 2 the initial selected flag, which defaults to false. A missing
        // string comes back null, which setText shows as empty.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AgeTextView, 0, 0);
        String numberString = typedArray.getString(1);
        String descString = typedArray.getString(0);
        boolean selected = typedArray.getBoolean(2, false);
        // Every value is already copied out, so the array can be recycled before the views exist.
        typedArray.recycle();
        LayoutInflater inflater = (LayoutInflater) getContext()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with no parent drops the root's XML layout params, so MATCH_PARENT params are
        // set by hand before the view is added.
        View root = inflater.inflate(R.layout.view_age_select_status, null);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        addView(root);
        // Looks the labels up inside root; this must run before tvNumber and tvDesc are used
        // below.
        ButterKnife.bind(this, root);

        tvNumber.setText(numberString);
        tvDesc.setText(descString);

        tvNumber.setSelected(selected);
        tvNumber.setTextColor(selected ? getResources().getColor(R.color.white)
            : getResources().getColor(R.color.color_text_age_btns));
        tvDesc.setTextColor(selected ? getResources().getColor(R.color.color_text_age_des)
            : getResources().getColor(R.color.color_text_age_des_unsel));
        // setTextSize takes scaled-pixel units, so a selected description grows from 12 sp to 14
        // sp.
        tvDesc.setTextSize(selected ? 14 : 12);
    }

    @Override public void setSelected(boolean selected) {
        super.setSelected(selected);
        tvNumber.setSelected(selected);
        tvNumber.setTextColor(selected ? getResources().getColor(R.color.white)
            : getResources().getColor(R.color.color_text_age_btns));
        tvDesc.setTextColor(selected ? getResources().getColor(R.color.color_text_age_des)
            : getResources().getColor(R.color.color_text_age_des_unsel));
        tvDesc.setTextSize(selected ? 14 : 12);
    }
}
