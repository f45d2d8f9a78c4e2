/*
 * ImageView that shows a bitmap aspect-fitted into its frame, overlaid with a white border, grid
 * and outside mask, and lets callers rotate in quarter steps, mirror either axis and tilt by up to
 * 45 degrees. The first layout with a bitmap runs setupGrid, which sets ready, computes the fitted
 * bounds and grid and unlocks the transform methods. Rotations and flips update target state at
 * once and animate degree, currentScale and the flip factors through property setters that rebuild
 * the image matrix. getCurrentBitmap renders the target settings into a new bitmap.
 */
package com.melbera.camera.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.melbera.camera.R;

import defaultpackage.DensityUtils;
import defaultpackage.GeometryUtils;
import defaultpackage.ViewRectUtils;

public class RotationImageView extends ImageView {
  /**
   * A 0x101 message triggers postInvalidate on the main looper.
   */
  private Handler invalidateHandler = new Handler(Looper.getMainLooper()) {
    @Override public void handleMessage(Message msg) {
      switch (msg.what) {
        case 0x101:
          postInvalidate();
          break;
      }
    }
  };

  private Paint borderPaint;
  private Paint linePaint;

  /**
   * View rectangle from ViewRectUtils; its left and top are subtracted throughout to turn bounds
   * into view-local coordinates.
   */
  private RectF frame;
  private float degree = 0;                     // rotation
  private float flipVertical = 1;                     // flip up and down
  private float flipHorizontal = 1;                     // flip left and right
  private float currentScale = 1;                     // scale
  /**
   * 0 or 180: whether the vertical mirror is applied; flipImage toggles it, rotateBy and
   * getCurrentBitmap read it.
   */
  private float flipVerticalRotation = 0;
  private float flipHorizontalRotation = 0;
  /**
   * Target angle modulo 360, possibly negative, set at once by rotateBy while degree animates
   * towards it; getCurrentBitmap uses this value.
   */
  private float rotation = 0;
  /**
   * 1 when the image shows at its plain fit, otherwise the factor rotateBy applied to fit a
   * quarter-turned image; the next rescaling rotateBy returns it to 1.
   */
  private float fitScale = 1;
  private float microRotation;

  private int strokeWidth, lineWidth, gridSize, maskColor;
  /**
   * Set by setupGrid and cleared when a different bitmap is assigned; while false, rotateBy,
   * flipImage and the degree and flip setters return at once, and setMicroRotation only stores its
   * value.
   */
  private boolean ready;
  private Bitmap bitmap;
  private RectF imageBounds, contentBounds;

  private float[] gridLines;

  /**
   * supportMatrix fits the bitmap into the frame, transformMatrix holds rotation, scale and flips,
   * cacheMatrix the tilt, drawMatrix their product; displayMatrix tracks the fitted size after
   * rotateBy's rescaling.
   */
  private Matrix supportMatrix, transformMatrix, drawMatrix, displayMatrix, cacheMatrix;

  private int flipDuration = 300;       // milliseconds
  private int rotateDuration = 200;     // milliseconds
  private ObjectAnimator degreeAnimator, flipAnimator;

  public RotationImageView(Context context) {
    this(context, null);
  }

  public RotationImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RotationImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    super.setScaleType(ScaleType.MATRIX);
    displayMatrix = new Matrix();
    initDefaults();
  }

  private void initDefaults() {
    maskColor = getContext().getResources().getColor(R.color.white_top_mask_color);
    strokeWidth = DensityUtils.dpToPx(getContext(), 2.0f);
    lineWidth = 1;
    gridSize = getResources().getDimensionPixelSize(R.dimen.raotation_view_single_size);

    // matricies
    supportMatrix = new Matrix();
    transformMatrix = new Matrix();
    cacheMatrix = new Matrix();
    drawMatrix = new Matrix();

    imageBounds = new RectF();
  }

  @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // The grid is built on the first layout after a bitmap arrives; a recycled bitmap is skipped.
    if (!ready) {
      if (bitmap != null && !bitmap.isRecycled()) {
        setupGrid(ViewRectUtils.getViewRect((View) this));
      }
    }
  }

  private void setupGrid(RectF frame) {
    // Runs once per bitmap; setImageBitmap and setImageDrawable clear ready to allow a rebuild.
    if (ready) {
      return;
    } else {
      ready = true;
    }

    if (borderPaint == null) {
      // border
      borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      borderPaint.setStyle(Paint.Style.STROKE);
      borderPaint.setStrokeWidth(strokeWidth);
      borderPaint.setColor(Color.WHITE);

      // grid
      linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      linePaint.setStrokeWidth(lineWidth);
      linePaint.setColor(Color.WHITE);
    }

    this.frame = frame;
    // Called after ready is set, because computeImageBounds returns early otherwise.
    computeImageBounds(frame);

    // grid
    int drawCount = (int) (imageBounds.width() / gridSize) + (int) (imageBounds.height() / gridSize);
    gridLines = new float[4 * drawCount];

    int i = 0;
    for (; i < (int) (imageBounds.width() / gridSize); i++) {
      gridLines[4 * i] = imageBounds.left - this.frame.left + gridSize * (i + 1);
      gridLines[4 * i + 1] = imageBounds.top - this.frame.top;
      gridLines[4 * i + 2] = imageBounds.left - this.frame.left + gridSize * (i + 1);
      gridLines[4 * i + 3] = imageBounds.bottom - this.frame.top;
    }

    // Horizontal lines continue the same index, offset back by the vertical count so y steps by
    // gridSize from the top.
    for (; i < drawCount; i++) {
      gridLines[4 * i] = imageBounds.left - this.frame.left;
      gridLines[4 * i + 1] = imageBounds.top - this.frame.top + (i - (int) (imageBounds.width() / gridSize) + 1) * gridSize;
      gridLines[4 * i + 2] = imageBounds.right - this.frame.left;
      gridLines[4 * i + 3] = imageBounds.top - this.frame.top + (i - (int) (imageBounds.width() / gridSize) + 1) * gridSize;
    }

    // The image first shows the plain fit; setMicroRotation then applies any tilt stored before
    // the view was ready.
    drawMatrix.reset();
    drawMatrix.set(supportMatrix);
    setImageMatrix(drawMatrix);
    setMicroRotation(microRotation);
  }

  public void setMicroRotation(float microRotation) {
    if (!ready) {
      // Before ready the clamped angle is only kept for setupGrid to apply.
      this.microRotation = Math.min(Math.max(microRotation, -45), 45);
      return;
    }

    this.microRotation = microRotation = Math.min(Math.max(microRotation, -45), 45);

    cacheMatrix.reset();
    // The tilt pivots on the image centre in view-local coordinates, then scales about the same
    // point by GeometryUtils.projectedLength of the angle and image size.
    cacheMatrix.preRotate(microRotation, imageBounds.centerX() - frame.left, imageBounds.centerY() - frame.top);
    float scale = GeometryUtils.projectedLength(microRotation, imageBounds.width(), imageBounds.height());
    cacheMatrix.postScale(scale, scale, imageBounds.centerX() - frame.left, imageBounds.centerY() - frame.top);
    setImageMatrix(getDrawMatrix());
  }

  /**
   * Post-concatenation applies the fit first, then rotation, scale and flips, then the tilt.
   */
  private Matrix getDrawMatrix() {
    drawMatrix.reset();
    drawMatrix.set(supportMatrix);
    drawMatrix.postConcat(transformMatrix);
    drawMatrix.postConcat(cacheMatrix);
    return drawMatrix;
  }

  @Override public void setImageBitmap(Bitmap bm) {
    super.setImageBitmap(bm);
    // Another bitmap clears ready so the next layout rebuilds bounds and grid; the same bitmap
    // keeps them.
    if (bitmap == null || bitmap != bm) {
      ready = false;
    }
    bitmap = bm;
  }

  @Override public void setImageDrawable(Drawable drawable) {
    super.setImageDrawable(drawable);
    if (drawable instanceof BitmapDrawable) {
      BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
      Bitmap bitmap = bitmapDrawable.getBitmap();
      if (this.bitmap == null || this.bitmap != bitmap) {
        ready = false;
        // A bitmap of the same size makes no layout of its own, and onLayout builds the grid.
        requestLayout();
      }
      this.bitmap = bitmap;
    }
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // The overlay is drawn through transformMatrix, so border, grid and mask turn, scale and flip
    // with the image but ignore the tilt.
    if (ready) {
      int cg = canvas.save();
      canvas.concat(transformMatrix);
      // On API 20 and later the area outside contentBounds is filled with maskColor through a
      // difference clip; earlier versions draw no mask.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
        int cc = canvas.save();
        canvas.clipRect(contentBounds.left - frame.left, contentBounds.top - frame.top, contentBounds.right - frame.left,
            contentBounds.bottom - frame.top, Region.Op.DIFFERENCE);
        canvas.drawColor(maskColor);
        canvas.restoreToCount(cc);
      }

      // draw border and grid
      canvas.drawRect(contentBounds.left - frame.left + strokeWidth / 2,
          contentBounds.top - frame.top + strokeWidth / 2, contentBounds.right - frame.left - strokeWidth / 2,
          contentBounds.bottom - frame.top - strokeWidth / 2, borderPaint);
      canvas.drawLines(gridLines, linePaint);

      canvas.restoreToCount(cg);
    }
  }

  private void computeImageBounds(RectF frame) {
    if (!ready) {
      return;
    }

    if (contentBounds == null) {
      contentBounds = new RectF();
    }

    float intrinsicWidth = bitmap.getWidth();
    float intrinsicHeight = bitmap.getHeight();
    float frameWidth = frame.width();
    float frameHeight = frame.height();

    float scaledWidth, scaledHeight;

    // Aspect fit: a 4000 by 3000 bitmap in a 1080 by 1080 frame at top 200 is relatively wider, so
    // it becomes 1080 by 810 and contentBounds runs from top 335 to bottom 1145.
    if (intrinsicWidth / intrinsicHeight > frameWidth / frameHeight) {
      scaledWidth = frameWidth;
      scaledHeight = scaledWidth / intrinsicWidth * intrinsicHeight;
    } else {
      scaledHeight = frameHeight;
      scaledWidth = (scaledHeight / intrinsicHeight) * intrinsicWidth;
    }

    contentBounds.left = frame.left + (frameWidth - scaledWidth) / 2;
    contentBounds.top = frame.top + (frameHeight - scaledHeight) / 2;
    contentBounds.right = contentBounds.left + scaledWidth;
    contentBounds.bottom = contentBounds.top + scaledHeight;

    imageBounds.set(contentBounds);

    // Maps the bitmap into the frame's size at the origin with CENTER fit, matching contentBounds
    // in view-local terms; displayMatrix restarts from it.
    supportMatrix.reset();
    supportMatrix.setRectToRect(new RectF(0, 0, intrinsicWidth, intrinsicHeight), new RectF(0, 0, frameWidth, frameHeight),
        Matrix.ScaleToFit.CENTER);
    displayMatrix.set(supportMatrix);
  }

  public Matrix getSupportMatrix() {
    return supportMatrix;
  }

  public Matrix getCacheMatrix() {
    return cacheMatrix;
  }

  /**
   * reset to ORIGIN.
   */
  public void resetTransform() {
    // Running animators are ended first because end() pushes their final values through the
    // setters, which the resets below then overwrite.
    if (degreeAnimator != null) {
      degreeAnimator.end();
    }

    if (flipAnimator != null) {
      flipAnimator.end();
    }

    rotation = 0;
    currentScale = 1;
    fitScale = 1;
    degree = 0;
    flipVerticalRotation = 0;
    flipHorizontalRotation = 0;
    flipVertical = 1;
    flipHorizontal = 1;
    microRotation = 0;
    cacheMatrix.reset();
    transformMatrix.reset();
    displayMatrix.set(supportMatrix);
    drawMatrix.set(supportMatrix);
    setImageMatrix(drawMatrix);
  }

  public float getMicroRotation() {
    return microRotation;
  }

  public Bitmap getBitmap() {
    return bitmap;
  }

  /**
   * get afterRotation, flip and Scale bitmap.
   */
  public Bitmap getCurrentBitmap() {
    // Needs a bitmap; the rotation applied is the target angle, not the animated degree, and a
    // flip state of 180 mirrors that axis about the centre.
    int w = getBitmap().getWidth();
    int h = getBitmap().getHeight();

    Matrix m = new Matrix();
    m.postRotate(rotation, w / 2, h / 2);
    m.postScale(1.0f, flipVerticalRotation == 180 ? -1.0f : 1.0f, w / 2, h / 2);
    m.postScale(flipHorizontalRotation == 180 ? -1.0f : 1.0f, 1.0f, w / 2, h / 2);

    int imgWidth = getBitmap().getWidth();
    int imgHeight = getBitmap().getHeight();
    int rotation = Math.abs((int) this.rotation);
    // A quarter-turned bitmap smaller than the view is scaled up to fit: on a 1000 by 800 view a
    // 300 by 200 bitmap gets width 1000 and height 1500, capped to 800 with width 533, so both
    // scales are about 2.67.
    if (imgHeight < getWidth() && imgWidth < getHeight() && (rotation == 90 || rotation == 270)) {
      float width = getWidth();
      float height = imgWidth / (float) imgHeight * width;

      if (height > getHeight()) {
        height = getHeight();
        width = imgHeight / (float) imgWidth * height;
      }

      float sx = width / (float) imgHeight;
      float sy = height / (float) imgWidth;
      m.postScale(sx, sy);
    }

    // Filtered createBitmap applies the matrix, and its output size follows the transformed
    // bounds.
    Bitmap bitmap = Bitmap.createBitmap(getBitmap(), 0, 0, w, h, m, true);

    float currentMicroRotation = getMicroRotation();
    float scale = GeometryUtils.projectedLength(currentMicroRotation, w, h);

    float normalizedRotation = Math.abs(this.rotation) % 360;
    if (normalizedRotation == 90 || normalizedRotation == 270) {
      int tmp = w;
      w = h;
      h = tmp;
    }
    // A quarter turn scaled up to fit the view keeps its scaled size.
    w = bitmap.getWidth();
    h = bitmap.getHeight();

    // The tilt rotates about the centre of the first result and scales by projectedLength onto an
    // ARGB_8888 canvas of that same size, so anything mapped outside it is cropped.
    m = new Matrix();
    m.preRotate(currentMicroRotation, w / 2, h / 2);
    m.postScale(scale, scale, w / 2, h / 2);

    Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bmp);
    canvas.setMatrix(m);
    canvas.drawBitmap(bitmap, 0, 0, null);

    return bmp;
  }

  /**
   * rotate by the given degrees, with animation.
   */
  public void rotateBy(int degree) {
    if (!ready)
      return;

    // With exactly one axis mirrored an on-screen rotation runs in reverse, so the sign is flipped
    // to keep the visible direction.
    if (this.flipVerticalRotation == 180 && this.flipHorizontalRotation != 180 ||
        this.flipVerticalRotation != 180 && this.flipHorizontalRotation == 180) {
      degree = -degree;
    }

    // Displayed size is the intrinsic size times displayMatrix's scale entries, which include any
    // earlier fit rescaling.
    Drawable drawable = getDrawable();
    float width = drawable.getIntrinsicWidth();
    float height = drawable.getIntrinsicHeight();
    float[] values = new float[10];
    displayMatrix.getValues(values);
    width *= values[0];
    height *= values[4];

    // Java's % keeps the sign, so abs makes -90 and 90, or -270 and 270, count alike.
    int tempDegree = degree % 360;
    int afterRotation = Math.abs((int) ((rotation + tempDegree) % 360));
    // Afterwards height holds the on-screen width and width the on-screen height: a quarter turn
    // leaves them, any other angle swaps them back.
    if (afterRotation == 90 || afterRotation == 270) {
    } else {
      float tempWidth = width;
      width = height;
      height = tempWidth;
    }

    PropertyValuesHolder pvhZ = null;

    // Too big for the view: fit by aspect and animate currentScale to the fit factor, or back to 1
    // if one is already applied. Example: 1000 by 500 shown in a 1000 by 800 view, turned 90: 1000
    // exceeds 800, scaleHeight 2000 caps to 800 with scaleWidth 400, so fitScale becomes 0.8 and
    // displayMatrix shrinks by 0.8.
    if (height > getWidth() || width > getHeight()) {
      float scaleWidth = getWidth();
      float scaleHeight = width / height * scaleWidth;
      if (scaleHeight > getHeight()) {
        scaleHeight = getHeight();
        scaleWidth = height / width * scaleHeight;
      }

      if (fitScale != 1) {
        float sx = height / scaleWidth;
        float sy = width / scaleHeight;
        fitScale = 1;
        displayMatrix.postScale(1 / sx, 1 / sy);
        pvhZ = PropertyValuesHolder.ofFloat("currentScale", sx, 1);
      } else {
        fitScale = scaleWidth / height;
        float sx = scaleWidth / height;
        float sy = scaleHeight / width;
        displayMatrix.postScale(sx, sy);
        pvhZ = PropertyValuesHolder.ofFloat("currentScale", 1, fitScale);
      }
    } else if (height < getWidth() && width < getHeight()) {
      float scaleWidth = getWidth();
      float scaleHeight = width / height * scaleWidth;
      if (scaleHeight > getHeight()) {
        scaleHeight = getHeight();
        scaleWidth = height / width * scaleHeight;
      }

      if (fitScale == 1) {
        fitScale = scaleWidth / height;
        float sx = scaleWidth / height;
        float sy = scaleHeight / width;
        displayMatrix.postScale(sx, sy);
        pvhZ = PropertyValuesHolder.ofFloat("currentScale", 1, fitScale);
      } else {
        float sx = height / scaleWidth;
        float sy = width / scaleHeight;
        fitScale = 1;
        displayMatrix.postScale(1 / sx, 1 / sy);
        pvhZ = PropertyValuesHolder.ofFloat("currentScale", sx, 1);
      }
    }

    // A running rotation is ended at its final value, so the new one starts from the current
    // rotation.
    if (degreeAnimator != null) {
      degreeAnimator.end();
    }

    // Without a fit change only degree animates; both paths last rotateDuration milliseconds.
    if (pvhZ != null) {
      PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("degree", this.rotation, this.rotation + tempDegree);
      degreeAnimator = ObjectAnimator.ofPropertyValuesHolder(this, pvhY, pvhZ).setDuration(rotateDuration);
      degreeAnimator.start();
    } else {
      degreeAnimator = ObjectAnimator.ofFloat(this, "degree", this.rotation, this.rotation + tempDegree)
          .setDuration(rotateDuration);
      degreeAnimator.start();
    }

    // rotation jumps to the target immediately while degree follows through the animator.
    rotation = (rotation + tempDegree) % 360;
  }

  public void flipImage(boolean isVertical) {
    if (!ready) {
      return;
    }

    if (flipAnimator != null) {
      flipAnimator.end();
    }

    // false animates the flipVertical property and true the flipHorizontal one, from 1 to -1 or
    // back, passing through 0; the 0/180 state toggles at once.
    if (!isVertical) {
      int rotate = flipVerticalRotation % 360 == 0 ? 1 : -1;
      flipAnimator = ObjectAnimator.ofFloat(this, "flipVertical", rotate, -rotate).setDuration(flipDuration);
      flipAnimator.start();
      flipVerticalRotation = (flipVerticalRotation + 180) % 360;
    } else {
      int rotate = flipHorizontalRotation % 360 == 0 ? 1 : -1;
      flipAnimator = ObjectAnimator.ofFloat(this, "flipHorizontal", rotate, -rotate).setDuration(flipDuration);
      flipAnimator.start();
      flipHorizontalRotation = (flipHorizontalRotation + 180) % 360;
    }
  }

  public float getDegree() {
    return degree;
  }

  /**
   * Called by the rotation animator through the degree property; each of these setters rebuilds
   * transformMatrix from all four values about the frame centre, so they can animate together.
   */
  @Keep
  public void setDegree(float degree) {
    if (!ready)
      return;

    this.degree = degree;
    transformMatrix.reset();
    transformMatrix.postRotate(degree, frame.width() / 2, frame.height() / 2);
    transformMatrix.postScale(currentScale, currentScale, frame.width() / 2, frame.height() / 2);
    transformMatrix.postScale(1, flipVertical, frame.width() / 2, frame.height() / 2);
    transformMatrix.postScale(flipHorizontal, 1, frame.width() / 2, frame.height() / 2);
    setImageMatrix(getDrawMatrix());
  }

  public float getCurrentScale() {
    return currentScale;
  }

  /**
   * Driven by the currentScale property of rotateBy's animator.
   */
  public void setCurrentScale(float currentScale) {
    this.currentScale = currentScale;
    transformMatrix.reset();
    transformMatrix.postRotate(degree, frame.width() / 2, frame.height() / 2);
    transformMatrix.postScale(currentScale, currentScale, frame.width() / 2, frame.height() / 2);
    transformMatrix.postScale(1, flipVertical, frame.width() / 2, frame.height() / 2);
    transformMatrix.postScale(flipHorizontal, 1, frame.width() / 2, frame.height() / 2);
    setImageMatrix(getDrawMatrix());
  }

  public float getFlipHorizontal() {
    return flipHorizontal;
  }

  /**
   * Driven by flipImage's animator; at 0 midway the image collapses to a line before reappearing
   * mirrored.
   */
  @Keep
  public void setFlipHorizontal(float flipHorizontal) {
    if (!ready)
      return;

    this.flipHorizontal = flipHorizontal;
    transformMatrix.reset();
    transformMatrix.postRotate(degree, frame.width() / 2, frame.height() / 2);
    transformMatrix.postScale(currentScale, currentScale, frame.width() / 2, frame.height() / 2);
    transformMatrix.postScale(1, flipVertical, frame.width() / 2, frame.height() / 2);
    transformMatrix.postScale(flipHorizontal, 1, frame.width() / 2, frame.height() / 2);
    setImageMatrix(getDrawMatrix());
  }

  public float getFlipVertical() {
    return flipVertical;
  }

  @Keep
  public void setFlipVertical(float flipVertical) {
    if (!ready)
      return;

    this.flipVertical = flipVertical;
    transformMatrix.reset();
    transformMatrix.postRotate(degree, frame.width() / 2, frame.height() / 2);
    transformMatrix.postScale(currentScale, currentScale, frame.width() / 2, frame.height() / 2);
    transformMatrix.postScale(flipHorizontal, 1, frame.width() / 2, frame.height() / 2);
    transformMatrix.postScale(1, flipVertical, frame.width() / 2, frame.height() / 2);
    setImageMatrix(getDrawMatrix());
  }
}
