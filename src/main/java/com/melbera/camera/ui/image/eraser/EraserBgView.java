/*
 * Paints a tiled pattern as a background behind the eraser image. updateBackground renders the
 * transparent_grid resource, tiled by a repeating BitmapShader, into a bitmap sized to the given
 * rect, and onDraw stretches that bitmap into the rect. setRect moves or resizes the target
 * without rendering again, and hide removes the view and frees the bitmap.
 */
package com.melbera.camera.ui.image.eraser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.melbera.camera.R;

/**
 * 橡皮擦中，用来显示透明背景的View
 */
public class EraserBgView extends View {
	
	private Paint paint;
	/** 绘制区域 */
	private RectF rect;
	/** 透明背景图 */
	private Bitmap transparentBgBitmap;

	public EraserBgView(Context context) {
		this(context, null);
	}
	
	public EraserBgView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EraserBgView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		init();
	}
	
	private void init() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		rect = new RectF();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Nothing is drawn until updateBackground has produced a live bitmap and the rect is
		// non-empty. The null source rect scales the whole bitmap into the rect, so after setRect
		// changes the size, the pattern stretches instead of tiling again.
		if (transparentBgBitmap != null && !transparentBgBitmap.isRecycled()
				&& !rect.isEmpty()) {
			
			canvas.drawBitmap(transparentBgBitmap, null, rect, paint);
		}
	}
	
	/**
	 * 根据指定大小, 更新透明背景底图
	 */
	public void updateBackground(RectF rect) {
		// The old bitmap is recycled before a new one is made, so repeated resizes don't keep two
		// full-size ARGB bitmaps alive.
		if (transparentBgBitmap != null && !transparentBgBitmap.isRecycled()) {
			transparentBgBitmap.recycle();
			transparentBgBitmap = null;
		}
		
		this.rect.set(rect);
		// Sizes are truncated to whole pixels; Bitmap.createBitmap throws if either comes out zero
		// or negative, so the rect must be at least one pixel in each direction.
		int width = (int) this.rect.width();
		int height = (int) this.rect.height();
		transparentBgBitmap = Bitmap.createBitmap(width, height, 
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(transparentBgBitmap);
		
		// The pattern is decoded again on each call, and only the tiled result is kept.
		Bitmap patternBitmap = BitmapFactory.decodeResource(
				getResources(), R.drawable.transparent_grid);
		Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bgPaint.setStyle(Paint.Style.FILL);
		bgPaint.setShader(new BitmapShader(patternBitmap, 
				Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
		canvas.drawRect(0, 0, width, height, bgPaint);
		
		// 刷新
		invalidate();
	}
	
	/** 设置底图区域 */
	public void setRect(RectF rect) {
		this.rect.set(rect);
		
		// 刷新
		invalidate();
	}
	
	/**
	 * Returns null before updateBackground or after hide, and a later update recycles the returned
	 * bitmap.
	 */
	public Bitmap getTransparentBgBitmap() {
		return transparentBgBitmap;
	}
	
	/**
	 * 隐藏此View, 并且释放图片, 清空尺寸
	 */
	public void hide() {
		this.setVisibility(View.GONE);
		// After hide, onDraw draws nothing until updateBackground runs again, because both the
		// bitmap and the rect are cleared.
		if (transparentBgBitmap != null && !transparentBgBitmap.isRecycled()) {
			transparentBgBitmap.recycle();
			transparentBgBitmap = null;
		}
		this.rect.setEmpty();
	}
}
