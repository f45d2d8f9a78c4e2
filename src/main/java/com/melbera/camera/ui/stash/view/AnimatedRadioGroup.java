/*
 * RadioGroup that pops the newly checked button with a short scale animation and then leaves it at
 * scale 1.5, while the previous button returns to 1. It registers itself as the base check
 * listener and keeps any listener set from outside in its own field. Each accepted check is
 * forwarded to that outer listener after the scaling. ScaleAnimator is also used on its own to
 * pulse other views.
 */
package com.melbera.camera.ui.stash.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class AnimatedRadioGroup extends RadioGroup implements RadioGroup.OnCheckedChangeListener {

	private OnCheckedChangeListener checkedListener;
	private View lastCheckedView=null;
	private ScaleAnimator lastAnim=null;
	public AnimatedRadioGroup(Context context) {
		super(context);
		installListener();
	}
	
	public AnimatedRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		installListener();
	}

	/**
	 * Goes through super, so the override below, which only stores the outer listener, does not
	 * displace this group as the base listener.
	 */
	public void installListener(){
		super.setOnCheckedChangeListener(this);
	}
	
	@Override
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		checkedListener = listener;
	}

	@Override
	@Instrumented
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		VdsAgent.onCheckedChanged(this, group, checkedId);
		RadioButton checkedView = (RadioButton) group.findViewById(checkedId);
		// Ignores ids with no button and callbacks for a button that is not checked.
		if(checkedView!=null&&checkedView.isChecked()){
			for(int i=0;i<group.getChildCount();i++) {
				getChildAt(i).setAnimation(null);//清除子项动画
			}
			// Cancelling the previous pop stops it from writing scale onto the old button after
			// that button is reset to 1 below.
			if(lastAnim!=null){
				lastAnim.cancel();
			}
			ScaleAnimator anim = new ScaleAnimator(checkedView);
			lastAnim = anim;
			anim.start();
			checkedView.setScaleX(1.5f);
			checkedView.setScaleY(1.5f);
			if(lastCheckedView!=null){
				lastCheckedView.setScaleX(1f);
				lastCheckedView.setScaleY(1f);
			}
			if(checkedListener!=null){
				checkedListener.onCheckedChanged(group, checkedId);
			}
			// Remembered so the next check or clearCheck can reset its scale.
			lastCheckedView = checkedView;
		}

	}

	@Override
	public void clearCheck() {
		super.clearCheck();
		if(lastCheckedView!=null){//恢复上次选中项的缩放
			lastCheckedView.setScaleX(1f);
			lastCheckedView.setScaleY(1f);
		}
	}
	
	public static class ScaleAnimator extends ValueAnimator {

		private View target;
		/**
		 * Animates scale from 1.0 to 1.2 over 200 ms. The control points 3.5 and -0.31 make the
		 * curve overshoot past the end value before settling.
		 */
		public ScaleAnimator(final View view) {
			this.target = view;
			setFloatValues(1.0f, 1.2f);
			setDuration(200);
			setInterpolator(PathInterpolatorCompat.create(0.32f,3.5f,0.17f,-0.31f));
			addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
	            @Override
				public void onAnimationUpdate(final ValueAnimator animation) {
	            	float value = (float) animation.getAnimatedValue();
	            	target.setScaleX(value);
	            	target.setScaleY(value);
	            }
	        });
		}
		/**
		 * Same curve and duration, with the peak scale chosen by the caller, for example 1.1 for
		 * font taps.
		 */
		public ScaleAnimator(final View view,float addScale) {
			this.target = view;
			setFloatValues(1.0f, addScale);
			setDuration(200);
			setInterpolator(PathInterpolatorCompat.create(0.32f,3.5f,0.17f,-0.31f));
			addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
	            @Override
				public void onAnimationUpdate(final ValueAnimator animation) {
	            	float value = (float) animation.getAnimatedValue();
	            	target.setScaleX(value);
	            	target.setScaleY(value);
	            }
	        });
		}

		@Override
		public void start() {
			// A null target skips starting, so the update listener never runs without a view.
			if(target==null){
				return ;
			}
			super.start();
		}
	}
}
