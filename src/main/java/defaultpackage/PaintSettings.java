package defaultpackage;

/**
 * The paint and picture settings a sticker canvas applies to its selected sticker, driven by the
 * sticker setting panel.
 */
public interface PaintSettings {

    void setShowSrc(boolean show);

    void resetPaint();

    void resetFilter();

    void setStrokeSize(float size);

    void setStrokeAlpha(float alpha);

    void setOpacity(float opacity);

    void setBrightness(float brightness);

    void setPaintMode(int mode);

    void setPaintStyle(int style);

    void restorePaint();

    void clearPaint();

    void flipPaint();

    CanvasItem getCurrentBean();

    void setCanPaint(boolean canPaint);

    void confirmEdit();

    void cancelEdit();

    void setColorIndex(int index);

    void setDrawPaintWidthCircle(boolean drawCircleMode);

    /** Told when a sticker is picked and when a stroke on it ends. */
    void setStickerEditSettingListener(com.melbera.camera.ui.image.emoji.CanvasEditEmojiView.EmojiSettingListener listener);
}
