/*
 * Animates rotation and flips of the cropper's inner imageView and keeps the angles in fields.
 * Those fields feed three things: the Matrix handed to setMatrix, the bitmap that
 * getRotationBitmap bakes, and the saved instance state. setMatrix must run before rotateImage;
 * while transformMatrix is null, rotateImage returns without animating. rotateImage fits each
 * quarter turn to imageView by animating scale alongside rotation and applies the same scale to
 * transformMatrix. flip animates rotationX or rotationY by 180 degrees. resetTransform ends any
 * running animation and zeroes every angle, scale and the matrix. onRestoreInstanceState replays
 * the saved angles through rotateImage and flip.
 */
package com.melbera.camera.ui.image;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.edmodo.cropper.CropImageView;

/**
 * Keeps the rotation and flip angles in step with the animated properties of imageView, so the
 * same transform can be baked into a bitmap or replayed from saved state.
 */
public class AnimationCropImageView extends CropImageView {

    /**
     * Last rotation in degrees, or -1 after a flip with y true and -2 after a flip with y false.
     * It is saved in instance state.
     */
    private int degreesRotated = 0;

    /**
     * Accumulated angles on imageView's rotation, rotationX and rotationY properties, each reduced
     * by % 360 after every call, so a flip angle alternates between 0 and 180 and rotationDegrees
     * can be negative.
     */
    private float rotationDegrees = 0;
    private float rotationXDegrees = 0;
    private float rotationYDegrees = 0;

    /**
     * Animation durations in milliseconds for flip and for rotateImage.
     */
    private int flipDuration = 300;
    private int rotateDuration = 200; // 旋转动画执行时长

    /**
     * The most recently started animation; resetTransform ends it before clearing the angles.
     */
    private ObjectAnimator animator;

    /**
     * Private copy of the matrix given to setMatrix; rotateImage reads its scale entries and
     * post-scales it on every fitting turn.
     */
    private Matrix transformMatrix = null;
    /**
     * The horizontal scale applied by the last fitting turn, or 1 when the image is unscaled; it
     * decides whether the next fit scales up or scales back to 1.
     */
    private float scaleFactor = 1f;
    private Drawable currentDrawable;

    /** The cropper's own image view (its layout id), found once the cropper has inflated it. */
    private final ImageView imageView = (ImageView) findViewById(com.edmodo.cropper.R.id.ImageView_image);

    public AnimationCropImageView(Context context) {
        super(context);
    }

    public AnimationCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Resets all transforms first, so any old scale and angles are dropped before the copied
     * matrix becomes the base for later turns.
     */
    public void setMatrix(Matrix matrix) {
        resetTransform();
        transformMatrix = new Matrix(matrix);
    }

    /**
     * Hands the bitmap to the cropper and also puts the drawable itself on imageView, so getBitmap
     * finds a BitmapDrawable there.
     */
    public void setImageDrawable(BitmapDrawable drawable) {
        super.setImageBitmap(drawable.getBitmap());
        imageView.setImageDrawable(drawable);
    }

    public void setCropOverlayViewVisibility(int visibility) {
        findViewById(com.edmodo.cropper.R.id.CropOverlayView).setVisibility(visibility);
    }

    /**
     * The cast needs imageView to hold a BitmapDrawable; any other drawable throws
     * ClassCastException.
     */
    private Bitmap getBitmap() {
        return ((BitmapDrawable) imageView.getDrawable()).getBitmap();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
    }

    public void resetTransform() {
        // End any running animation first; ending it later would jump imageView to the animation's
        // end values and undo the reset below.
        if (animator != null) {
            animator.end();
        }
        imageView.setRotation(0F);
        imageView.setRotationX(0F);
        imageView.setRotationY(0F);
        imageView.setScaleX(1f);
        imageView.setScaleY(1F);
        scaleFactor = 1f;
        rotationDegrees = 0;
        rotationXDegrees = 0;
        rotationYDegrees = 0;
        transformMatrix = null;
        degreesRotated = 0;
    }

    /**
     * Builds one matrix from the flip angles and rotationDegrees, scales quarter turns of small
     * bitmaps up to fit, and returns a new bitmap drawn through it. For a horizontal flip of a 400
     * pixel wide bitmap, scale(-1, 1) then translate(400, 0) maps x=0 to 400 and x=400 to 0,
     * keeping pixels in positive space.
     */
    public Bitmap getRotationBitmap() {
        Matrix mirror_matrix = new Matrix();
        if (rotationXDegrees == 180 && rotationYDegrees == 180) {
            mirror_matrix.postScale(-1f, -1f);
            mirror_matrix.postTranslate(getBitmap().getWidth(), getBitmap().getHeight());
        } else if (rotationXDegrees == 180) {
            mirror_matrix.postScale(1, -1f);
            mirror_matrix.postTranslate(0, getBitmap().getHeight());
        } else if (rotationYDegrees == 180) {
            mirror_matrix.postScale(-1f, 1);
            mirror_matrix.postTranslate(getBitmap().getWidth(), 0);
        }
        if (rotationDegrees != 0) {
            // preRotate puts the rotation before the mirror, so the source pixels are turned first
            // and then mirrored.
            mirror_matrix.preRotate(rotationDegrees);
        }
        int bitmap_width = getBitmap().getWidth();
        int bitmap_height = getBitmap().getHeight();
        int ratote_degrees = Math.abs((int) rotationDegrees);
        // Only a quarter turn of a bitmap smaller than imageView in both swapped sides gets enlarged
        // to fit, keeping aspect. For example, a 400x300 bitmap in an 800x600 imageView gives scaley
        // 1066.7, capped to 600, so scalex is 450 and the scale is 1.5 on both axes.
        if (bitmap_height < AnimationCropImageView.this.imageView.getWidth() && bitmap_width < AnimationCropImageView.this.imageView.getHeight()) {
            if (ratote_degrees == 90 || ratote_degrees == 270) {
                float scalex = AnimationCropImageView.this.imageView.getWidth();
                float scaley = bitmap_width / (float) bitmap_height * scalex;
                if (scaley > AnimationCropImageView.this.imageView.getHeight()) {
                    scaley = AnimationCropImageView.this.imageView.getHeight();
                    scalex = bitmap_height / (float) bitmap_width * scaley;
                }
                mirror_matrix.postScale(scalex / (float) bitmap_height, scaley / (float) bitmap_width);
            }
        }
        // Bitmap.createBitmap places the transformed bounding box at the origin of the result, so
        // negative coordinates from the rotation still land inside it; true turns on filtering
        // when scaling.
        return Bitmap.createBitmap(getBitmap(), 0, 0, getBitmap().getWidth(), getBitmap().getHeight(), mirror_matrix, true);
    }

    /**
     * Reads the shown size as drawable bounds times the matrix's x and y scale, swaps width and
     * height when the final angle is a quarter turn, and chooses a scale animation. It then
     * animates from the current angle to the new one. Because the scale branch toggles through
     * scaleFactor, a second fitting turn undoes the first one's scale.
     */
    public void rotateImage(int angle) {
        if (transformMatrix == null) {
            return;
        }
        currentDrawable = imageView.getDrawable();
        Rect bounds = currentDrawable.getBounds();
        int originalWidth = bounds.width();
        int originalHeight = bounds.height();
        // Matrix.getValues needs at least nine entries; only index 0 (x scale) and 4 (y scale) are
        // read.
        float f[] = new float[10];
        transformMatrix.getValues(f);
        float width = originalWidth * f[0];
        float height = originalHeight * f[4];
        angle %= 360;
        // The absolute value folds negative turns onto positive ones. For example, rotationDegrees
        // 0 with angle -90 gives -90 % 360 = -90, so finalAngle is 90 and the sides swap.
        int finalAngle = Math.abs((int) ((rotationDegrees + angle) % 360));
        float vWidth = 0;
        float vHeight = 0;
        boolean needScale = true;
        if (finalAngle == 90 || finalAngle == 270) {
            vWidth = height;
            vHeight = width;
        } else {
            vWidth = width;
            vHeight = height;
        }
        int absangle = Math.abs(angle);
        PropertyValuesHolder pvhScaleX = null;
        PropertyValuesHolder pvhScaleY = null;
        // Fits the rotated size to imageView, keeping aspect. If the previous turn already scaled
        // (scaleFactor != 1), this turn scales back to 1 instead of compounding. For example,
        // 400x200 shown in 400x300 and turned 90 gives 200x400, fitted to 150x300, so the scale is
        // 0.75.
        if (vWidth > imageView.getWidth() || vHeight > imageView.getHeight()) {
            float newWidth = imageView.getWidth();
            float newHeight = vHeight / vWidth * newWidth;
            if (newHeight > imageView.getHeight()) {
                newHeight = imageView.getHeight();
                newWidth = vWidth / vHeight * newHeight;
            }
            if (scaleFactor != 1f) {
                float sX = vWidth / newWidth;
                float sY = vHeight / newHeight;
                scaleFactor = 1f;
                transformMatrix.postScale(1 / sX, 1 / sY);
                pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", sX, 1f);
                pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", sY, 1f);
            } else {
                float sX = newWidth / vWidth;
                float sY = newHeight / vHeight;
                scaleFactor = sX;
                transformMatrix.postScale(sX, sY);
                pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, sX);
                pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, sY);
            }
        } else if (vWidth < imageView.getWidth() && vHeight < imageView.getHeight()) {
            float newWidth = imageView.getWidth();
            float newHeight = vHeight / vWidth * newWidth;
            if (newHeight > imageView.getHeight()) {
                newHeight = imageView.getHeight();
                newWidth = vWidth / vHeight * newHeight;
            }
            if (scaleFactor == 1f) {
                float sX = newWidth / vWidth;
                float sY = newHeight / vHeight;
                scaleFactor = sX;
                transformMatrix.postScale(sX, sY);
                pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, sX);
                pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, sY);
            } else {
                float sX = vWidth / newWidth;
                float sY = vHeight / newHeight;
                scaleFactor = 1f;
                transformMatrix.postScale(1 / sX, 1 / sY);
                pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", sX, 1f);
                pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", sY, 1f);
            }
        } else {
            // Reached when the rotated size fits one side exactly or is larger on one side only,
            // so only the rotation is animated and transformMatrix is left unchanged.
            needScale = false;
        }
        if (needScale) {
            // The animation runs from the stored angle without wrapping. For example, 270 plus 90
            // animates to 360, while the field below stores 0, which gives the same on-screen
            // result.
            PropertyValuesHolder pvhRotate = PropertyValuesHolder.ofFloat("rotation", rotationDegrees, rotationDegrees + angle);
            animator = ObjectAnimator.ofPropertyValuesHolder(imageView, pvhRotate, pvhScaleX, pvhScaleY).setDuration(rotateDuration);
            animator.start();
        } else {
            animator = ObjectAnimator.ofFloat(imageView, "rotation", rotationDegrees, rotationDegrees + angle)
                    .setDuration(rotateDuration);
            animator.start();
        }
        rotationDegrees = (rotationDegrees + angle) % 360;
        // degreesRotated follows the latest rotation and is cut to a whole number of degrees.
        degreesRotated = (int) rotationDegrees;
    }

    /**
     * y false flips about the horizontal axis through rotationX, and y true flips about the
     * vertical axis through rotationY. Two calls on the same axis bring its angle back to 0.
     */
    public void flip(boolean y) {
        if (!y) {
            animator = ObjectAnimator.ofFloat(imageView, "rotationX", rotationXDegrees, rotationXDegrees + 180).setDuration(flipDuration);
            animator.start();
            rotationXDegrees = (rotationXDegrees + 180) % 360;
            // A flip overwrites degreesRotated; the flip and rotation angles are saved separately.
            degreesRotated = -2;
        } else {
            animator = ObjectAnimator.ofFloat(imageView, "rotationY", rotationYDegrees, rotationYDegrees + 180).setDuration(flipDuration);
            animator.start();
            rotationYDegrees = (rotationYDegrees + 180) % 360;
            degreesRotated = -1;
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // The parent's state is nested under its own key so onRestoreInstanceState can hand it
        // back unchanged.
        Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putInt("DEGREES_ROTATED", degreesRotated);
        bundle.putFloat("ROTATION_DEGREES", rotationDegrees);
        bundle.putFloat("ROTATION_X_DEGREES", rotationXDegrees);
        bundle.putFloat("ROTATION_Y_DEGREES", rotationYDegrees);
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            degreesRotated = bundle.getInt("DEGREES_ROTATED");
            // Replays the saved rotation and flips on top of the current angles.
            int degree = degreesRotated;
            // The cast truncates any fractional angle. If setMatrix has not run yet, rotateImage
            // returns early and this rotation is not replayed.
            int rotation = (int) bundle.getFloat("ROTATION_DEGREES");
            if (rotation != 0) {
                rotateImage(rotation);
            }
            // A flip is replayed only when the saved angle is exactly 180, since 0 means that axis
            // was not flipped.
            if (bundle.getFloat("ROTATION_X_DEGREES") == 180) {
                flip(false);
            }
            if (bundle.getFloat("ROTATION_Y_DEGREES") == 180) {
                flip(true);
            }
            // Replaying overwrites degreesRotated, so the saved value is put back afterwards.
            degreesRotated = degree;
            super.onRestoreInstanceState(bundle.getParcelable("instanceState"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * Returns imageView's drawable and matrix rather than the cropper's own.
     */
    public Drawable getDrawable() {
        return imageView.getDrawable();
    }

    public Matrix getImageMatrix() {
        return imageView.getImageMatrix();
    }
}
