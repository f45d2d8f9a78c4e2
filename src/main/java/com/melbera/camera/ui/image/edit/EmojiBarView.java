package com.melbera.camera.ui.image.edit;

public class EmojiBarView extends android.widget.FrameLayout {
    public EmojiBarView(android.content.Context c) { super(c); }
}
