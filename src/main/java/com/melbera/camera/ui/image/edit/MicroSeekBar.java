/*
 * Horizontal ruler slider for fine adjustment: progress from 0 to 100 maps linearly to a scale
 * from -45 to 45, and the ruler is redrawn so the current scale sits under a fixed center line and
 * pointer. Each layout change or progress change rebuilds the tick coordinates and number labels
 * into lists and then float arrays, which onDraw renders. Redraws are queued through a handler
 * that keeps at most one message pending. Horizontal drags turn finger travel into a new progress,
 * and the listener gets the scale on every rebuild plus start and stop tracking events. Progress
 * set before the first layout is only clamped and stored.
 */
package com.melbera.camera.ui.image.edit;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melbera.camera.R;

import defaultpackage.TextStyler;
import defaultpackage.DensityUtils;
import defaultpackage.MicroSeekBarListener;
import defaultpackage.ViewRectUtils;

import java.util.ArrayList;

/**
 * 微调刻度的SeekBar
 */
public class MicroSeekBar extends View {

	/**
	 * Progress is clamped to minProgress..maxProgress in setProgress; scale is derived from it by
	 * valueToScale and may be snapped in rebuildTicks.
	 */
	public float progress = 50;
	public float maxProgress = 100;
	public float minProgress = 0;
	private float scale = 0;
	public int minScale = -45;
	public int maxScale = 45;
	public RectF contentBounds;

	public Paint smallTickPaint; // 刻度线Paint(小)
	public Paint largeTickPaint; // 刻度线Paint(大)
	public Paint centerPaint; // 中间线的Paint
	public TextPaint numberPaint; // 刻度数字Paint

	public ArrayList<Float> largeTickCoords; // 大刻度线坐标
	public ArrayList<Float> smallTickCoords; // 小刻度线坐标
	public float[] largeTicks; // 大刻度线坐标数组
	public float[] smallTicks; // 小刻度线坐标数组

	public ArrayList<StaticLayout> numberLayouts; // 刻度数字Layout控件
	public ArrayList<Float> numberXs; // 刻度数字X轴
	public float numberY;

	public float centerY;

	public float pointX;
	public float pointY;

	private float lineStartX;
	private float centerEndX;
	private float lineTopY;
	private float lineBottomY;

	private Drawable pointDrawable;
	private Rect pointBounds;

	private boolean laidOut = false;
	private boolean tracking  = false;
	private float touchStartX;
	private float touchStartProgress;

	/**
	 * Touch states: pressed after ACTION_DOWN, dragging after the first ACTION_MOVE, idle again on
	 * UP or CANCEL.
	 */
	private final int stateDragging = 2;
	private final int statePressed = 1;
	private final int stateIdle = 0;
	private int touchState  = stateIdle;

	/**
	 * Pixel sizes from dimension resources; tickSpace is the gap between neighboring ticks, which
	 * stand two scale units apart.
	 */
	private final int tickSpace;
	private final int largeTickHeight;
	private final int smallTickHeight;
	private final int numberMargin;
	private final int pointMargin;

	/**
	 * The handler is bound to the thread that creates the view. Message 1 triggers postInvalidate,
	 * and scheduleInvalidate sends it only when none is pending, so a burst of rebuilds gives one
	 * redraw.
	 */
	private Handler invalidateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				postInvalidate();
			}
		}
	};
	private MicroSeekBarListener seekBarListener;

	public MicroSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		this.initPaints();

		Resources res = getResources();
		tickSpace = res
				.getDimensionPixelSize(R.dimen.micro_position_space);

		largeTickHeight = res
				.getDimensionPixelSize(R.dimen.micro_position_y_large);

		smallTickHeight = res
				.getDimensionPixelSize(R.dimen.micro_position_y_little);
		numberMargin = res
				.getDimensionPixelSize(R.dimen.micro_distance_with_number);
		pointMargin = res
				.getDimensionPixelSize(R.dimen.micro_distance_with_point);

	}

	public MicroSeekBar(Context context) {
		this(context, null);
	}

	public MicroSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void initPaints() {
		this.setWillNotDraw(false);

		// fill paints
		pointDrawable = getResources().getDrawable(
				R.drawable.image_edit_tool_rotate_scale_micro_point);

		// The bounds use the drawable's intrinsic size and are kept when setPointColor loads the
		// drawable again.
		pointBounds = new Rect(0, 0, pointDrawable.getIntrinsicWidth(),
				pointDrawable.getIntrinsicHeight());

		Resources res = getResources();
		int scaleColor = res.getColor(R.color.micro_scale_color);

		int strokeWidth = DensityUtils.dpToPx(this.getContext(), 2.0f);

		smallTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		smallTickPaint.setStrokeWidth(strokeWidth);
		smallTickPaint.setColor(scaleColor);

		largeTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		largeTickPaint.setStrokeWidth(strokeWidth);
		largeTickPaint.setColor(scaleColor);

		centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		centerPaint.setStrokeWidth(strokeWidth);
		centerPaint.setColor(res.getColor(R.color.micro_center_scale_color));

		numberPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		numberPaint.setTextSize(res
				.getDimensionPixelSize(R.dimen.micro_number_size));
		numberPaint.setColor(res.getColor(R.color.micro_number_color));
		// The static typeface is read once here; a later reassignment of TextStyler.typeface does
		// not reach this paint.
		Typeface currentFont = TextStyler.typeface;
		numberPaint.setTypeface(currentFont);

		contentBounds = new RectF();
		largeTickCoords = new ArrayList<Float>();
		smallTickCoords = new ArrayList<Float>();
		numberLayouts = new ArrayList<StaticLayout>();
		numberXs = new ArrayList<Float>();

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			// Geometry is recomputed only when the layout bounds change, and updateLayout also
			// skips the work when the content rect is unchanged.
			updateLayout(ViewRectUtils.getContentRect(this));			
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is forced to exactly the bottom bar height resource whatever the parent asks;
		// the width follows the given spec.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
				getResources().getDimensionPixelSize(
						R.dimen.image_edit_bottom_bar_height),
				MeasureSpec.EXACTLY));
	}

	private void updateLayout(RectF rect) {
		if (!laidOut || !contentBounds.equals(rect)) {
			laidOut = true;
			// layout components
			contentBounds.set(rect);
			// All Y values hang off the vertical middle: large ticks span centerY ±
			// largeTickHeight/2, the numbers sit above them and the pointer below.
			this.centerY = this.contentBounds.height() / 2;
			float size = StaticLayout.getDesiredWidth("0", numberPaint);
			StaticLayout layout = new StaticLayout("0", 0, "0".length(),
					numberPaint, (int) (size + 1), Layout.Alignment.ALIGN_NORMAL,
					1.0f, 0.0f, false, TextUtils.TruncateAt.END, (int) size + 1);
			// A "0" layout gives the label height, so the numbers end numberMargin above the large
			// ticks, lowered by 2 dp.
			numberY = centerY - largeTickHeight / 2 - numberMargin
					- layout.getHeight()
					+ DensityUtils.dpToPx(this.getContext(), 2.0f);
			lineTopY = centerY - largeTickHeight / 2;
			// Start and end X are both the middle, so the center line is vertical and as tall as a
			// large tick.
			lineStartX = this.contentBounds.width() / 2;
			centerEndX = this.contentBounds.width() / 2;
			lineBottomY = centerY + largeTickHeight / 2;
			pointY = centerY + largeTickHeight / 2 + pointMargin;

			pointX = contentBounds.width() / 2 - pointBounds.width() / 2;

			// 刻度的位置
			this.rebuildTicks(true);
			this.setPointColor(getResources().getColor(R.color.accent_color));
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (laidOut) {
			// Each tick is four floats (x, top, x, bottom), the form drawLines expects.
			canvas.drawLines(largeTicks, largeTickPaint);
			canvas.drawLines(smallTicks, smallTickPaint);
			canvas.drawLine(lineStartX, lineTopY, centerEndX, lineBottomY,
					centerPaint);

			int layoutCount = numberLayouts.size();
			for (int i = 0; i < layoutCount; i++) {
				// Each label is shifted to its own left X and the shared numberY, and the canvas
				// is restored afterwards so the shifts don't add up.
				int layer = canvas.save();
				canvas.translate(numberXs.get(i), numberY);
				numberLayouts.get(i).draw(canvas);
				canvas.restoreToCount(layer);
			}
			int layer = canvas.save();
			canvas.translate(pointX, pointY);
			pointDrawable.setBounds(pointBounds);
			pointDrawable.draw(canvas);
			canvas.restoreToCount(layer);
		}

	}

	public void setProgress(float value, boolean notify) {
		// Both branches clamp and convert. Only after layout are the ticks rebuilt and the
		// listener told; a value set earlier shows at the first layout, which rebuilds with notify
		// true.
		if (laidOut) {
			this.progress = value;
			this.progress = Math.max(this.minProgress, this.progress);
			this.progress = Math.min(this.maxProgress, this.progress);
			this.scale = this.valueToScale(this.progress);

			this.rebuildTicks(notify);

		} else {
			this.progress = value;
			this.progress = Math.max(this.minProgress, this.progress);
			this.progress = Math.min(this.maxProgress, this.progress);
			this.scale = this.valueToScale(this.progress);
		}
	}

	/**
	 * Rebuilds every tick so the current scale lies at the view's middle. Ticks come every 2 scale
	 * units, tickSpace apart, walking out from a reference tick to the left and then to the right
	 * until past either edge; 0 and multiples of 10 get large labelled ticks, the rest small ones.
	 * It ends by queueing a redraw and passing scale and notify to the listener, which is called
	 * even when notify is false.
	 */
	private void rebuildTicks(boolean notify) {
		float mCanvasWidth = this.contentBounds.width();
		this.largeTickCoords.clear();
		this.smallTickCoords.clear();
		this.numberLayouts.clear();
		this.numberXs.clear();

		float x = mCanvasWidth / 2;
		int scaleInteger = (int) this.scale;
		float scaleDecimal = this.scale - scaleInteger;
		// Values within 0.15 of a whole number snap to it, and the snapped value is written back
		// to scale, so the listener gets it too; e.g. 2.9 becomes 3.0, while 3.4 stays.
		if (Math.abs(this.scale - Math.round(this.scale)) <= 0.15f) {
			this.scale = Math.round(this.scale);
			scaleInteger = (int) this.scale;
			scaleDecimal = 0.f;
		}
		// With tickSpace 20 and scale 3.4, the integer part 3 is odd, so referX = x - 10*0.4 - 10
		// = x - 14 and the reference tick becomes 2, 1.4 units below, at 10 px per unit. For -3.4
		// the cast truncates toward zero to -3 with fraction -0.4, giving referX = x + 4 - 10 = x
		// - 6 for tick -4. tickSpace / 2 is integer division.
		float referX = scaleInteger % 2 == 0 ? (x - tickSpace / 2
				* scaleDecimal) : (x - (tickSpace / 2 * scaleDecimal) - tickSpace / 2);
		scaleInteger = scaleInteger % 2 == 0 ? scaleInteger : scaleInteger - 1;

		// 在范围内，从中间开始画
		float tempX = referX;
		int tempScale = scaleInteger;
		// Walks left from the reference tick, two scale units per step, while X stays at or right
		// of the left edge.
		while (tempX >= 0) {
			if (tempScale != 0 && tempScale % 10 != 0) {
				// 小刻度
				this.smallTickCoords.add(tempX);
				this.smallTickCoords.add(centerY - smallTickHeight / 2);
				this.smallTickCoords.add(tempX);
				this.smallTickCoords.add(centerY + smallTickHeight / 2);

			} else {
				// 大刻度
				this.largeTickCoords.add(tempX);
				this.largeTickCoords.add(centerY - largeTickHeight / 2);
				this.largeTickCoords.add(tempX);
				this.largeTickCoords.add(centerY + largeTickHeight / 2);

				String text = String.valueOf(tempScale);
				float size = StaticLayout.getDesiredWidth(text, numberPaint);
				StaticLayout layout = new StaticLayout(text, 0, text.length(),
						numberPaint, (int) (size + 1), Layout.Alignment.ALIGN_NORMAL,
						1.0f, 0.0f, false, TextUtils.TruncateAt.END, (int) size + 1);
				this.numberLayouts.add(layout);
				this.numberXs.add(tempX - size / 2);

			}
			tempX -= tickSpace;
			tempScale -= 2;
		}

		// The right walk starts one tick past the reference so that tick is not added twice.
		tempX = referX + tickSpace;
		tempScale = scaleInteger + 2;
		while (tempX <= mCanvasWidth) {
			if (tempScale != 0 && tempScale % 10 != 0) {
				// 小刻度
				this.smallTickCoords.add(tempX);
				this.smallTickCoords.add(centerY - smallTickHeight / 2);
				this.smallTickCoords.add(tempX);
				this.smallTickCoords.add(centerY + smallTickHeight / 2);

			} else {
				// 大刻度
				this.largeTickCoords.add(tempX);
				this.largeTickCoords.add(centerY - largeTickHeight / 2);
				this.largeTickCoords.add(tempX);
				this.largeTickCoords.add(centerY + largeTickHeight / 2);

				String text = String.valueOf(tempScale);
				float size = StaticLayout.getDesiredWidth(text, numberPaint);
				StaticLayout layout = new StaticLayout(text, 0, text.length(),
						numberPaint, (int) (size + 1), Layout.Alignment.ALIGN_NORMAL,
						1.0f, 0.0f, false, TextUtils.TruncateAt.END, (int) size + 1);
				this.numberLayouts.add(layout);
				this.numberXs.add(tempX - size / 2);

			}
			tempX += tickSpace;
			tempScale += 2;
		}

		// 转为数组
		int count = this.largeTickCoords.size();
		int bigCount = this.smallTickCoords.size();
		this.largeTicks = new float[count];
		this.smallTicks = new float[bigCount];
		int index = 0;
		int bigIndex = 0;
		for (int i = index; i < count; i++) {
			this.largeTicks[i] = this.largeTickCoords.get(i);
		}
		for (int i = bigIndex; i < bigCount; i++) {
			this.smallTicks[i] = this.smallTickCoords.get(i);
		}

		this.scheduleInvalidate();
		if (this.seekBarListener != null) {
			this.seekBarListener.onProgressChanged(this, this.scale, notify);
		}

	}

	public float valueToScale(float value) {
		// A linear map that divides by maxProgress only: progress 50 gives 50/100*90 - 45 = 0, and
		// 75 gives 22.5; with minProgress at 0 the ends map to -45 and 45.
		return (value * 1.0f / this.maxProgress)
				* (this.maxScale - this.minScale) + this.minScale;
	}

	public void setOnSeekBarChangeListener(MicroSeekBarListener listener) {
		this.seekBarListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The start X and progress are kept so every move is computed from the touch origin rather
		// than by summing deltas from each event.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchStartX = event.getX();
			this.touchStartProgress = this.progress;
			this.touchState = statePressed;
			this.tracking  = true;
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			float currentX = event.getX();
			// The first move fires onStartTrackingTouch before updating, so listeners see start
			// before any drag progress.
			if (this.touchState == statePressed) {
				if (this.seekBarListener != null) {
					this.seekBarListener.onStartTrackingTouch(this);
				}

				// Dragging right lowers progress, so the ruler follows the finger. With the
				// default range the divisor is tickSpace*89, so moving one tickSpace changes
				// progress by 100/89 (about 1.12) and scale by about 1.01, half a tick gap.
				this.setProgress(
						this.touchStartProgress
								- (currentX - this.touchStartX)
								/ (tickSpace
										* (maxScale - minScale - 1))
								* maxProgress, true);
				this.touchState = stateDragging;
			} else if (this.touchState == stateDragging) {
				this.setProgress(
						this.touchStartProgress
								- (currentX - this.touchStartX)
								/ (tickSpace
										* (maxScale - minScale - 1))
								* maxProgress, true);
			}
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL
				|| event.getAction() == MotionEvent.ACTION_UP) {
			// onStopTrackingTouch fires on UP or CANCEL even if no move came, so a tap gives stop
			// without start.
			this.tracking  = false;
			this.touchState = stateIdle;

			if (this.seekBarListener != null) {
				this.seekBarListener.onStopTrackingTouch(this);
			}
		}
		// Returning true on ACTION_DOWN is what lets the view receive the following moves; later
		// events return the base View result.
		return super.onTouchEvent(event);
	}

	public void resetToCenter() {
		// Midpoint of the range, 50 by default, which valueToScale maps to 0; the listener still
		// gets the scale, with notify false.
		this.setProgress(
				((this.maxProgress - this.minProgress) / 2 + this.minProgress),
				false);
	}

	public void scheduleInvalidate() {
		if (!this.invalidateHandler.hasMessages(1)) {
			this.invalidateHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * 设置指示点和中间线的颜色
	 */
	private void setPointColor(int lightColor) {
		// A freshly loaded drawable is tinted with SRC_IN, so it keeps its shape and takes
		// lightColor; pointBounds is applied to it again on each draw.
		pointDrawable = getResources().getDrawable(
				R.drawable.image_edit_tool_rotate_scale_micro_point);
		rebuildTicks(false);

		centerPaint.setColor(lightColor);
		pointDrawable.setColorFilter(lightColor, PorterDuff.Mode.SRC_IN);
	}
}
