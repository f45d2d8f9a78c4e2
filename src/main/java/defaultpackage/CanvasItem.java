package defaultpackage;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * One item on a sticker canvas (ContainerView, FreeStyleContainerView, CanvasEditEmojiView): an
 * emoji sticker, a text, a gif, a time sticker. Bounds are in the canvas's coordinates; the item
 * is drawn rotated by getRotation about the centre of its bounds.
 */
public interface CanvasItem {

    /** 1 sticker, 2 text, 5 gif, 111..113 time stickers. */
    int getType();

    Bitmap getBitmap();

    RectF getBounds();

    /** The rect the item is drawn in now (moved while it snaps back into the canvas). */
    RectF getDisplayRect();

    /** Maps canvas points into the item's unrotated frame. */
    Matrix getMatrix();

    float getRotation();

    void setRotation(float rotation);

    void rotate(float angle);

    void scale(float factor);

    void translate(float dx, float dy);

    /** Scales and rotates about the centre as a pointer moves from (x1, y1) to (x2, y2). */
    void resize(float x1, float y1, float x2, float y2);

    /** Bounds become rect shifted by (-dx, -dy). */
    void transform(RectF rect, float dx, float dy);

    void stretchLeft(float distance);

    void stretchRight(float distance);

    void stretchTop(float distance);

    void stretchBottom(float distance);

    void setSelected(boolean selected);

    /** Sets the horizontal (isX) or vertical scale sign: -1 mirrors, 1 is plain. */
    void setFlip(boolean isX, float value);

    float getFlipX();

    float getFlipY();

    RectF getLeftRect();

    RectF getRightRect();

    RectF getTopRect();

    RectF getBottomRect();

    RectF getRotateRect();

    RectF getCloseRect();

    RectF getSettingRect();

    void release();
}
