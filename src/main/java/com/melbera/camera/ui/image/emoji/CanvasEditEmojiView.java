package com.melbera.camera.ui.image.emoji;

public class CanvasEditEmojiView extends android.view.View {
    public CanvasEditEmojiView(android.content.Context c) { super(c); }
}
