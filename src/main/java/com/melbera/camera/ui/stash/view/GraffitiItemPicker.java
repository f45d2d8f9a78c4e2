/*
 * Vertical pop-up picker that stacks its children from the bottom up. While collapsed, the
 * children are pushed down and faded out; when expanded, they slide back in with overshoot. Each
 * child's layout params hold four animators whose slide distances are recomputed on every layout
 * and which join the shared show and hide sets on the first layout. Tapping a child collapses the
 * picker and records its index. The outer listener hears new checks through the group callback and
 * repeat taps on the current item through onClick.
 */
package com.melbera.camera.ui.stash.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.RadioGroup;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import defaultpackage.ScreenInfo;

public class GraffitiItemPicker extends RadioGroup implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private OnCheckedChangeListener pickerListener;
	private static Interpolator overshootInterpolator = new OvershootInterpolator();
	private static Interpolator decelerateInterpolator = new DecelerateInterpolator(3);
	private static Interpolator softDecelerateInterpolator = new DecelerateInterpolator();
	/**
	 * Gap in pixels between items and below the lowest item.
	 */
	private int itemSpacing = ScreenInfo.dp2px(9f);
	private boolean expanded;
	/**
	 * attachAnimators adds every child's fade and slide animators to these sets, and the duration
	 * set on a set applies to all of them.
	 */
	private AnimatorSet showAnimators = new AnimatorSet().setDuration(300);
	private AnimatorSet hideAnimators = new AnimatorSet().setDuration(300);
	/**
	 * Tag index of the last tapped child; it starts at 0.
	 */
	private int selectedIndex;
	
	public GraffitiItemPicker(Context context) {
		super(context);
		initListener();
	}

	public GraffitiItemPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		initListener();
	}
	
	
	private void initListener() {
		super.setOnCheckedChangeListener(this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// The tag holds the child's position, so onClick can compare it with selectedIndex.
			child.setTag(i);
			child.setOnClickListener(this);
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		collapse();
		if (pickerListener != null) {
			// A tap on the item that is already selected changes no check, so it is forwarded here
			// so the listener still hears it. For a different item, the listener is left to the
			// group's check-change callback.
			if (selectedIndex == (int) v.getTag()) {
				pickerListener.onCheckedChanged(this, v.getId());
			}
		}
		selectedIndex = (int) v.getTag();
	}

	@Override
	@Instrumented
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		VdsAgent.onCheckedChanged(this, group, checkedId);
		if (pickerListener != null) {
			pickerListener.onCheckedChanged(group, checkedId);
		}
	}

	@Override
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.pickerListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's limits and measures children with unspecified specs. Width is the
		// widest child, and height is each child's height plus spacing, plus one average slot. For
		// example, three 60 px children with 9 px spacing give 3 × 69 = 207, and 207 + 207 / 3 =
		// 276.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int totalHeight = 0;
		int maxWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, 0, 0);
			if (child.getMeasuredWidth() > maxWidth) {
				maxWidth = child.getMeasuredWidth();
			}
			totalHeight += itemSpacing + child.getMeasuredHeight();
		}
		// Adds the average only when there are children, which avoids division by zero.
		if (totalHeight != 0) {
			totalHeight += (totalHeight / getChildCount());
		}
		setMeasuredDimension(
				MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(totalHeight, MeasureSpec.EXACTLY)
		);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		int childH = b - t;
		// Equals half the width rounded up, because r - l equals getWidth during layout; for
		// example, a width of 61 gives 61 - 30 = 31.
		int centerX = (r - l) - getWidth() / 2;
		int position = childH - itemSpacing;
		// Walks from the last child upward, so the last child sits lowest, one spacing above the
		// bottom edge.
		for (int i = count - 1; i >= 0; i--) {
			View child = getChildAt(i);
			int left = centerX - child.getMeasuredWidth() / 2;
			int top = position - child.getMeasuredHeight();
			child.layout(left, top,	left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			// Translating by slideY moves the child's top to the picker's bottom edge, which is
			// the collapsed position.
			float slideY = childH - top;
			// Sets the resting position and opacity for the current state directly, without
			// animation.
			child.setTranslationY(expanded ? 0 : slideY);
			child.setAlpha(expanded ? 1 : 0);
			PickerLayoutParams lp = (PickerLayoutParams) child.getLayoutParams();
			// Slide ranges are refreshed on every layout, so size changes carry into the next
			// expand or collapse.
			lp.slideOutAnimator.setFloatValues(0, slideY);
			lp.slideInAnimator.setFloatValues(slideY, 0);
			lp.attachAnimators(child);
			position = top - itemSpacing;
		}
	}

	@Override
	protected PickerLayoutParams generateDefaultLayoutParams() {
		// All three generators wrap the base params, so every child gets PickerLayoutParams, which
		// onLayout casts to.
		return new PickerLayoutParams(super.generateDefaultLayoutParams());
	}

	@Override
	public PickerLayoutParams generateLayoutParams(AttributeSet attrs) {
		return new PickerLayoutParams(super.generateLayoutParams(attrs));
	}

	@Override
	protected PickerLayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new PickerLayoutParams(super.generateLayoutParams(p));
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return super.checkLayoutParams(p);
	}

	class PickerLayoutParams extends RadioGroup.LayoutParams {
		/**
		 * Set once the animators have joined the shared sets, so later layouts only retarget them
		 * instead of adding them again.
		 */
		private boolean animated;
		private ObjectAnimator slideInAnimator = new ObjectAnimator();
		private ObjectAnimator fadeInAnimator = new ObjectAnimator();
		private ObjectAnimator slideOutAnimator = new ObjectAnimator();
		private ObjectAnimator fadeOutAnimator = new ObjectAnimator();
		
		
		public PickerLayoutParams(ViewGroup.LayoutParams source) {
			super(source);
			// Slide-in overshoots past rest and settles back; slide-out and fade-out decelerate
			// sharply with factor 3.
			slideInAnimator.setInterpolator(overshootInterpolator);
			fadeInAnimator.setInterpolator(softDecelerateInterpolator);
			slideOutAnimator.setInterpolator(decelerateInterpolator);
			fadeOutAnimator.setInterpolator(decelerateInterpolator);
			fadeOutAnimator.setProperty(View.ALPHA);
			fadeOutAnimator.setFloatValues(1, 0);
			fadeInAnimator.setProperty(View.ALPHA);
			fadeInAnimator.setFloatValues(0, 1);
			slideOutAnimator.setProperty(View.TRANSLATION_Y);
			slideInAnimator.setProperty(View.TRANSLATION_Y);
			
		}
		
		public void attachAnimators(View child) {
			fadeOutAnimator.setTarget(child);
			slideOutAnimator.setTarget(child);
			fadeInAnimator.setTarget(child);
			slideInAnimator.setTarget(child);
			
			if (!animated) {
				addLayerTypeListener(slideInAnimator, child);
				addLayerTypeListener(slideOutAnimator, child);
				hideAnimators.play(fadeOutAnimator);
				hideAnimators.play(slideOutAnimator);
				showAnimators.play(fadeInAnimator);
				showAnimators.play(slideInAnimator);
				animated = true;
			}
		}

		/**
		 * The child is drawn in a hardware layer only while a slide is running.
		 */
		private void addLayerTypeListener(Animator an, final View child) {
			an.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					child.setLayerType(View.LAYER_TYPE_HARDWARE, null);
				}
				@Override
				public void onAnimationEnd(Animator animation) {
					child.setLayerType(View.LAYER_TYPE_NONE, null);
				}
			});
		}
	}
	
	/**
	 * Collapses over the normal 300 ms, while collapseWithAnimation(true) hides at once with a
	 * duration of 0.
	 */
	public void collapse() {
		collapseWithAnimation(false);
	}
	
	/**
	 * Does nothing when already collapsed. The duration is reset on every call because the skip
	 * path sets it to 0.
	 */
	public void collapseWithAnimation(boolean skip) {
		if (expanded) {
			expanded = false;
			hideAnimators.setDuration(skip ? 0 : 300);
			hideAnimators.start();
			// Stops a show still in progress, so both sets do not drive the same properties at
			// once.
			showAnimators.cancel();
		}
	}
	
	/**
	 * Does nothing when already expanded; the show set keeps its 300 ms because skip changes only
	 * the hide set.
	 */
	public void expand() {
		if(!expanded) {
			expanded = true;
			hideAnimators.cancel();
			showAnimators.start();
		}
	}
	
	
	public boolean isExpanded() {
		return expanded;
	}
	
	public int getCurrentPickerIndex() {
		return selectedIndex;
	}
}
