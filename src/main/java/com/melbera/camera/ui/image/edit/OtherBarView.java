/*
 * Runs a horizontally scrolling bar of editing-tool buttons and sends analytics for which tools
 * are shown and clicked. onFinishInflate looks up the buttons, sets their icons and links the
 * scroll view back to this bar. The scroll callbacks first measure the item width and how many
 * items fit on screen, then record the scroll offset. updateItemIndicator uses those numbers to
 * turn a horizontal position into a range of item indices and logs a "shown" event for each.
 * trackToolClick maps a button id to a click event and stores a function name in UserSettings.
 */
package com.melbera.camera.ui.image.edit;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ox.graffiti.IndicativeHorizontalScrollView;
import com.melbera.camera.R;

import defaultpackage.AnalyticsEvents;
import defaultpackage.DensityUtils;
import defaultpackage.UserSettings;

public class OtherBarView extends LinearLayout {

	private LinearLayout mainLayout;
	private IndicativeHorizontalScrollView scrollView;

	private CustomTabButton cropButton;// 裁剪
	private CustomTabButton rotateButton;// 旋转
	private CustomTabButton addEmojiButton;// emoji
	private CustomTabButton beautyButton;
	private CustomTabButton doodleButton;// 涂鸦
	private CustomTabButton tiltShiftButton;// 模糊
	private CustomTabButton addTextButton;
	private CustomTabButton watermarkButton;
	private CustomTabButton mirrorButton;
	private CustomTabButton filterButton;
	private CustomTabButton adjustButton;
	private CustomTabButton eraserButton;
	private CustomTabButton opMixerButton;
	
	/**
	 * Set once onFinishInflate has assigned the buttons; setOnClickListener does nothing before
	 * that.
	 */
	private boolean initialized = false;

	/**
	 * Last horizontal offset reported by the scroll view, in pixels; resetScroll sets it back to
	 * 0.
	 */
	private float scrollX;

	/**
	 * -1 means not measured yet; both values are filled lazily from the scroll callbacks.
	 */
	private float itemWidth = -1f;
	private int barItemCount = -1;
	
	private float scrollRemainder; // fraction of an item left over on screen

	private View beautyRedDot;

	public OtherBarView(Context context) {
		this(context, null);
	}

	public OtherBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mainLayout = (LinearLayout) findViewById(R.id.main_layout);
		cropButton = (CustomTabButton) findViewById(R.id.crop);
		rotateButton = (CustomTabButton) findViewById(R.id.rotate);
		addEmojiButton = (CustomTabButton) findViewById(R.id.addemoji);
		beautyButton = (CustomTabButton) findViewById(R.id.beauty);
		doodleButton = (CustomTabButton) findViewById(R.id.doodle);
		tiltShiftButton = (CustomTabButton) findViewById(R.id.tilt_shift);
		addTextButton = (CustomTabButton) findViewById(R.id.addtext);
		watermarkButton = (CustomTabButton) findViewById(R.id.watermark);
		mirrorButton = (CustomTabButton) findViewById(R.id.mirror);
		filterButton = (CustomTabButton) findViewById(R.id.filter);
		adjustButton = (CustomTabButton) findViewById(R.id.adjust);
		eraserButton = (CustomTabButton) findViewById(R.id.op_eraser);
		opMixerButton = (CustomTabButton) findViewById(R.id.op_mixer);
		
		initialized = true;
		setIcons();
		
		beautyRedDot = findViewById(R.id.beauty_reddot);
		scrollView = (IndicativeHorizontalScrollView) findViewById(R.id.scroll_view);
		scrollView.setOtherBarView(this);
		scrollView.setType(4);
		// While itemWidth is still unset, a callback only tries to measure it and does not record
		// l. Once the width is known, the item count is computed if missing and then the offset is
		// stored.
		scrollView.setOnHorScrollChangeListener(new IndicativeHorizontalScrollView.OnHorScrollChangeListener() {
			
			@Override
			public void onHorScrollChanged(int l, int t) {
				if (itemWidth <= 0f) {
					getItemWidth();
				} else {
					if (barItemCount <= 0) {
						getBarItemCount();
					}
					scrollX = l;
				}
			}
		});
	}
	
	/**
	 * The red dot on the beauty button is hidden once both UserSettings flags report true; nothing
	 * here makes it visible again.
	 */
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (visibility == VISIBLE) {
			if (beautyRedDot != null) {
				//当点击全部使用过,隐藏红点提示
				if (UserSettings.isHasUseBoobjob() && UserSettings.isHasUseButtocks()) {
					beautyRedDot.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Replaces View's version without calling super, so the bar itself never gets the listener;
	 * the same listener is attached to all thirteen tool buttons instead.
	 */
	@Override
	public void setOnClickListener(OnClickListener listener) {
		if (initialized) {
			cropButton.setOnClickListener(listener);
			rotateButton.setOnClickListener(listener);
			addEmojiButton.setOnClickListener(listener);
			doodleButton.setOnClickListener(listener);
			tiltShiftButton.setOnClickListener(listener);
			addTextButton.setOnClickListener(listener);
			watermarkButton.setOnClickListener(listener);
			beautyButton.setOnClickListener(listener);
			mirrorButton.setOnClickListener(listener);
			filterButton.setOnClickListener(listener);
			adjustButton.setOnClickListener(listener);
			eraserButton.setOnClickListener(listener);
			opMixerButton.setOnClickListener(listener);
		}
	}

	/**
	 * Every tool button gets its drawable with a white tint.
	 */
	public void setIcons() {
		int ic = getResources().getColor(R.color.image_edit_sencond_text_color);
		cropButton.setImageResources(R.drawable.tool_icon_crop, Color.WHITE);
		rotateButton.setImageResources(R.drawable.tool_icon_rotate, Color.WHITE);
		addEmojiButton.setImageResources(R.drawable.tool_icon_sticker, Color.WHITE);
		beautyButton.setImageResources(R.drawable.tool_icon_beauty, Color.WHITE);
		doodleButton.setImageResources(R.drawable.tool_icon_doodle, Color.WHITE);
		tiltShiftButton.setImageResources(R.drawable.tool_icon_blur, Color.WHITE);
		addTextButton.setImageResources(R.drawable.tool_icon_text, Color.WHITE);
		watermarkButton.setImageResources(R.drawable.tool_icon_watermark, Color.WHITE);
		mirrorButton.setImageResources(R.drawable.tool_icon_mirror, Color.WHITE);
		filterButton.setImageResources(R.drawable.edit_icon_filter, Color.WHITE);
		adjustButton.setImageResources(R.drawable.edit_icon_adjust, Color.WHITE);
		eraserButton.setImageResources(R.drawable.edit_icon_eraser, Color.WHITE);
		opMixerButton.setImageResources(R.drawable.edit_icon_mixer, Color.WHITE);
	}
	
	public void resetScroll() {
		if (scrollView != null) {
			scrollView.scrollTo(0, 0);
		}
		scrollX = 0;
	}
	
	/**
	 * Uses the crop button's measured width as the width of every item; if crop is hidden nothing
	 * changes, and a width of 0 before layout still counts as unmeasured.
	 */
	public void getItemWidth() {
		if (cropButton.getVisibility() == View.VISIBLE) {
			itemWidth = cropButton.getMeasuredWidth();
		}
	}
	
	/**
	 * Example: a 1080 px screen and 200 px items give per 5.4, barItemCount 5 and scrollRemainder
	 * 0.4, so five whole items fit with 0.4 of an item left over.
	 */
	public void getBarItemCount() {
		if (itemWidth <= 0) {
			barItemCount = -1;
			return;
		}
		float per = DensityUtils.getScreenWidth() * 1.0f / itemWidth;
		barItemCount = (int) (DensityUtils.getScreenWidth() * 1.0f / itemWidth);
		scrollRemainder = per - barItemCount;
	}
	
	/**
	 * Does nothing until both width and count are known. Example with itemWidth 200, count 5,
	 * remainder 0.4 and clipX 500: position 2.5 is nonzero, so it becomes 2.9, with positionLeft 2
	 * and per 0.9. Since per is above 0.6, left becomes 6 and positionLeft becomes 3. That gives
	 * finalPosition 5+3-1=7 and minPosition 2, so indices 2 to 7 are logged. At clipX 0, indices 0
	 * to 4 are logged.
	 */
	public void updateItemIndicator(float clipX) {
		if (itemWidth <= 0 || barItemCount <= 0) {
			return;
		} else {
			float position = clipX / itemWidth;
			if ((int)position != 0) {
				position += scrollRemainder;
			}
			int positionLeft = (int) position;
			float per = position - positionLeft;
			int left = 0;
			// left is how many items are counted as visible: a partly shown item past 0.6, or a
			// sliver under 0.05, adds one more to the full-screen count.
			if (per > 0.5f){//right item
				if (per > 0.6f) {
					left = barItemCount + 1;
				} else {
					left = barItemCount;
				}
				positionLeft = positionLeft + 1;
			} else {
				if (per < 0.05f && per > 0.0f) {
					left = barItemCount + 1;
				} else {
					left= barItemCount ;
				}
			}
			int finalPosition = barItemCount + positionLeft -1;
			// Clamped to the last child of mainLayout and to index 0, so the loop never logs past
			// either end of the bar.
			if (finalPosition >= mainLayout.getChildCount()) {
				finalPosition = mainLayout.getChildCount() - 1;
			}
			int minPosition  = finalPosition - left + 1;
			if (minPosition < 0) {
				minPosition = 0;
			}
			for(int i = minPosition; i <= finalPosition;i++){
				trackToolShown(i);
			}
		}
	}
	
	/**
	 * Maps a bar position to its event name; positions above 10 log nothing.
	 */
	private void trackToolShown(int index){
		switch (index) {
		case 0:
			AnalyticsEvents.trackValue("editor", "function", "edit_stickers_show");
			break;
		case 1:
			AnalyticsEvents.trackValue("editor", "function", "edit_filter_show");
			break;
		case 2:
			AnalyticsEvents.trackValue("editor", "function", "edit_crop_show");
			break;
		case 3:
			AnalyticsEvents.trackValue("editor", "function", "edit_adjust_show");
			break;
		case 4:
			AnalyticsEvents.trackValue("editor", "function", "edit_watermark_show");
			break;
		case 5:
			AnalyticsEvents.trackValue("editor", "function", "edit_text_show");
			break;
		case 6:
			AnalyticsEvents.trackValue("editor", "function", "edit_doodle_show");
			break;
		case 7:
			AnalyticsEvents.trackValue("editor", "function", "edit_mixer_show");
			break;
		case 8:
			AnalyticsEvents.trackValue("editor", "function", "edit_mirror_show");
			break;
		case 9:
			AnalyticsEvents.trackValue("editor", "function", "edit_blur_show");
			break;
		case 10:
			AnalyticsEvents.trackValue("editor", "function", "edit_rotate_show");
			break;
		}
	}
	
	
	/**
	 * Keyed by button id; ids with no case, such as beauty and eraser, log nothing and leave the
	 * saved function name unchanged.
	 */
	public void trackToolClick(int id){
		switch (id) {
		case R.id.addemoji:
			AnalyticsEvents.trackValue("editor", "function", "edit_stickers_click");
			UserSettings.setSaveFunctionName("stickers");
			break;
		case R.id.addtext:
			AnalyticsEvents.trackValue("editor", "function", "edit_text_click");
			UserSettings.setSaveFunctionName("text");
			break;
		case R.id.adjust:
			AnalyticsEvents.trackValue("editor", "function", "edit_adjust_click");
			UserSettings.setSaveFunctionName("adjust");
			break;
		case R.id.crop:
			AnalyticsEvents.trackValue("editor", "function", "edit_crop_click");
			UserSettings.setSaveFunctionName("crop");
			break;
		case R.id.doodle:
			AnalyticsEvents.trackValue("editor", "function", "edit_doodle_click");
			UserSettings.setSaveFunctionName("doodle");
			break;
		case R.id.filter:
			AnalyticsEvents.trackValue("editor", "function", "edit_filter_click");
			UserSettings.setSaveFunctionName("filter");
			break;
		case R.id.mirror:
			AnalyticsEvents.trackValue("editor", "function", "edit_mirror_click");
			UserSettings.setSaveFunctionName("mirror");
			break;
		case R.id.op_mixer:
			AnalyticsEvents.trackValue("editor", "function", "edit_mixer_click");
			UserSettings.setSaveFunctionName("mixer");
			break;
		case R.id.rotate:
			AnalyticsEvents.trackValue("editor", "function", "edit_rotate_click");
			UserSettings.setSaveFunctionName("rotate");
			break;
		case R.id.tilt_shift:
			AnalyticsEvents.trackValue("editor", "function", "edit_blur_click");
			UserSettings.setSaveFunctionName("blur");
			break;
		case R.id.watermark:
			AnalyticsEvents.trackValue("editor", "function", "edit_watermark_click");
			UserSettings.setSaveFunctionName("watermark");
			break;
		default:
			break;
		}
	}
	
	public float getHorizontalBarScrollX() {
		return scrollX;
	}

	/**
	 * Tells the scroll view to stop syncing with this bar once it leaves the window.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (scrollView != null) {
			scrollView.stopOtherBarSync();
		}
	}

	public void refresh(){
	}
}
