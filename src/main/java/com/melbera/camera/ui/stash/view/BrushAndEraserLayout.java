/*
 * Two-option toggle between a brush child and an eraser child that slides an indicator under the
 * tapped option. The outer click listener is kept in its own field and receives every child tap
 * after the indicator moves. Hiding the layout resets the selection to the brush.
 */
package com.melbera.camera.ui.stash.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.melbera.camera.R;

public class BrushAndEraserLayout extends RelativeLayout implements View.OnClickListener {

	
	public BrushAndEraserLayout(Context context) {
		super(context);
	}

	public BrushAndEraserLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BrushAndEraserLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	private View brushView;
	private View eraserView;
	private View indicatorView;
	private View selectedView;
	private OnClickListener clickListener;

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setClickable(true);
		brushView = findViewById(R.id.brush);
		eraserView = findViewById(R.id.eraser);
		indicatorView = findViewById(R.id.circle_indicator);
		brushView.setOnClickListener(this);
		eraserView.setOnClickListener(this);
		// The brush starts selected, which matches the indicator's zero translation.
		selectedView = brushView;
	}



	/**
	 * Stores the listener without registering it on this layout, so only brush and eraser taps
	 * reach it.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		clickListener = l;
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Snaps the indicator back without animation, so the next showing starts on the brush.
		if (visibility != View.VISIBLE) {
			selectedView = brushView;
			indicatorView.setTranslationX(0);
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		if (v != selectedView) {
			if (selectedView != null) {
				float originX = indicatorView.getTranslationX();
				// Moves by the difference between the two children's left edges; for example, with
				// the brush at 0 and the eraser at 120, the indicator goes from 0 to 120 and back
				// to 0.
				float targetX = originX + v.getLeft() - selectedView.getLeft();
				ObjectAnimator animator = ObjectAnimator.ofFloat(indicatorView, "translationX", originX, targetX);
				animator.setDuration(200);
				animator.start();
				selectedView = v;
			}
		}
		if (clickListener != null) {
			clickListener.onClick(v);
		}
	}

	public View getCurrentSelectedView() {
		return selectedView;
	}
}
