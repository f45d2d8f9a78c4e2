/*
 * Draws the strip that marks the selected sticker item; it is as wide as the screen and as tall as
 * the indicator drawable. After setBg, it draws the bottom rows of the background flipped upside
 * down, keeps them only where the indicator image has alpha (DST_IN), and paints the mask color
 * over the areas left and right of the indicator. With no background, it draws the indicator alone
 * at reduced alpha. offsetX is the indicator's x position: moveToIndex moves it in whole ITEM_SIZE
 * steps, scrollBy moves it in pixels, and the mask rects follow it.
 */
package com.melbera.camera.ui.image.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.melbera.camera.R;

import defaultpackage.AppContext;
import defaultpackage.BitmapUtils;

public class StickerIndicatorView extends View {

	public static final float ITEM_SIZE = AppContext.getContext().getResources()
			.getDimension(R.dimen.image_eidt_emoji_bar_height);
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	private Bitmap flippedBitmap;
	private Rect bitmapRect;
	private Bitmap indicatorBitmap;
	private int indicatorHeight;
	private int indicatorWidth;
	private PorterDuffXfermode xfermode;
	private Rect destRect;

	private int selectedIndex;
	private float offsetX;
	private RectF leftMaskRect;
	private RectF rightMaskRect;

	public StickerIndicatorView(Context context) {
		this(context, null);
	}

	public StickerIndicatorView(Context context, AttributeSet atts) {
		this(context, atts, 0);
	}

	public StickerIndicatorView(Context context, AttributeSet atts, int defaultStyleAtts) {
		super(context, atts, defaultStyleAtts);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getResources().getColor(R.color.white_top_mask_color));

		indicatorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.indicator_down);
		indicatorHeight = indicatorBitmap.getHeight();
		indicatorWidth = indicatorBitmap.getWidth();

		xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
		destRect = new Rect(0, 0, BitmapUtils.screenWidth, indicatorHeight);

		selectedIndex = 0;
		// Starts the indicator centered under the first item; for example, ITEM_SIZE 150 and a 40
		// px indicator give 75 - 20 = 55. The half width uses integer division.
		offsetX = ITEM_SIZE / 2f - indicatorWidth / 2;

		leftMaskRect = new RectF(0, 0, offsetX, indicatorHeight);
		rightMaskRect = new RectF(indicatorWidth + offsetX, 0, BitmapUtils.screenWidth, indicatorHeight);

		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Ignores the parent's specs and always reports screen width by indicator height.
		setMeasuredDimension(BitmapUtils.screenWidth, indicatorHeight);
	}

	public void moveToIndex(int index) {
		if (index == selectedIndex) {
			return;
		}

		// Moves by the index difference relative to the current offset, so any earlier scrollBy
		// shift is kept; going from index 0 to 3 with ITEM_SIZE 150 adds 450.
		offsetX += ITEM_SIZE * (index - selectedIndex);
		leftMaskRect.set(0, 0, offsetX, indicatorHeight);
		rightMaskRect.set(indicatorWidth + offsetX, 0, BitmapUtils.screenWidth, indicatorHeight);
		selectedIndex = index;
		invalidate();
	}

	/**
	 * Adds the pixel delta with no clamping, so the indicator and its masks can move off either
	 * edge.
	 */
	public void scrollBy(float offsetX) {
		this.offsetX += offsetX;
		leftMaskRect.set(0, 0, this.offsetX, indicatorHeight);
		rightMaskRect.set(indicatorWidth + this.offsetX, 0, BitmapUtils.screenWidth, indicatorHeight);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (flippedBitmap != null) {
			//绘制指示器背景图
			canvas.drawBitmap(flippedBitmap, bitmapRect, destRect, paint);

			//绘制匹配的指示线图片
			paint.setXfermode(xfermode);
			canvas.drawBitmap(indicatorBitmap, offsetX, 0, paint);

			//绘制遮罩层，露出中间矩形，其余挡住
			paint.setXfermode(null);
			canvas.drawRect(leftMaskRect, paint);
			canvas.drawRect(rightMaskRect, paint);
		} else {
			// Draws at alpha 204 and then restores the previous alpha, so the paint's fill alpha
			// is unchanged for the masked path.
			int alpha = paint.getAlpha();
			paint.setAlpha(204);
			canvas.drawBitmap(indicatorBitmap, offsetX, 0, paint);
			paint.setAlpha(alpha);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Frees the flipped copy on detach; setBg has to be called again before the masked drawing
		// comes back.
		if (flippedBitmap != null && !flippedBitmap.isRecycled()) {
			flippedBitmap.recycle();
		}
		flippedBitmap = null;
	}

	/**
	 * A null or recycled background is ignored, and the previous flipped bitmap, if any, stays in
	 * use.
	 */
	public void setBg(Bitmap background) {
		if (background == null || background.isRecycled()) {
			return;
		}

		Matrix matrix = new Matrix();
		// A scale of -1 on y flips the image vertically, so the original's bottom rows end up at
		// the top.
		matrix.setScale(1, -1);
		flippedBitmap = Bitmap.createBitmap(background, 0, 0, background.getWidth(),
				background.getHeight(), matrix, false);
		if (bitmapRect == null) {
			// Takes the top indicatorHeight rows of the flipped bitmap, which are the original's
			// bottom rows upside down. The rect is resized for each new background.
			bitmapRect = new Rect(0, 0, flippedBitmap.getWidth(), indicatorHeight);
		} else {
			bitmapRect.set(0, 0, flippedBitmap.getWidth(), indicatorHeight);
		}
		invalidate();
	}
}
