/*
 * Draws a pill-shaped button whose white fill shows the used part of a countdown, where progress
 * runs from 1 (nothing used) down to 0. onDraw splits the pill into a right cap, a middle bar and
 * a left cap, whose shares of the width come from computeRatios. It turns the used fraction into
 * how much of each part to fill, so the fill grows from the right end toward the left. Below the
 * threshold the background turns to the stop color, and at zero the pill switches to a gradient
 * with a continue label. A countdown timer, if set, is cancelled on detach.
 */
package com.melbera.camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

import com.melbera.camera.R;

import defaultpackage.DensityUtils;

import java.math.BigDecimal;

public class SubscribeCountDownButton extends View {
	private CountDownTimer countDownTimer;
	private Paint timePaint;
	private Paint backgroundPaint;
	private Paint progressPaint;
	private Paint textPaint;
	private String progressColor = "#FFFFFFFF";
	private String backgroundColor = "#FFD958C7";
	private String stopColor = "#FFFF4444";
	private long totalDuration = 10 * 1000;
	private long intervalMillis = 10;
	/**
	 * Inset in pixels between the pill's edge and the white fill.
	 */
	private int padding = DensityUtils.dp2px(4.0F);
	/**
	 * Remaining share of the countdown: 1 is full, and at or below 0 onDraw switches to the
	 * finished look; the seconds label shows progress times 10.
	 */
	private float progress = 1;
	/**
	 * -1 marks a share not yet computed; computeRatios fills all three from the first drawn size.
	 */
	private float firstRatio = -1;
	private float secondRatio = -1;
	private float thirdRatio = -1;
	/**
	 * Progress at or below this, about 3s on the label, paints the background in stopColor.
	 */
	private float threshold = 0.3f;

	public SubscribeCountDownButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SubscribeCountDownButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	private void initPaints() {

		backgroundPaint = new Paint();
		backgroundPaint.setColor(Color.parseColor(backgroundColor));

		progressPaint = new Paint();
		progressPaint.setColor(Color.parseColor(progressColor));

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Typeface futura = Typeface.DEFAULT_BOLD;
		textPaint.setTypeface(futura);
		textPaint.setTextSize(DensityUtils.dp2px(16.0F));
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(Color.parseColor("#FF25265E"));

		timePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		timePaint.setTypeface(futura);
		timePaint.setTextSize(DensityUtils.dp2px(11.0F));
		timePaint.setTextAlign(Paint.Align.CENTER);
		timePaint.setColor(Color.parseColor("#FF4A4B80"));

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int width = this.getWidth();
		int height = this.getHeight();

		if (progress > 0) {
			computeRatios(width, height);
			if (progress > threshold) {
				canvas.drawRoundRect(0, 0, width, height, height / 2,
						height / 2, backgroundPaint);
			} else {
				backgroundPaint.setColor(Color.parseColor(stopColor));
				canvas.drawRoundRect(0, 0, width, height, height / 2,
						height / 2, backgroundPaint);
			}

			// The right cap is a half disc clipped to a band that widens as the first part fills;
			// save and restore keep that clip off later drawing.
			canvas.save();
			canvas.clipRect(leftClipRect(width, height, height / 2));
			canvas.drawArc(leftArcRect(width, height, height / 2), -90, 180,
					true, progressPaint);
			canvas.restore();

			// The middle bar and left cap are drawn only once the used share has passed the
			// earlier parts, since their real progress is negative before that.
			if (getSecondRealProgress() > 0) {
				canvas.drawRect(middleBarRect(width, height, height / 2),
						progressPaint);
			}

			if (getThirdRealProgress() > 0) {
				canvas.save();
				canvas.clipRect(rightClipRect(width, height, height / 2));
				canvas.drawArc(rightArcRect(width, height, height / 2), 90,
						180, true, progressPaint);
				canvas.restore();
			}
			String title = getContext().getText(R.string.text_try_now)
					.toString();
			drawTitleAndTime(title, canvas, width, height);
		} else {
			LinearGradient lg = new LinearGradient(0, 0, width, 0,
					Color.parseColor("#FFB633B2"), Color.parseColor("#FFFF7FDD"),
					Shader.TileMode.CLAMP);
			backgroundPaint.setShader(lg);
			canvas.drawRoundRect(0, 0, width, height, height / 2, height / 2,
					backgroundPaint);
			textPaint.setColor(Color.WHITE);

			String title = getContext().getText(R.string.text_continue)
					.toString();

			drawContinueText(title, canvas, width, height);
		}
	}

	private void drawTitleAndTime(String title, Canvas canvas, int width,
			int height) {
		// (bottom - top) / 2 - bottom is the distance from the text's vertical centre down to its
		// baseline; the title is centred 4.8 dp above the middle and the time 10.7 dp below it.
		Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
		float topHalf = fontMetrics.bottom - fontMetrics.top;
		float y = topHalf / 2 - fontMetrics.bottom;
		float baseLineY = (height - DensityUtils.dp2px(9.6f)) / 2 + y;
		canvas.drawText(title, (width) / 2, baseLineY, textPaint);

		Paint.FontMetrics fontMetrics1 = textPaint.getFontMetrics();
		float topHalf1 = fontMetrics1.bottom - fontMetrics1.top;
		float y1 = topHalf1 / 2 - fontMetrics1.bottom;
		float baseLineY1 = (height + DensityUtils.dp2px(21.4f)) / 2 + y1;

		// Rounds half up to whole seconds, e.g. progress 0.25 gives 2.5 and the label 3s.
		float time = progress * 10;
		BigDecimal bigDecimal = new BigDecimal(time).setScale(0,
				BigDecimal.ROUND_HALF_UP);
		canvas.drawText(Integer.valueOf(bigDecimal.toString()) + "s", (width) / 2, baseLineY1,
				timePaint);
	}

	private void drawContinueText(String string, Canvas canvas, int width,
			int height) {
		Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
		float topHalf = fontMetrics.bottom - fontMetrics.top;
		float y = topHalf / 2 - fontMetrics.bottom;
		float baseLineY = height / 2 + y;
		canvas.drawText(string, width / 2, baseLineY, textPaint);
	}

	private void computeRatios(int width, int height) {
		// Each share is fixed from the size at the first draw, and later size changes do not
		// update it; width 300 and height 60 give radius 30, so the caps get 0.1 each and the
		// middle bar 0.8.
		if (firstRatio == -1) {
			firstRatio = (float) (height / 2) / (float) (width);
		}

		if (secondRatio == -1) {
			secondRatio = (float) (width - 2 * (height / 2)) / (float) (width);
		}

		if (thirdRatio == -1) {
			thirdRatio = (float) (height / 2) / (float) (width);
		}
	}

	/**
	 * Maps the used share 1 - progress onto one part, capped at 1 above only: with shares 0.1,
	 * 0.8, 0.1 and progress 0.5, the first part gives 5 capped to 1, the second (0.5 - 0.1) / 0.8
	 * = 0.5 and the third (0.5 - 0.9) / 0.1 = -4, so the left cap stays empty.
	 */
	private float getFirstRealProgress() {
		float temp = (1 - progress) / firstRatio;
		if (temp > 1) {
			return 1;
		} else {
			return temp;
		}
	}

	private float getSecondRealProgress() {
		float temp = (1 - progress - firstRatio) / secondRatio;
		if (temp > 1) {
			return 1;
		} else {
			return temp;
		}
	}

	private float getThirdRealProgress() {
		float temp = (1 - progress - firstRatio - secondRatio) / thirdRatio;
		if (temp > 1) {
			return 1;
		} else {
			return temp;
		}
	}

	private RectF leftClipRect(int width, int height, int circleRadius) {
		// Clip for the right-end half disc: its width is side * (1 - cos(p * pi / 2)) for the
		// first part's progress p, so 0 hides the disc and 1 shows the full radius inward from the
		// right inner edge.
		float side = circleRadius - padding;
		float progress = getFirstRealProgress();
		progress /= 2;

		double radian = progress * Math.PI;
		double circleOffset = side * (1 - Math.cos(radian));

		RectF oval = new RectF();// RectF对象
		oval.left = (float) width - (float) circleOffset - padding;
		oval.right = width - padding;
		oval.top = padding;
		oval.bottom = height - padding;
		return oval;
	}

	private RectF rightArcRect(int width, int height, int circleRadius) {
		// Circle at the pill's left end, inset by padding; an arc from 90 degrees sweeping 180
		// covers its left half.
		RectF oval = new RectF();// RectF对象
		oval.left = padding;
		oval.right = circleRadius * 2 - padding;// 左上角和右下角的x坐标
		oval.top = padding;
		oval.bottom = height - padding;// 左上角和右下角的y坐标
		return oval;
	}

	private RectF leftArcRect(int width, int height, int circleRadius) {
		// Circle of radius side hugging the right end; the arc from -90 degrees sweeping 180 fills
		// its right half.
		float side = circleRadius - padding;
		RectF oval = new RectF();// RectF对象
		oval.left = width - side * 2 - padding;
		oval.right = width - padding;// 左上角和右下角的x坐标
		oval.top = padding;
		oval.bottom = height - padding;// 左上角和右下角的y坐标
		return oval;
	}

	private RectF middleBarRect(int width, int height, int circleRadius) {
		// The bar grows leftward from the right cap's centre and can reach at most the left cap's
		// centre.
		float barLength = (width - circleRadius * 2)
				* getSecondRealProgress();
		RectF rect = new RectF();
		rect.left = (width - circleRadius) - barLength;
		rect.right = width - circleRadius;
		rect.top = padding;
		rect.bottom = height - padding;
		return rect;
	}

	private RectF rightClipRect(int width, int height, int circleRadius) {
		// Clip for the left cap: its width is side * cos((1 - p) * pi / 2), so p = 1 spans from
		// padding to the cap centre and p = 0 leaves nothing.
		float side = circleRadius - padding;
		float progress = 1 - getThirdRealProgress();
		progress /= 2;
		RectF oval = new RectF();// RectF对象
		double radian = progress * Math.PI;
		double circleOffset = side * Math.cos(radian);
		oval.left = circleRadius - (float) circleOffset;
		oval.right = circleRadius;
		oval.top = padding;
		oval.bottom = height - padding;
		return oval;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the timer if one was set, so it does not keep ticking after the view leaves the
		// window.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

}
