/*
 * Runs the rotation tool bar: one button turns the RotationImageView by -90 degrees, another flips
 * it, and a seek bar applies fine rotation. Any of these actions enables the activity's confirm
 * button. The view must be inflated with an ImageEditActivity context, init must run after
 * inflation, and setRotationImageView must run before the user touches anything, since the
 * listeners use the rotation view without a null check.
 */
package com.melbera.camera.ui.image.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.melbera.camera.R;
import com.melbera.camera.ui.image.ImageEditActivity;
import com.melbera.camera.widget.RotationImageView;

import defaultpackage.MicroSeekBarListener;

public class RotateBarView extends LinearLayout {
	
	private ImageEditActivity activity;
	
	private ImageView rotateLeftIcon;
	private ImageView mirrorIcon;
	
	private RotationImageView rotationView;

	private MicroSeekBar seekBar;

	public RotateBarView(Context context) {
		this(context, null);
	}

	public RotateBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast fails with a ClassCastException if the inflating context is not an
		// ImageEditActivity.
		this.activity = (ImageEditActivity) context;
	}
	
	public void setRotationImageView(RotationImageView view) {
		this.rotationView = view;
	}
	
	public void init() {
		rotateLeftIcon = (ImageView) findViewById(R.id.rotate_left);
		mirrorIcon = (ImageView) findViewById(R.id.rotate_bottom);
		
		seekBar = (MicroSeekBar) findViewById(R.id.seekbar);
		seekBar.setOnSeekBarChangeListener(new MicroSeekBarListener() {
			@Override
			public void onStopTrackingTouch(MicroSeekBar seekBar) {
			}
			@Override
			public void onStartTrackingTouch(MicroSeekBar seekBar) {
			}
			// Runs for every progress change, including ones not made by the user, so a
			// programmatic change also enables confirm.
			@Override
			public void onProgressChanged(MicroSeekBar seekBar, float progress, boolean fromUser) {
				activity.setConfirmEnabled(true);
				rotationView.setMicroRotation(progress);
			}
		});
		
		// One listener serves both icons and tells them apart by view id; confirm is enabled
		// before the id is checked.
		View.OnClickListener onclick = new View.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View view) {
				VdsAgent.onClick(this, view);
				int id = view.getId();
				
				activity.setConfirmEnabled(true);
				if (id == R.id.rotate_left) {
					rotationView.rotateBy(-90);
				} else if (id == R.id.rotate_bottom) {
					rotationView.flipImage(true);
				}
			}
		};
		
		rotateLeftIcon.setOnClickListener(onclick);
		mirrorIcon.setOnClickListener(onclick);
		
		applyIcons();
	}
	
	/**
	 * Requires init and setRotationImageView to have run; it centers the seek bar and clears every
	 * rotation and flip on the image.
	 */
	public void reset() {
		seekBar.resetToCenter();
		rotationView.resetTransform();
	}
	
	private void applyIcons() {
		setBackgroundResource(R.drawable.image_edit_sencond_bg);
		rotateLeftIcon.setImageResource(R.drawable.tool_icon_rotate);
		mirrorIcon.setImageResource(R.drawable.tool_icon_rotate_mirror);
	}

}
