/*
 * Runs the image mixer's bottom bar, with three buttons: replace asks the activity to open the
 * gallery, erase toggles the activity's eraser, and mix opens a blend-mode list that is inflated
 * lazily from a ViewStub. Two fields hold the mode: mixMode is the one being previewed on the
 * mixer view, and lastMixMode is the one last committed. confirm commits the preview and cancel
 * rolls back to the committed one, and both only act while the list is showing. setup must run
 * after inflation, and setActivity and setMixerView must run before the buttons, confirm or cancel
 * are used, because those paths call both without null checks.
 */
package com.melbera.camera.ui.image.edit;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.melbera.camera.R;
import com.melbera.camera.ui.image.ImageEditActivity;
import com.melbera.camera.ui.image.mixer.ImageMixerView;
import com.melbera.camera.widget.HRecyclerView;

import defaultpackage.AnalyticsEvents;
import defaultpackage.MixMode;
import defaultpackage.MixModeAdapter;
import defaultpackage.RecyclerItemClickHelper;

public class MixerBarView extends RelativeLayout {

	private ImageEditActivity activity;

	private CustomTabButton replaceButton;

	private CustomTabButton eraserButton;

	private CustomTabButton mixButton;
	
	// set once the user picks a blend mode, reported on confirm
	private boolean modeChanged = false;

	private MixMode mixMode;

	private MixMode lastMixMode;

	private ImageMixerView mixerView;

	private ViewGroup modeContainer;

	private HRecyclerView modeListView;
	public MixerBarView(Context context) {
		super(context);
	}

	public MixerBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MixerBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
	
	/**
	 * Must run after the child views exist, since bindButtons looks them up with findViewById; it
	 * also starts both modes at MixMode(1), so a cancel before any pick restores that default.
	 */
	public void setup() {
		initialize();
	}

	private void initialize() {
		bindButtons();
		
		setButtonColors(getResources().getColor(R.color.image_edit_sencond_text_color), 
				getResources().getColor(R.color.accent_color));
		mixMode = new MixMode(1);
		lastMixMode = mixMode;
	}

	private void bindButtons() {
		replaceButton = (CustomTabButton) findViewById(R.id.btn_mixer_replace);
		replaceButton.setOnClickListener(buttonClickListener);

		eraserButton = (CustomTabButton) findViewById(R.id.btn_mixer_erase);
		eraserButton.setOnClickListener(buttonClickListener);

		mixButton = (CustomTabButton) findViewById(R.id.btn_mixer_mix);
		mixButton.setOnClickListener(buttonClickListener);
	}

	/**
	 * Every button gets its drawable tinted white, and both text colors are set to normalColor.
	 */
	public void setButtonColors(int normalColor, int highlightColor) {
		replaceButton.setImageResources(R.drawable.icon_grid_replace, Color.WHITE);
		replaceButton.setTextColors(normalColor, normalColor);

		eraserButton.setImageResources(R.drawable.edit_icon_eraser, Color.WHITE);
		eraserButton.setTextColors(normalColor, normalColor);
		
		mixButton.setImageResources(R.drawable.tool_icon_blend, Color.WHITE);
		mixButton.setTextColors(normalColor, normalColor);
	}

	/**
	 * When the mixer view reports that its image was deleted, erase and mix are dimmed and
	 * disabled, both modes go back to MixMode(1), and the list selection is synced; that sync
	 * returns early if the list was never inflated.
	 */
	public void setMixerView(ImageMixerView mixerView) {
		this.mixerView = mixerView;
		this.mixerView.setOnImageDeleteListener(new ImageMixerView.OnImageDeleteListener() {

			@Override
			public void onImageDeleted() {
				setEraserAndMixerBtnEnable(false);
				mixMode = new MixMode(1); // reset mixMode
				lastMixMode = mixMode;
				refreshModeSelection(mixMode);
			}
		});
	}
	
	/**
	 * Disabled buttons are drawn at half alpha so they look inactive; enabled ones are drawn fully
	 * opaque.
	 */
	public void setEraserAndMixerBtnEnable(boolean enabled) {
		eraserButton.setEnabled(enabled);
		mixButton.setEnabled(enabled);
		float alpha = 0.5f;
		if (enabled) {
			alpha = 1.0f;
		}
		eraserButton.setAlpha(alpha);
		mixButton.setAlpha(alpha);
	}

	public void setActivity(ImageEditActivity activity) {
		this.activity = activity;
	}


	/**
	 * Hides the list without going through confirm or cancel, so nothing is sent to the mixer
	 * view; only the stored modes go back to the default and both buttons are re-enabled.
	 */
	public void reset() {
		mixMode = new MixMode(1); // reset mixMode
		lastMixMode = mixMode;
		if (modeContainer != null) {
			modeContainer.setVisibility(View.GONE);
		}
		
		setEraserAndMixerBtnEnable(true);
	}

	/**
	 * A ViewStub can only be inflated once, so the null check on modeContainer makes every call
	 * after the first a no-op; that first call also resets both modes to MixMode(1).
	 */
	private void createModeList() {
		if (modeContainer == null) {
			modeContainer = (ViewGroup) (((ViewStub) findViewById(R.id.mixer_mode_stub)).inflate());
			modeListView = (HRecyclerView) modeContainer.findViewById(R.id.mixer_mode_listview);
			mixMode = new MixMode(1); // reset mixMode
			lastMixMode = mixMode;
			
			MixModeAdapter adapter = new MixModeAdapter();
			adapter.setItems(MixMode.getAllModes());
			modeListView.setAdapter(adapter);
			
			RecyclerItemClickHelper clickHelper = new RecyclerItemClickHelper(modeListView, adapter);
			adapter.setClickHelper(clickHelper);
			clickHelper.setOnItemClickListener(new RecyclerItemClickHelper.OnItemClickListener() {

				@Override
				public void onItemClick(RecyclerView parent, View view, int position, long id) {
					final MixModeAdapter adapter = (MixModeAdapter) parent.getAdapter();

	                // Ignores positions past the end of the item list; a pick only takes effect
	                // once a mixer view is set, and it previews the mode immediately while
	                // lastMixMode stays unchanged until confirm.
	                if (adapter.getItems() != null && adapter.getItems().size() > position) {
	                    final MixMode mode = adapter.getItems().get(position);
	                    if (mixerView != null) {
	                    	mixMode = mode;
	                        mixerView.setMixMode(mode.getMode());
	                        adapter.selectItem(position, view);
	                        modeChanged = true;
	                    }
	                    
					}
				}
			});
		}
	}
	
	private void refreshModeSelection(MixMode target) {
		if (modeListView == null) { // this method can only be called after listview is inflated
			return;
		}
		
		// A null target leaves position at -1, which clears the selection; otherwise the adapter's
		// index for the target is used both to highlight the item and to scroll to it without
		// animation.
		int position = -1;
		if (target != null) {
			MixModeAdapter adapter = (MixModeAdapter) modeListView.getAdapter();
			position = adapter.indexOf(target);
			adapter.setSelectedPosition(position);
			modeListView.setSelectionNoAni(position);
			
		} else {
			((MixModeAdapter)modeListView.getAdapter()).setSelectedPosition(position);
			modeListView.setSelectionNoAni(position);
		}
	}

	// returns true when the mode list was not showing
	public boolean confirm() {
		if (modeContainer == null || modeContainer.getVisibility() != View.VISIBLE) {
			return true;
		} else {
			modeContainer.setVisibility(View.GONE);
			activity.setTitleWithIcon(R.string.image_edit_mixer, R.drawable.tool_icon_help);
			lastMixMode = mixMode;
			refreshModeSelection(lastMixMode);
			mixerView.setMixMode(lastMixMode.getMode());
			if (modeChanged) {
				AnalyticsEvents.trackValue("editor", "function", "edit_blend_save");
			}
			return false;
		}
	}

	// returns true when the mode list was not showing
	public boolean cancel() {
		if (modeContainer == null || modeContainer.getVisibility() != View.VISIBLE) {
			return true;
		} else {
			modeContainer.setVisibility(View.GONE);
			activity.setTitleWithIcon(R.string.image_edit_mixer, R.drawable.tool_icon_help);
			
			mixMode = lastMixMode;
			refreshModeSelection(lastMixMode);
			mixerView.setMixMode(lastMixMode.getMode());
			
			return false;
		}
	}
	
	/**
	 * Dispatches on the clicked view's id; for mix, createModeList must run first because
	 * modeListView is null until the stub is inflated, and modeChanged is cleared on every opening
	 * so the save event reflects only this session.
	 */
	private android.view.View.OnClickListener buttonClickListener = new android.view.View.OnClickListener() {
		@Override
		@Instrumented
		public void onClick(View view) {
			VdsAgent.onClick(this, view);
			switch (view.getId()) {
			case R.id.btn_mixer_replace:
				activity.openGallery();
				break;
			case R.id.btn_mixer_erase:
				activity.toggleEraser(true, false);
				break;
			case R.id.btn_mixer_mix:
				createModeList();
				modeChanged = false;
				refreshModeSelection(mixMode);
				((MixModeAdapter) modeListView.getAdapter()).refresh();
				modeContainer.setVisibility(View.VISIBLE);
				activity.setTitleWithIcon(R.string.mixer_blend, -1);
				AnalyticsEvents.trackValue("editor", "function", "edit_blend_click");
				break;
			}
		}
	};
	
	/**
	 * Logs the show event on every call with VISIBLE, including repeated calls while the bar is
	 * already visible.
	 */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (visibility == VISIBLE) {
			AnalyticsEvents.trackValue("editor", "function", "edit_blend_show");
		}
	}
}
